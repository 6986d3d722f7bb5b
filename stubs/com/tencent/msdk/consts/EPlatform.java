/*
 * Stand-in for Tencent's MSDK (com.tencent.msdk.consts.EPlatform): the platforms MSDK knows.
 */
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_Weixin
}
