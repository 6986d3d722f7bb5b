/*
 * Stand-in for Wandoujia's game SDK (the Mario plugin's API). The login signs in only the player a
 * test gives and is cancelled otherwise; a payment fails (unpaid) unless a test sets it paid. Each
 * API keeps the calls it got (lifecycle and payments) in order. No network.
 */
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

import java.util.ArrayList;
import java.util.List;

public class WandouGamesApi {
	/** the context the plugin was loaded into */
	public static Context plugin = null;
	/** the id of the player who signs in; null: the user cancels */
	public static String playerId = null;
	/** whether a payment goes through */
	public static boolean paid = false;

	public final List<String> calls = new ArrayList<String>();

	public static void initPlugin(Context context, long appKey, String securityKey) {
		plugin = context;
	}

	public void setLogEnabled(boolean enabled) {
	}

	public void init(Activity activity) {
		calls.add("init");
	}

	public void onPause(Activity activity) {
		calls.add("onPause");
	}

	public void onResume(Activity activity) {
		calls.add("onResume");
	}

	public void login(OnLoginFinishedListener listener) {
		if (playerId == null) {
			listener.onLoginFinished(LoginFinishType.CANCEL, null);
		} else {
			listener.onLoginFinished(LoginFinishType.LOGIN, new UnverifiedPlayer(playerId));
		}
	}

	public void logout(OnLogoutFinishedListener listener) {
		listener.onLoginFinished(LogoutFinishType.LOGOUT);
	}

	public void pay(Activity activity, String productId, long price, String description,
			OnPayFinishedListener listener) {
		calls.add("pay " + productId + " " + price + " " + description);
		if (paid) {
			listener.onPaySuccess(new PayResult());
		} else {
			listener.onPayFail(new PayResult());
		}
	}

	public static class Builder {
		public Builder(Context context, long appKey, String securityKey) {
		}

		public WandouGamesApi create() {
			return new WandouGamesApi();
		}
	}
}
