/*
 * Stand-in for the Facebook SDK's com.facebook.Profile: the signed-in user's public profile.
 * There is none until the login stand-in signs in the profile a run or test gives it; a change
 * of the current profile is told to the started ProfileTrackers.
 */
package com.facebook;

import android.net.Uri;

public class Profile {
	private static Profile current = null;
	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getLinkUri() {
		return Uri.parse("https://www.facebook.com/" + id);
	}

	public Uri getProfilePictureUri(int width, int height) {
		return Uri.parse("https://graph.facebook.com/" + id + "/picture?height=" + height + "&width=" + width);
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		if (old != profile) {
			ProfileTracker.profileChanged(old, profile);
		}
	}

	/** the profile comes with the sign-in itself: nothing is fetched */
	public static void fetchProfileForCurrentAccessToken() {
	}
}
