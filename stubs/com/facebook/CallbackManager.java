/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager. The stand-in login and dialogs
 * answer their callbacks themselves, so no activity result is ever theirs to handle here.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					// Always false, unlike the SDK's manager, which passes results to its
					// registered callbacks.
					return false;
				}
			};
		}
	}
}
