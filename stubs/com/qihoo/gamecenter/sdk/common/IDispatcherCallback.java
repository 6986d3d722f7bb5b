/* Stand-in for Qihoo 360's game SDK: the answer of a Matrix screen. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
