/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient.
 * The device has the advertising id a run or test put in `advertisingId`; without one, Play
 * services is taken as absent.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

public class AdvertisingIdClient {
	/** the device's advertising id; null: no Play services */
	public static volatile String advertisingId = null;

	public static final class Info {
		private final String id;

		public Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException {
		if (advertisingId == null) {
			throw new GooglePlayServicesNotAvailableException(1);
		}
		return new Info(advertisingId);
	}
}
