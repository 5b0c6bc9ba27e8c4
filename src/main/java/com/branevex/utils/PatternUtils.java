/*
 * Rewrites inline font sizes so HTML follows the app's TYPEFACE_SIZE setting.
 */
package com.branevex.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtils {
	/**
	 * 替换fontsize
	 * @param aStr
	 * @return replace done string
	 */
	public static String replaceString(String aStr){
		//  font-size:12px    font-size:0 px
		// \\s*=>空白部分0-n个，[0-9]表示数字0-9，*=>包含0-n个
		String patternStrs = "font-size:\\s*[0-9]*\\s*px";
		Pattern pattern = Pattern.compile(patternStrs);
		Matcher matcher = pattern.matcher(aStr);
		StringBuffer sbr=new StringBuffer();
		// "font-size: 12 px" becomes "font-size:18px" at size 18. "font-size:12.5px" is kept,
		// since the dot breaks the match.
		while (matcher.find()) {
			String replaceStr="font-size:"+FXConstants.TYPEFACE_SIZE+"px";
		    matcher.appendReplacement(sbr,replaceStr);
		}
		// This copies the text after the last match; a string with no match comes back unchanged.
		matcher.appendTail (sbr);
		return sbr.toString();
	}
}
