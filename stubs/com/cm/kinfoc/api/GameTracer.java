/*
 * Stand-in for CMCM's stream statistics tracer (com.cm.kinfoc.api.GameTracer), with the methods
 * CmcmTracerManager reaches. Nothing is sent: each call is kept in `calls` as "method arg".
 */
package com.cm.kinfoc.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GameTracer {
	private static GameTracer instance = null;
	public final List<String> calls = new ArrayList<String>();

	public static synchronized GameTracer getInstance() {
		if (instance == null) {
			instance = new GameTracer();
		}
		return instance;
	}

	public void init(Context context) {
		calls.add("init");
	}

	public void setCpId(String cpId) {
		calls.add("setCpId " + cpId);
	}

	public void setInstallFromGooglePlay() {
		calls.add("setInstallFromGooglePlay");
	}

	public void onEnterApp() {
		calls.add("onEnterApp");
	}

	public void onExitApp() {
		calls.add("onExitApp");
	}
}
