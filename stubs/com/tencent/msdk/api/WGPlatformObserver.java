/*
 * Stand-in for Tencent's MSDK (com.tencent.msdk.api.WGPlatformObserver): receives MSDK's answers.
 */
package com.tencent.msdk.api;

public interface WGPlatformObserver {
	void OnShareNotify(ShareRet ret);
}
