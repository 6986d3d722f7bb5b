/*
 * Stand-in for Xiaomi's game SDK (com.xiaomi.gamecenter.sdk.MiCommplatform). Nothing is charged:
 * a payment is answered with `answer`, MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL unless a test
 * sets another code. The exit asks in a dialog and answers only a confirmed exit. `calls` lists
 * the SDK calls other than pay and exit.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	public static int answer = MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL;
	public static String calls = "";
	private static MiCommplatform _instance = null;

	public static void Init(Context context, MiAppInfo info) {
		calls += "Init ";
		_instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		return _instance;
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		listener.finishPayProcess(answer);
	}

	public void miAppExit(Activity activity, final OnExitListner listener) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onExit(MiErrorCode.MI_XIAOMI_EXIT);
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
