/*
 * Stand-in for the Facebook SDK's com.facebook.internal.FacebookDialogBase, the share and invite
 * dialogs' base. No dialog shows: the callback hears, later on the main thread, the answer a run
 * or test set for that dialog (success), else cancel.
 */
package com.facebook.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public abstract class FacebookDialogBase<CONTENT, RESULT> {
	private FacebookCallback<RESULT> callback;

	/**
	 * The manager is ignored; the SDK registers the callback with it.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
		this.callback = callback;
	}

	/** the answer a run or test set for this dialog, null: the user cancels */
	protected abstract RESULT answer();

	public void show(CONTENT content) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				RESULT result = answer();
				if (result != null) {
					callback.onSuccess(result);
				} else {
					callback.onCancel();
				}
			}
		});
	}
}
