/*
 * Initialises the Wandoujia games plugin with the raw base context before the base Application
 * attaches it. onCreate then builds one WandouGamesApi with logging off and shares it through a
 * static getter.
 */
package com.mibetix.jellyblast;

import android.content.Context;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

public class WdjApplication extends JellyApplication {
	private static final long APP_KEY = 0L;
	private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";
	private static WandouGamesApi wandouGamesApi ;

	/**
	 * Returns null until onCreate has built the instance.
	 */
	public static WandouGamesApi getWandouGamesApi() {
		return wandouGamesApi;
	}

	@Override
	protected void attachBaseContext(Context base) {

		WandouGamesApi.initPlugin(base, APP_KEY, SECURITY_KEY);
		super.attachBaseContext(base);
	}

	public void onCreate() {
		wandouGamesApi = new WandouGamesApi.Builder(this, APP_KEY, SECURITY_KEY)
			.create();

		wandouGamesApi.setLogEnabled( false );
		super.onCreate();
	}
}
