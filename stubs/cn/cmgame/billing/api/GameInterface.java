/*
 * Stand-in for China Mobile's game base billing SDK (cn.cmgame.billing.api.GameInterface).
 * No SMS is sent: a billing is answered with `answer`, cancelled unless a test sets another code.
 * The exit asks in a dialog; the more-games page is only counted; the music flag is `musicEnabled`.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {
	public static int answer = BillingResult.CANCELLED;
	public static boolean musicEnabled = true;
	public static int moreGamesViews = 0;

	public interface IPayCallback {
		public void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		public void onConfirmExit();

		public void onCancelExit();
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean isRepeated, boolean useSms,
			String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(answer, billingIndex, null);
	}

	public static void viewMoreGames(Context context) {
		moreGamesViews++;
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}
}
