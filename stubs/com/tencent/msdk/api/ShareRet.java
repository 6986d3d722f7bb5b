/*
 * Stand-in for Tencent's MSDK (com.tencent.msdk.api.ShareRet): the answer to a share.
 */
package com.tencent.msdk.api;

public class ShareRet {
	public int flag;
	public String desc;
}
