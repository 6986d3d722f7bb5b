/*
 * Stand-in for Google's com.google.ads.conversiontracking.AdWordsConversionReporter, which
 * AppActivityProxyHelper starts by name. Nothing is sent: the last conversion reported is kept
 * as "id label value repeatable" for a run or test to see.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public final class AdWordsConversionReporter {
	public static String reported = null;

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean isRepeatable) {
		reported = conversionId + " " + label + " " + value + " " + isRepeatable;
	}
}
