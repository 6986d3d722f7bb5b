/* Stand-in for Xiaomi's game SDK exit listener (com.xiaomi.gamecenter.sdk.OnExitListner). */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
	void onExit(int code);
}
