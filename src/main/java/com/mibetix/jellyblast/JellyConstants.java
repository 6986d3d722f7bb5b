/*
 * Tells whether a SIM operator code belongs to one of two fixed lists of MCC+MNC codes.
 */
package com.mibetix.jellyblast;

import android.text.TextUtils;

public class JellyConstants {
	/** MCC+MNC of China Unicom's networks */
	private static final String[] CHINA_UNICOM = { "46001", "46006", "46009" };
	/** MCC+MNC of China Telecom's networks */
	private static final String[] CHINA_TELECOM = { "46003", "46005", "46011" };

	public static boolean isChinaUnicom(String simOperator) {
		return isOneOf(simOperator, CHINA_UNICOM);
	}

	public static boolean isChinaTelecom(String simOperator) {
		return isOneOf(simOperator, CHINA_TELECOM);
	}

	/**
	 * Only an exact string match counts: "46001" matches the first list, while null, "" or "4600"
	 * match nothing.
	 */
	private static boolean isOneOf(String simOperator, String[] codes) {
		if (TextUtils.isEmpty(simOperator)) {
			return false;
		}
		for (String code : codes) {
			if (code.equals(simOperator)) {
				return true;
			}
		}
		return false;
	}
}
