/*
 * Extends the app splash screen by forwarding its create, pause and resume events to the shared
 * Wandoujia platform manager, each after the superclass handler.
 */
package com.mibetix.jellyblast;

import android.os.Bundle;

import com.mibetix.platform.wandoujia.WdjPlatformManager;

public class WdjSplashActivity extends AppSplashActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WdjPlatformManager.getInstance().onCreate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		WdjPlatformManager.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		WdjPlatformManager.getInstance().onResume(this);
	}
}
