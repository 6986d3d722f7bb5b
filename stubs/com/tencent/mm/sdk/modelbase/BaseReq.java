/*
 * Stand-in for WeChat's open SDK (com.tencent.mm.sdk.modelbase.BaseReq): a request an app sends
 * to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
