/*
 * Stand-in for the game's C++ side: the native half of DeviceManager, answered under Robolectric
 * (registered in robolectric.properties). Every result reaches the game through
 * DeviceManager.nativeCall(action, json); this records and prints each (action, value) it gets,
 * and answers the getters with the values that a run or a test sets here.
 */
package org.cocos2dx.lib;

import com.mibetix.client.jni.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DeviceManager.class)
public class ShadowDeviceManager {
	public static int userId = 0;
	public static int userLevel = 0;
	public static String gateway = "";
	public static String clientVersion = "1.0.0";
	public static int platform = 0;

	/** what the game received, in order: {action, value} */
	public static final List<String[]> calls = new ArrayList<String[]>();

	public static synchronized void reset() {
		userId = 0;
		userLevel = 0;
		gateway = "";
		clientVersion = "1.0.0";
		platform = 0;
		calls.clear();
	}

	/** the values the game received for an action, in order */
	public static synchronized List<String> received(String action) {
		List<String> values = new ArrayList<String>();
		for (String[] call : calls) {
			if (call[0].equals(action)) {
				values.add(call[1]);
			}
		}
		return values;
	}

	@Implementation
	protected static int nativeGetUserID() {
		return userId;
	}

	@Implementation
	protected static int nativeGetUserLevel() {
		return userLevel;
	}

	@Implementation
	protected static String nativeGateway() {
		return gateway;
	}

	@Implementation
	protected static String nativeClientVersion() {
		return clientVersion;
	}

	@Implementation
	protected static int nativeGetCurrentPlatform() {
		return platform;
	}

	@Implementation
	protected static void nativeCallAction(String action, String val) {
		synchronized (ShadowDeviceManager.class) {
			calls.add(new String[] { action, val });
		}
		System.out.println("game <- " + action + ": " + val);
	}
}
