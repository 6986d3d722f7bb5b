/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.AppInviteDialog: it can always show,
 * and answers cancel unless a run or test put a result in `answer`. show(Activity, content), static
 * in the SDK, is called on the dialog here, so it answers through the dialog's own callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
	/** what the next invitation answers; null: cancel */
	public static Result answer = null;

	public static final class Result {
		private final Bundle bundle;

		public Result(Bundle bundle) {
			this.bundle = bundle;
		}

		public Bundle getData() {
			return bundle;
		}
	}

	public AppInviteDialog(Activity activity) {
	}

	public static boolean canShow() {
		return true;
	}

	public void show(Activity activity, AppInviteContent content) {
		show(content);
	}

	@Override
	protected Result answer() {
		return answer;
	}
}
