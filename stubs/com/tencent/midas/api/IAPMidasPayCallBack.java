/*
 * Stand-in for Tencent's Midas pay SDK (com.tencent.midas.api.IAPMidasPayCallBack).
 */
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
	void MidasPayCallBack(APMidasResponseInfo info);
}
