/*
 * Builds random strings, each character picked uniformly from the 62 ASCII letters and digits by
 * one shared Random.
 */
package com.mibetix.utils;

import java.util.Random;

public class Util {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new Random();

	/** a random string of letters and digits */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each index is 0 to 61; a length of 0 gives an empty string.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
