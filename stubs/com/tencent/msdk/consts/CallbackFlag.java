/*
 * Stand-in for Tencent's MSDK (com.tencent.msdk.consts.CallbackFlag): the result flags of MSDK's
 * answers.
 */
package com.tencent.msdk.consts;

public class CallbackFlag {
	public static final int eFlag_Succ = 0;
	public static final int eFlag_WX_NotInstall = 2000;
	public static final int eFlag_WX_UserCancel = 2002;
	public static final int eFlag_Error = -1;
}
