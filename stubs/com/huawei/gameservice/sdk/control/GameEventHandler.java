/* Stand-in for Huawei's game service SDK callback (com.huawei.gameservice.sdk.control.GameEventHandler). */
package com.huawei.gameservice.sdk.control;

public interface GameEventHandler {
	void onResult(int rtnCode);
}
