/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImplV10(context);
	}
}
