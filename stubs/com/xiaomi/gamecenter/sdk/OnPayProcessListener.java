/* Stand-in for Xiaomi's game SDK payment listener (com.xiaomi.gamecenter.sdk.OnPayProcessListener). */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
