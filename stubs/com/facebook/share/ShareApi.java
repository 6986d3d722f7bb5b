/*
 * Stand-in for the Facebook SDK's com.facebook.share.ShareApi (posting without a dialog). Nothing
 * is posted: every share answers cancel.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
	public static void share(ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
		callback.onCancel();
	}
}
