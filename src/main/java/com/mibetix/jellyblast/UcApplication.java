/*
 * Registers the UC pay SDK environment when the application process starts.
 */
package com.mibetix.jellyblast;

import android.app.Application;

import cn.uc.paysdk.SDKCore;

public class UcApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		
		SDKCore.registerEnvironment(this);
	}
}
