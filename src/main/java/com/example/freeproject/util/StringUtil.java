/*
 * Trims text to maxLen characters plus "..", leaving null, empty or short text unchanged.
 */
package com.example.freeproject.util;

import android.text.TextUtils;

public class StringUtil {
	/**
	 * For example, "abcdef" with maxLen 4 returns "abcd..", which is two characters longer than
	 * maxLen. A negative maxLen makes substring throw.
	 */
	public static String getShortText(String text,int maxLen){
		String uptext=text;
		if(!TextUtils.isEmpty(text)){
			if(text.length()>maxLen){
				uptext=text.substring(0,maxLen);
				uptext=uptext+"..";
			}
		}
		
		return uptext;
		
	}
}
