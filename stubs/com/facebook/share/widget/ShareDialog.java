/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: answers cancel unless a
 * run or test put a result in `answer`.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {
	/** what the next share answers; null: cancel */
	public static Sharer.Result answer = null;

	public ShareDialog(Activity activity) {
	}

	@Override
	protected Sharer.Result answer() {
		return answer;
	}
}
