/*
 * Stand-in for iPayNow's payment plugin (com.ipaynow.plugin.api.IpaynowPlugin): pay starts the
 * plugin's pay activity, whose answer (extras respCode, errorCode, respMsg) comes back to the
 * calling activity's onActivityResult.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;

import com.ipaynow.plugin.activity.PayMethodActivity;

public class IpaynowPlugin {
	public static final int REQUEST_CODE = 0x1a0;

	public static void pay(Activity activity, String preSignMessage) {
		Intent intent = new Intent(activity, PayMethodActivity.class);
		intent.putExtra("preSignMessage", preSignMessage);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
