/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (push).
 * Registration gives the id a run or test put in `registrationId`; without one it fails as GCM
 * does when the service is not available. Each registration is counted in `registrations`.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
	/** the id registration gives; null: the service is not available */
	public static volatile String registrationId = null;
	public static volatile int registrations = 0;

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Empty sender ids and main-thread calls pass here; GCM refuses both.
	 */
	public String register(String... senderIds) throws IOException {
		registrations++;
		if (registrationId == null) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return registrationId;
	}
}
