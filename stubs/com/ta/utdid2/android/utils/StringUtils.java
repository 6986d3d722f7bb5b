/* Stand-in for the string helper shipped inside Qihoo 360's SDK (utdid). */
package com.ta.utdid2.android.utils;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
