/*
 * Timer task that reports a WeChat login timeout through WeixinPlatformManager.timeUpdate.
 */
package com.mibetix.platform.weixin;

import android.util.Log;

import java.util.TimerTask;

class MyTask extends TimerTask{
	private final String TAG = "MyTimerTask";

	@Override
	public void run() {
		Log.d(TAG, "wechat sdk callback timeout. >5s");
		WeixinPlatformManager.getInstance().timeUpdate();
	}
}
