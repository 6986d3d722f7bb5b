package com.mibetix.utils;

import java.security.MessageDigest;

public class MD5 {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };

	/** lower-case hex MD5 of the string's bytes in the platform's charset */
	public static String MD5Encode(String origin) {
		return MD5Encode(origin, null);
	}

	/** lower-case hex MD5 of the string's bytes in the given charset; null when it fails */
	public static String MD5Encode(String origin, String charsetName) {
		try {
			return getMessageDigest(charsetName == null ? origin.getBytes() : origin.getBytes(charsetName));
		} catch (Exception e) {
			return null;
		}
	}

	/** lower-case hex MD5 of the bytes; null when it fails */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			char[] str = new char[md.length * 2];
			int k = 0;
			for (byte b : md) {
				str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
