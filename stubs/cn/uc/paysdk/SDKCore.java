/*
 * Stand-in for UC's payment SDK (cn.uc.paysdk.SDKCore). Nothing is charged: a payment is answered
 * with `answer`, SDKError.CANCEL unless a test sets another code (0 is paid). The exit asks in a
 * dialog and answers only a confirmed exit. `calls` lists the SDK calls other than pay and exit;
 * `environments` the applications that registered UC's environment (made before any test starts,
 * so kept as they come).
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

public class SDKCore {
	public static int answer = SDKError.CANCEL;
	public static String calls = "";
	public static final List<Application> environments = new ArrayList<Application>();

	public static void registerEnvironment(Application application) {
		environments.add(application);
	}

	public static void initSDK(Activity activity, Bundle params, SDKCallbackListener listener) {
		calls += "initSDK ";
		listener.onSuccessful(Response.LISTENER_TYPE_INIT, new Response());
	}

	public static void lifeCycle(Activity activity, String event) {
		calls += event + " ";
	}

	public static void onNewIntent(Intent intent) {
		calls += "onNewIntent ";
	}

	public static void pay(Activity activity, Intent payIntent, SDKCallbackListener listener) {
		if (answer == 0)
			listener.onSuccessful(Response.LISTENER_TYPE_PAY, new Response());
		else
			listener.onErrorResponse(new SDKError(answer));
	}

	public static void exitSDK(Activity activity, final SDKCallbackListener listener) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onSuccessful(Response.LISTENER_TYPE_EXIT, new Response());
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
