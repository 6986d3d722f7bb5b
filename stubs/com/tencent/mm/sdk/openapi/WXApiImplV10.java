/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.sdk.openapi.WXApiImplV10, what WXAPIFactory
 * makes). WeChat is installed when the package manager knows com.tencent.mm. sendReq keeps the
 * request as the last one sent and answers whether WeChat took it (only when installed). WeChat answers by starting the
 * app's wxapi entry activity with the answer in the intent's extras (BaseResp.toBundle);
 * handleIntent rebuilds that answer and hands it to the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXApiImplV10 implements IWXAPI {
	/** the app id last registered with WeChat */
	public static String registeredAppId = null;
	/** the last request sent to WeChat */
	public static BaseReq lastReq = null;

	private final Context context;

	WXApiImplV10(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null || !extras.containsKey("_wxapi_command_type")) {
			return false;
		}
		BaseResp resp;
		switch (extras.getInt("_wxapi_command_type")) {
		case 1:
			resp = new SendAuth.Resp();
			break;
		case 5:
			resp = new PayResp();
			break;
		default:
			resp = new SendMessageToWX.Resp();
			break;
		}
		resp.fromBundle(extras);
		handler.onResp(resp);
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		return isWXAppInstalled();
	}
}
