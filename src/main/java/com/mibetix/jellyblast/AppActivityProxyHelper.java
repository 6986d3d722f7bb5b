/*
 * Routes each activity lifecycle callback to the platform, payment and tracking SDKs of the build
 * it runs in, chosen by comparing the app's package name against fixed values. The constructor
 * looks up some SDKs by reflection for three packages. Later lifecycle methods call into the Class
 * fields it fills, also through reflection; a missing class leads to a NullPointerException that
 * the surrounding catch reports to CrashManager. In each method the package checks form one
 * else-if chain, so at most one branch runs, and in most of them a non-null _ucClass is the last
 * alternative. Some steps follow the chain, several of them for every package.
 */
package com.mibetix.jellyblast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.jellyblast.cmcm.GcmPushHandler;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.AppsFlyerManager;
import com.mibetix.platform.BaiduPlatformManager;
import com.mibetix.platform.CmcmTracerManager;
import com.mibetix.platform.CrashManager;
import com.mibetix.platform.TrackerHelper;
import com.mibetix.platform.VideoAdManager;
import com.mibetix.platform.anzhi.AnzhiPlatformManager;
import com.mibetix.platform.facebook.FacebookPlatformManager;
import com.mibetix.platform.kugou.KugouManager;
import com.mibetix.platform.qihoo.QihooPlatformManager;
import com.mibetix.platform.wandoujia.WdjPlatformManager;
import com.mibetix.platform.weixin.WeixinPlatformManager;
import com.mibetix.platform.yingyongbao.MSDKManager;
import com.mibetix.purchase.IAPAlipayQuickPayWrapper;
import com.mibetix.purchase.IAPCoolpadWrapper;
import com.mibetix.purchase.IAPHuaWeiWrapper;
import com.mibetix.purchase.IAPLenovoWrapper;
import com.mibetix.purchase.IAPMiWrapper;
import com.mibetix.purchase.IAPUcWrapper;
import com.mibetix.purchase.IAPVivoWrapper;
import com.mibetix.purchase.IAPWrapper;
import com.mibetix.purchase.IAPiPayNowWrapper;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.lang.reflect.Method;

public class AppActivityProxyHelper {
	/**
	 * The Flurry, AdWords and Tapjoy values here are passed through reflection in the
	 * com.jellyblast.cmcm branches.
	 */
	public static final String FLURRY_APPID = "YOUR_FLURRY_APP_ID";
	public static final String FLURRY_APPID_GOOGLE = "YOUR_FLURRY_APP_ID_GOOGLE";
	public static final String ADWORDS_ID = "YOUR_ADWORDS_CONVERSION_ID";
	public static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String ADWORDS_TRAN_LABEL = "YOUR_ADWORDS_CONVERSION_LABEL";
	public static final String TAPJOY_APPID = "YOUR_TAPJOY_APP_ID";
	public static final String TAPJOY_KEY = "YOUR_TAPJOY_SECRET_KEY";
	/**
	 * Cocos2dx storage key to which onStart writes DeviceManager.getProxy() on every start.
	 */
	private static final String PROXY_KEY = "JELLY_PROXY";
	/**
	 * Integer user id read from Cocos2dx storage in onStart; 0, also the default when the key is
	 * absent, means no id.
	 */
	public static final String USER_ID_KEY = "JELLY_USER_ID";

	private static final String TAG = "AppActivityProxyHelper";

	private Activity _context;
	/**
	 * Each Class field stays null unless the constructor ran for its package and found the class.
	 */
	private Class<?> _tapjoyClass;
	private Class<?> _adWordsClass;
	private Class<?> _flurryClass;
	private Class<?> _mobileAgentClass;
	/**
	 * Also the switch for the UC branches: it is set only for com.mibetix.jelly.official, so only
	 * that build, with the UC class present, reaches them.
	 */
	private Class<?> _ucClass;
	private Handler _handler;
	private String _packageName;

	public AppActivityProxyHelper(Activity context) {
		_context = context;
		// Created on the thread that builds the helper, the activity's onCreate, and passed only
		// to the Anzhi manager.
		_handler = new Handler();
		_packageName = context.getPackageName();

		if ("com.jellyblast.cmcm".equals(_packageName)) {

			try {
				_tapjoyClass = Class.forName("com.tapjoy.TapjoyConnect");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "no proxy class found for: com.tapjoy.TapjoyConnect");
				CrashManager.catchException(e, TAG);
			}

			try {
				_adWordsClass = Class.forName("com.google.ads.conversiontracking.AdWordsConversionReporter");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "no proxy class found for: com.google.ads.conversiontracking.AdWordsConversionReporter");
				CrashManager.catchException(e, TAG);
			}

			try {
				_flurryClass = Class.forName("com.flurry.android.FlurryAgent");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "no proxy class found for: com.flurry.android.FlurryAgent");
				CrashManager.catchException(e, TAG);
			}
		} else if ("com.mibetix.jellyblast".equals(_packageName)) {
			try {
				_mobileAgentClass = Class.forName("com.chinaMobile.MobileAgent");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "no proxy class found for: com.chinaMobile.MobileAgent");
				CrashManager.catchException(e, TAG);
			}
		}else if("com.mibetix.jelly.official".equals(_packageName)){
			try {
				_ucClass = Class.forName("cn.uc.gamesdk.sa.UCGameSdk");
			} catch (ClassNotFoundException e) {
				// Only a warning, unlike the others: a missing UC class just leaves _ucClass null
				// and the UC branches skipped.
				Log.w(TAG, "no proxy class found for:cn.uc.gamesdk.sa.UCGameSdk");
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Payment results go to IAPWrapper and then Facebook for cmcm, to MSDK for the two MSDK
		// packages, and otherwise possibly to iPayNow.
		if ("com.jellyblast.cmcm".equals(_packageName)) {
		try {
			IAPWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			// Reported rather than thrown, so the Facebook callback below still runs.
			CrashManager.catchException(e, TAG);
		}
		FacebookPlatformManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}else if("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)){
		MSDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}else{
		// A null result intent forwards nothing for these builds.
		if (data != null) {
			// Example: channel 33 falls in 31 to 36 and is forwarded, while channel 37 matches no
			// case and is not; channel 12 is forwarded by its own test.
			int channelId = DeviceManager.nativeGetCurrentPlatform();
			// channels whose payments go through iPayNow
			if (channelId == 25
					|| channelId == 38
					|| channelId == 100
					|| channelId == 120
					|| channelId == 125
					|| channelId == 126
					|| channelId == 130 || (channelId >= 31 && channelId <= 36) || channelId == 12) {
				IAPiPayNowWrapper.newInstance().onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	}

	public void onBackPressed() {

	}

	protected void onCreate(Bundle savedInstanceState) {

		// Weixin registration and DeviceManager.init follow the package branch below, so they run
		// after any channel-specific onCreate call.
		if ("com.jellyblast.cmcm".equals(_packageName)) {
			try {
				// If the constructor did not find the class, _tapjoyClass is null and getMethod
				// throws; the catch reports it and the AdWords call below still runs.
				Method m = _tapjoyClass.getMethod("requestTapjoyConnect", Context.class, String.class, String.class);
				// The target is null because the method is called as a static method.
				m.invoke(null, new Object[] { _context.getApplicationContext(), TAPJOY_APPID, TAPJOY_KEY });
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
			}

			try {
				Method m = _adWordsClass.getMethod("reportWithConversionId", Context.class, String.class, String.class,
						String.class, boolean.class);
				m.invoke(null, new Object[] { _context, ADWORDS_ID, ADWORDS_TRAN_LABEL, "0.00", false });
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
			}
			FacebookPlatformManager.getInstance().onCreate(savedInstanceState,_context);
			AppsFlyerManager.getInstance().onCreate(_context);		
			CmcmTracerManager.getInstance().sdkInit(_context);
		} else if ("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)) {
			MSDKManager.getInstance().onCreate(_context);
		} else if ("com.mibetix.jelly.qihoo".equals(_packageName)) {
			QihooPlatformManager.getInstance().initPush(_context);
			QihooPlatformManager.getInstance().initStatistic(_context);
		} else if ("com.mibetix.jelly.kugou".equals(_packageName)) {
			KugouManager.getInstance().onCreate(_context);
		} else if ("com.mibetix.jelly.anzhi".equals(_packageName)){
			AnzhiPlatformManager.getInstance().onCreate(_context, _handler);
		} else if ("com.mibetix.jelly.coolpad".equals(_packageName)){
			IAPCoolpadWrapper.newInstance().onCreate(_context);
		} else if ("com.mibetix.jelly.xiaomi".equals(_packageName)){
			IAPMiWrapper.newInstance().onCreate(_context);
		} else if ("com.mibetix.jelly.lenovo".equals(_packageName)){
			IAPLenovoWrapper.newInstance().onCreate(_context);
		}
		else if ("com.mibetix.jelly.vivo".equals(_packageName)){
			IAPVivoWrapper.newInstance().onCreate(_context);
		}else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onCreate(_context);
		}
		// Example: com.mibetix.jelly.yingyongbao still registers with Weixin, while
		// com.tencent.tmgp.jellyblast, which shares its MSDK branch, does not.
		if (!"com.jellyblast.cmcm".equals(_packageName) && !"com.tencent.tmgp.jellyblast".equals(_packageName)){
			WeixinPlatformManager.getInstance().registerToWx(_context);
		}
		DeviceManager.init(_context);
	}

	public void onDestroy() {
		// Only cmcm, the two MSDK packages, kugou, baidu, qihoo and the UC build release SDKs
		// here; other packages do nothing.
		if ("com.jellyblast.cmcm".equals(_packageName)) {
			VideoAdManager.getInstance().onDestroy();
			FacebookPlatformManager.getInstance().onDestroy();
		} else if ("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)) {
			MSDKManager.getInstance().onDestroy();
		} else if ("com.mibetix.jelly.kugou".equals(_packageName)) {
			KugouManager.getInstance().onDestroy();
		} else if ("com.mibetix.jelly.baidu".equals(_packageName)) {
			BaiduPlatformManager.getInstance().onDestroy();
		} else if ("com.mibetix.jelly.qihoo".equals(_packageName)) {
			QihooPlatformManager.getInstance().onDestroy();
		} else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if ("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)) {
			MSDKManager.getInstance().onNewIntent(intent);
		}else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onNewIntent(intent);
		}
	}

	protected void onPause() {
		// Uses the MobileAgent class the constructor looked up for this same package.
		if ("com.mibetix.jellyblast".equals(_packageName)) {
			try {
				Method m = _mobileAgentClass.getMethod("onPause",new Class<?>[]{Context.class});
				m.invoke(null, new Object[] { _context });
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
			}
		} else if ("com.jellyblast.cmcm".equals(_packageName)) {
			VideoAdManager.getInstance().onPause();
			FacebookPlatformManager.getInstance().onPause();
		} else if ("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)) {
			MSDKManager.getInstance().onPause();
		} else if ("com.mibetix.jelly.baidu".equals(_packageName)) {
			BaiduPlatformManager.getInstance().onPause();
		} else if ("com.mibetix.jelly.wdj".equals(_packageName)){
			WdjPlatformManager.getInstance().onPause(_context);
		} else if ("com.mibetix.jelly.huawei".equals(_packageName)) {
			IAPHuaWeiWrapper.newInstance().onPause(_context);
		} else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onPause();
		}
	}

	public void onRestart() {
		if ("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)) {
			MSDKManager.getInstance().onRestart();
		}else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onRestart();
		}
	}

	protected void onResume() {
		// Mirrors onPause, with extra anzhi and vivo branches that have no pause counterpart.
		if ("com.mibetix.jellyblast".equals(_packageName)) {
			try {
				Method m = _mobileAgentClass.getMethod("onResume",new Class<?>[]{Context.class});
				m.invoke(null, new Object[] { _context });
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
			}

		} else if ("com.jellyblast.cmcm".equals(_packageName)) {
			VideoAdManager.getInstance().onResume();
			FacebookPlatformManager.getInstance().onResume();
		} else if ("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)) {
			MSDKManager.getInstance().onResume();
		} else if ("com.mibetix.jelly.baidu".equals(_packageName)){
			BaiduPlatformManager.getInstance().onResume();
		} else if ("com.mibetix.jelly.anzhi".equals(_packageName)){
			AnzhiPlatformManager.getInstance().onResume();
		} else if ("com.mibetix.jelly.wdj".equals(_packageName)){
			WdjPlatformManager.getInstance().onResume(_context);
		} else if ("com.mibetix.jelly.huawei".equals(_packageName)) {
			IAPHuaWeiWrapper.newInstance().onResume(_context);
		}else if ("com.mibetix.jelly.vivo".equals(_packageName)) {
			IAPVivoWrapper.newInstance().onResume();
		}else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onResume();
		}
		// This check is separate from the chain, and xiaomi has no branch there. Resuming a Weixin
		// payment still in progress is therefore its only resume step besides the two below.
		if("com.mibetix.jelly.xiaomi".equals(_packageName))
		{
			if(WeixinPlatformManager.getInstance().inPaying)
			{
				WeixinPlatformManager.getInstance().resumePayRequest();
			}
		}
		// Runs for every package, after the channel-specific resume work.
		IAPAlipayQuickPayWrapper.newInstance().resumePayRequest();
		DeviceManager.setClipboardValueOnResume(_context);
	}

	public void onSaveInstanceState(Bundle outState) {
		// Only the cmcm build saves Facebook state; for other packages the helper adds nothing to
		// the bundle.
		if ("com.jellyblast.cmcm".equals(_packageName))
		{
			FacebookPlatformManager.getInstance().onSaveInstanceState(outState);
		}
	}

	protected void onStart() {
		if ("com.jellyblast.cmcm".equals(_packageName)) {
			try {
				// Starts a Flurry session with FLURRY_APPID_GOOGLE; onStop ends it with
				// onEndSession.
				Method m = _flurryClass.getMethod("onStartSession",Context.class, String.class);
				m.invoke(null, new Object[] {_context, FLURRY_APPID_GOOGLE });
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
			}
			TrackerHelper.trackEvt(_context, "AppMainAction:Start", "onStart", 1);
			GcmPushHandler.getInstance().initServer(_context);
		}else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onStart();
		}
		// Runs for every package; any failure here is reported instead of thrown out of onStart.
		try{
			// Example: a stored 1234 sets the crash user name to "1234"; the default 0 leaves it
			// unset.
			int userId = Cocos2dxHelper.getIntegerForKey(USER_ID_KEY, 0);
			if (userId != 0) {
				CrashManager.setUserName(""+userId);
			}
			// Rewritten on each start with the current DeviceManager.getProxy() value.
			Cocos2dxHelper.setStringForKey(PROXY_KEY, DeviceManager.getProxy());
		}catch(Exception e){
			CrashManager.catchException(e, TAG);
		}
	}

	protected void onStop() {
		// Ends the cmcm Flurry session begun in onStart before stopping Facebook.
		if ("com.jellyblast.cmcm".equals(_packageName)) {
			try {
				Method m = _flurryClass.getMethod("onEndSession", Context.class);
				m.invoke(null, new Object[] { _context });
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
			}
			FacebookPlatformManager.getInstance().onStop();
		} else if ("com.mibetix.jelly.yingyongbao".equals(_packageName) || "com.tencent.tmgp.jellyblast".equals(_packageName)) {
			MSDKManager.getInstance().onStop();
		}else if(_ucClass!=null){
			IAPUcWrapper.newInstance().onStop();
		}
	}
}
