/*
 * Stand-in for Tencent's MSDK (com.tencent.msdk.api.WGPlatform). It keeps, in order, the calls
 * it gets from the game's activities (log) and the last share handed to WeChat (lastShare).
 * WeChat is installed when the package manager knows com.tencent.mm; a share while it is absent
 * answers eFlag_WX_NotInstall. WeChat answers a share by starting the game with its answer in the
 * intent's extras (the WeChat SDK's keys); handleCallback turns that into the observer's ShareRet.
 * An intent from the QQ game hall carries the boolean extra KEY_START_FROM_HALL.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.msdk.consts.CallbackFlag;
import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {
	/** the calls received, in order */
	public static String log = "";
	/** the last share: the call and what it carried (byte arrays by their length) */
	public static String lastShare = null;

	private static Activity activity = null;
	private static WGPlatformObserver observer = null;

	public static void Initialized(Activity a, MsdkBaseInfo info) {
		activity = a;
		log += "Initialized(" + info.wxAppId + ") ";
	}

	public static void WGSetObserver(WGPlatformObserver o) {
		observer = o;
	}

	public static boolean wakeUpFromHall(Intent intent) {
		return intent != null && intent.getBooleanExtra("KEY_START_FROM_HALL", false);
	}

	public static boolean handleCallback(Intent intent) {
		log += "handleCallback ";
		if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 2) {
			return false;
		}
		int errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
		answer(errCode == 0 ? CallbackFlag.eFlag_Succ
				: errCode == -2 ? CallbackFlag.eFlag_WX_UserCancel : CallbackFlag.eFlag_Error);
		return true;
	}

	public static void onRestart() {
		log += "onRestart ";
	}

	public static void onResume() {
		log += "onResume ";
	}

	public static void onPause() {
		log += "onPause ";
	}

	public static void onStop() {
		log += "onStop ";
	}

	public static void onDestroy(Activity a) {
		log += "onDestroy ";
		activity = null;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		log += "onActivityResult(" + requestCode + ") ";
	}

	public static boolean WGIsPlatformInstalled(EPlatform platform) {
		if (activity == null) {
			return false;
		}
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void WGSendToWeixin(String title, String desc, String mediaTagName,
			byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
		share("WGSendToWeixin", title, desc, thumbImgData);
	}

	public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc,
			String url, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
		share("WGSendToWeixinWithUrl", scene, title, desc, url, thumbImgData);
	}

	public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName,
			byte[] imgData, int imgDataLen) {
		share("WGSendToWeixinWithPhoto", scene, imgData);
	}

	public static void WGSendToWeixinWithPhotoPath(eWechatScene scene, String mediaTagName,
			String imgPath, String messageExt, String messageAction) {
		share("WGSendToWeixinWithPhotoPath", scene, imgPath);
	}

	private static void share(String call, Object... args) {
		StringBuilder sb = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? "," : "")
					.append(args[i] instanceof byte[] ? ((byte[]) args[i]).length : args[i]);
		}
		lastShare = sb.append(')').toString();
		if (!WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)) {
			answer(CallbackFlag.eFlag_WX_NotInstall);
		}
	}

	private static void answer(int flag) {
		if (observer != null) {
			ShareRet ret = new ShareRet();
			ret.flag = flag;
			observer.OnShareNotify(ret);
		}
	}
}
