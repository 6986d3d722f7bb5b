/*
 * Cocos2d-x host activity that forwards each lifecycle callback to an AppActivityProxyHelper,
 * always after calling super. It also passes creation and activity results to QrCodeScanUtil. It
 * keeps the screen on and reapplies immersive full screen on every resume.
 */
package com.mibetix.jellyblast;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mibetix.client.android.QrCodeScanUtil;
import com.mibetix.platform.CrashManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	/**
	 * Set in onCreate to the newest instance; null before any has been created.
	 */
	private static AppActivity _instance = null;
	private AppActivityProxyHelper _proxyHelper;

	/** 无参数单例 **/
	public static AppActivity getInstance() {
		return _instance;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// _proxyHelper is built in onCreate, so these forwarding calls rely on onCreate having run
		// first.
		_proxyHelper.onActivityResult(requestCode, resultCode, data);
		QrCodeScanUtil.getInstanse().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		_proxyHelper.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		_instance = this;
		// CrashManager is initialised before the helper is built because the helper's constructor
		// reports missing SDK classes through it.
		CrashManager.initSDK(this, getPackageName());
		_proxyHelper = new AppActivityProxyHelper(this);
		_proxyHelper.onCreate(savedInstanceState);
		QrCodeScanUtil.getInstanse().onCreate(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_proxyHelper.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_proxyHelper.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		_proxyHelper.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		_proxyHelper.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume so that returning to the game restores the hidden bars.
		setViewFullScreen();
		_proxyHelper.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		_proxyHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		_proxyHelper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		_proxyHelper.onStop();
	}

	public void setViewFullScreen() {
		// IMMERSIVE_STICKY exists only from API 19 (KitKat), so older devices keep their bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
}
