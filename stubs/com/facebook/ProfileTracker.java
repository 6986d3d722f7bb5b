/* Stand-in for the Facebook SDK's com.facebook.ProfileTracker: hears each change of the current profile. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	private static List<ProfileTracker> tracking = null;

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	/**
	 * Unlike the SDK, construction doesn't start tracking, and each call here adds another entry.
	 */
	public void startTracking() {
		if (tracking == null) {
			tracking = new ArrayList<ProfileTracker>();
		}
		tracking.add(this);
	}

	public void stopTracking() {
		if (tracking != null) {
			tracking.remove(this);
		}
	}

	static void profileChanged(Profile oldProfile, Profile currentProfile) {
		if (tracking != null) {
			for (ProfileTracker t : new ArrayList<ProfileTracker>(tracking)) {
				t.onCurrentProfileChanged(oldProfile, currentProfile);
			}
		}
	}
}
