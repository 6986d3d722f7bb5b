/*
 * Stand-in for Tencent's MSDK (com.tencent.msdk.api.MsdkBaseInfo): the game's ids given to MSDK
 * at start.
 */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId;
	public String wxAppId;
	public String msdkKey;
}
