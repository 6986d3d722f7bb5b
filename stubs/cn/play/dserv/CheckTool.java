/*
 * Stand-in for China Telecom's Aiyouxi (egame) service SDK (cn.play.dserv.CheckTool): the exit
 * asks in a dialog; the more-games page is only counted.
 */
package cn.play.dserv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CheckTool {
	public static int moreGamesViews = 0;

	public static void more(Context context) {
		moreGamesViews++;
	}

	public static void exit(Context context, final ExitCallBack callback) {
		new AlertDialog.Builder(context).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.exit();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.cancel();
					}
				}).show();
	}
}
