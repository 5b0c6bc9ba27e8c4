/*
 * Holds app-wide settings and fixed codes read by other classes. TYPEFACE_SIZE and
 * isSettingTypeEface drive font sizing in SubjectMoListAdapter and PatternUtils.
 */
package com.branevex.utils;

public class FXConstants {

	/**
	 * Pad 未读消息数量
	 */
	public static int UNREAD_MSG_COUNT = -1;
	/**
	 * 设置字体大小
	 */
	public static int TYPEFACE_SIZE = 18;
	/**
	 * 是否设置字体大小
	 */
	public static boolean isSettingTypeEface = false;
	/**
	 * 答题类型ID 当前所做所有题目的类型
	 * 单选题的类型的ID为1 , 多选题的类型的ID为2 , 判断题的类型的ID为6
	 */
	public static final String SUBJECT_SELECT_RADIO = "1";
	public static final String SUBJECT_SELECT_MULTIPLE = "2";
	public static final String SUBJECT_SELECT_JUDGE = "6";
	public static final String SUBJECT_SELECT_ALL = "-1";
	/**
	 * Not final, so any class can change the current selection at run time; it starts at the "-1"
	 * value.
	 */
	public static String SUBJECT_SELECT = SUBJECT_SELECT_ALL;
	/**
	 * 设置选择类型
	 * 选择的类型为-1 , 则全部  ，为1 则为根据已做  ，为0则为根据未做
	 */
	public static final String SUBJECT_TYPE_SETTING_ALL = "-1";
	public static final String SUBJECT_TYPE_SETTING_HASDONE = "1";
	public static final String SUBJECT_TYPE_SETTING_NES = "0";
	/**
	 * Also mutable, and starts at its "-1" value.
	 */
	public static String SUBJECT_TYPE_SETTING = SUBJECT_TYPE_SETTING_ALL;
}
