package com.mibetix.jellyblast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.testing.GameTestCase;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the build's channel, as Android starts it: the manifest's launcher, the channel's
 * splash, then the game. `mvn test -Dtest=StartTest -Dchannel=<application id>` starts another channel.
 */
public class StartTest extends GameTestCase {

	@Test
	public void launcherStartsTheGame() throws Exception {
		// the game must store these properties as JELLY_PROXY in "host:port" form.
		System.setProperty("http.proxyHost", "proxy.local");
		System.setProperty("http.proxyPort", "8080");
		try {
			Activity splash = startLauncher(new Intent()).get();
			String splashes = splash.getClass().getName();
			// two seconds let the channel's splash animation end and start the next activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(splash).getNextStartedActivity();
			// a channel's splash may go on to the game's own splash first
			if (next.getComponent().getClassName().equals(AppSplashActivity.class.getName())) {
				splash = Robolectric.buildActivity(AppSplashActivity.class, next).setup().get();
				splashes += ", " + AppSplashActivity.class.getName();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				next = shadowOf(splash).getNextStartedActivity();
			}
			assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

			AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
			// idles so work the game posts during setup runs before the checks.
			idle();
			assertSame(game, AppActivity.getInstance());
			System.out.println("AppActivity runs for " + game.getPackageName() + " after " + splashes + ": "
					+ DeviceManager.ToString());

			assertEquals("proxy.local:8080", Cocos2dxHelper.getStringForKey("JELLY_PROXY", ""));
		} finally {
			// both are cleared so later tests run without a proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
