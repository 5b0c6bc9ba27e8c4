/*
 * Holds process-wide app identifiers: two source-id strings that can be reassigned, plus three
 * fixed integer codes.
 */
package com.branevex.frame.commons;

public class FXAppInfoConfig {
    
    public static String SOURCEID = ""; // 渠道号
    public static String SUB_SOURCEID = "";
    
    public static final int platform = 1;
    public static final int orderSource = 17;
    public static final int appSource = 0;
    
}
