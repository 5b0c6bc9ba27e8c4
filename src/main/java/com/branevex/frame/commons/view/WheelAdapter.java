package com.branevex.frame.commons.view;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
	/**
	 * 获取指定索引的数据项
	 */
	String getItem(int index);
    
    /**
     * 数据项数
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * @return the maximum length of wheel item
     */
    int getMaximumLength();
}
