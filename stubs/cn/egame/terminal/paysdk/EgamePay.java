/*
 * Stand-in for China Telecom's Aiyouxi (egame) payment SDK (cn.egame.terminal.paysdk.EgamePay).
 * No SMS is sent: a payment is answered by `answer`: CANCEL (unless a test sets another),
 * SUCCESS, or a negative failure code.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.HashMap;

public class EgamePay {
	public static final String PAY_PARAMS_KEY_TOOLS_ALIAS = "toolsAlias";
	public static final String PAY_PARAMS_KEY_CP_PARAMS = "cpParams";
	public static final int SUCCESS = 1;
	public static final int CANCEL = 0;
	public static int answer = CANCEL;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, HashMap<String, String> params,
			EgamePayListener listener) {
		if (answer == SUCCESS)
			listener.paySuccess(params);
		else if (answer == CANCEL)
			listener.payCancel(params);
		else
			listener.payFailed(params, answer);
	}
}
