/*
 * Receives results from the WeChat app. The activity shows an empty layout, registers an API with
 * the app ID from WeixinPlatformManager, and passes each incoming intent to handleIntent, which
 * calls onReq or onResp. onResp stops the pending login timer, sends payment responses to
 * IAPWechatWrapper and all others to native code as JSON, then finishes the activity.
 */
package com.mibetix.platform.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;
import com.mibetix.purchase.IAPWechatWrapper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryBaseActivity extends Activity implements 
		IWXAPIEventHandler{
	
	protected static final String TAG = "WeixinPlatformManager ";
	
	protected IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(new LinearLayout(this));
		
		// getWeChatAppID returns an empty string until WeixinPlatformManager.registerToWx has
		// stored an activity.
		api = WXAPIFactory.createWXAPI(this, WeixinPlatformManager.getWeChatAppID(), true);
        if (api.registerApp(WeixinPlatformManager.getWeChatAppID())) {
            Log.d(TAG, "WXEntryBaseActivity api 注册成功");
            // The launch intent is handled only after a successful registration; on failure
            // nothing is dispatched and the activity stays open.
            api.handleIntent(getIntent(), this);
        }else {
            Log.d(TAG, "WXEntryBaseActivity api 注册失败");
        }
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 3:			//用于微信向第三方应用请求数据
			Log.i(TAG, "get message from wx, processed here");
			break;
		case 4:			//微信向第三方应用展示数据
			Log.i(TAG, "show message from wx, processed here");
			break;
		default:
			break;
		}
	}

	/**
	 * Any response type cancels the login timer first, so a share or pay reply also stops the
	 * pending timeout report.
	 */
	@Override
	public void onResp(BaseResp resp) {
		//cancel the timer
		WeixinPlatformManager.getInstance().cancelTimer();
		String result = null;
		// 5: 微信支付回调
		if (resp.getType() == 5) {
			// Without a live AppActivity the result is not forwarded; the game activity is
			// relaunched and inPaying is left set.
			if (AppActivity.getInstance() == null) {
				Intent intent = new Intent(this, AppActivity.class);
				startActivity(intent);
			}else{
				// Clearing inPaying stops resumePayRequest's delayed check from cancelling this
				// payment.
				WeixinPlatformManager.getInstance().inPaying = false;
				IAPWechatWrapper.newInstance().payFinished((PayResp) resp);
			}
		}else {
			String callbackName = "callbackMessageResp";
			// 1: 授权登录回调
			if (resp.getType() == 1) {
				Log.d(TAG, "授权回调");
				callbackName = "callbackAuthResp";
			}
			
			try {
				JSONObject json = new JSONObject();
				// Status "1" only means the response was encoded; the SDK's outcome is passed
				// through as errCode.
				json.put("status", "1");
				json.put("errCode", String.valueOf(resp.errCode));
				switch (resp.getType()) {
				case 1:
					SendAuth.Resp respSendAuth = (SendAuth.Resp) resp;
					json.put("code", respSendAuth.code);
					json.put("state", respSendAuth.state);
					json.put("url", respSendAuth.url);
					break;
				}
				result = json.toString();
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
				// Any exception while encoding, including a failed cast, yields status "0" with no
				// errCode.
				result = "{\"status\":\"0\"}";
			}
			DeviceManager.nativeCall(callbackName, result);
		}
		Log.d(TAG, "回调成功了");
		finish();
	}

}
