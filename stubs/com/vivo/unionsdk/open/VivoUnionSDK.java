/*
 * Stand-in for vivo's union SDK (com.vivo.unionsdk.open.VivoUnionSDK). Nothing is charged: a
 * payment is answered with the error code `answer`, CANCEL unless a test sets another (SUCCESS is
 * paid). The exit asks in a dialog. `calls` lists the SDK calls other than pay and exit.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class VivoUnionSDK {
	public static final String SUCCESS = "0";
	public static final String CANCEL = "-1";
	public static String answer = CANCEL;
	public static String calls = "";

	public static void initSdk(Context context, String appId, boolean debug) {
		calls += "initSdk ";
	}

	public static void onResume(Activity activity) {
		calls += "onResume ";
	}

	public static void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
		callback.onVivoPayResult("", SUCCESS.equals(answer), answer);
	}

	public static void exit(Activity activity, final VivoExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitConfirm();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitCancel();
					}
				}).show();
	}
}
