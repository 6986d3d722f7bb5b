/*
 * Stand-in for Tencent's Midas pay SDK (com.tencent.midas.api.APMidasResponseInfo): the answer
 * to a purchase.
 */
package com.tencent.midas.api;

public class APMidasResponseInfo {
	public static final int PAYRESULT_SUCC = 0;
	public static final int PAYRESULT_CANCEL = 2;

	public int resultCode;
	public String resultMsg;
}
