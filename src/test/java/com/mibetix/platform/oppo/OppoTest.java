/*
 * Checks the oppo channel's menus. exitGame is unsupported and is only logged. moreGame starts
 * nothing until a launcher activity of com.nearme.gamecenter resolves, and after that it starts
 * that package. Music is reported as enabled.
 */
package com.mibetix.platform.oppo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@ChannelRunner.Channel("com.mibetix.jelly.oppo")
public class OppoTest extends GameTestCase {

	@Test
	public void menusOfOppoBuild() {
		AppActivity game = startGame().get();
		DeviceManager.exitGame();
		DeviceManager.moreGame();
		idle();
		// Neither call started an activity: exitGame logs its unsupported message under
		// DeviceManager, and moreGame logs one message under OppoPlatformManager.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals("unsupport platform called: exitGame!", ShadowLog.getLogsForTag("DeviceManager").get(0).msg);
		assertEquals(1, ShadowLog.getLogsForTag("OppoPlatformManager").size());
		// Registering a launcher ResolveInfo for the game centre package lets the MAIN/LAUNCHER
		// intent aimed at that package resolve, so the second moreGame can start it.
		ResolveInfo centre = new ResolveInfo();
		centre.activityInfo = new ActivityInfo();
		centre.activityInfo.packageName = "com.nearme.gamecenter";
		centre.activityInfo.name = "com.nearme.gamecenter.Main";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.nearme.gamecenter"), centre);
		DeviceManager.moreGame();
		idle();
		assertEquals("com.nearme.gamecenter", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
		// Music state is answered as the string "1", not as a boolean.
		assertEquals("1", DeviceManager.isMusicEnabled());
	}
}
