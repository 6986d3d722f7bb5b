package com.mibetix.jellyblast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.testing.GameTestCase;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the build's channel, as Android starts it: the manifest's launcher, its splash,
 * then the game. `mvn test -Dtest=StartTest -Dchannel=<application id>` starts another channel.
 */
public class StartTest extends GameTestCase {

	@Test
	public void launcherStartsTheGame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		System.setProperty("http.proxyHost", "proxy.local");
		System.setProperty("http.proxyPort", "8080");
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity splash = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(splash).getNextStartedActivity();
			assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

			AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
			idle();
			assertSame(game, AppActivity.getInstance());
			System.out.println("AppActivity runs for " + game.getPackageName() + ": " + DeviceManager.ToString());

			assertEquals("proxy.local:8080", Cocos2dxHelper.getStringForKey("JELLY_PROXY", ""));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
