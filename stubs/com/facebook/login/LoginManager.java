/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager. A login signs in only the
 * profile a run or test put in `account`: its token (with the permissions asked) and then its
 * profile become current, and the callback hears success. Without an account the login is
 * cancelled. Answers come later on the main thread, as the real login's do.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
	/** the profile the next login signs in; null: the user cancels */
	public static Profile account = null;

	private static LoginManager instance = null;
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					callback.onCancel();
					return;
				}
				AccessToken token = new AccessToken(permissions);
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
				Profile.setCurrentProfile(account);
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
