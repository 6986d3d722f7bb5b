/*
 * Runs the Wandoujia channel with WdjApplication as the application and checks how the game drives
 * WandouGamesApi: plugin setup, lifecycle calls from the launcher splash, login and logout
 * answers, and payments. Static fields on WandouGamesApi (playerId, paid) choose each outcome. The
 * API's calls list and what received returns for each game action are then compared.
 */
package com.mibetix.jellyblast;

import android.content.Context;
import android.content.Intent;

import com.mibetix.platform.wandoujia.WdjPlatformManager;
import com.mibetix.purchase.IAPWrapper;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@ChannelRunner.Channel("com.mibetix.jelly.wdj")
@Config(application = WdjApplication.class)
public class WdjTest extends GameTestCase {
	/**
	 * The application's base context, which the application must hand to WandouGamesApi.plugin.
	 */
	Context base = RuntimeEnvironment.getApplication().getBaseContext();

	@Test
	public void applicationStartsPluginAndApi() {
		assertSame(base, WandouGamesApi.plugin);
		assertNotNull(WdjApplication.getWandouGamesApi());
	}

	@Test
	public void launcherSplashPassesItsLifecycle() throws Exception {
		assertSame(WdjSplashActivity.class, startLauncher(new Intent()).pause().get().getClass());
		// The list must hold exactly init, onResume and onPause in that order, so any extra API
		// call made by the splash fails the test.
		assertEquals(Arrays.asList("init", "onResume", "onPause"), WdjApplication.getWandouGamesApi().calls);
	}

	@Test
	public void loginGivesThePlayerOrNone() throws Exception {
		startGame();
		WdjPlatformManager wdj = WdjPlatformManager.getInstance();
		// No player id is set yet, so this login gives the "0" result checked as entry 0 below.
		wdj.login();
		WandouGamesApi.playerId = "p1";
		// With playerId p1 the second login answers result 1 and data id p1 with an empty name.
		wdj.login();
		assertTrue(wdj.isLogined());
		wdj.logout();
		assertFalse(wdj.isLogined());
		assertEquals("0", new JSONObject(received("getUserAction").get(0)).get("result"));
		assertEquals("{\"platformName\":\"wdj\",\"result\":\"1\",\"data\":{\"id\":\"p1\",\"name\":\"\"}}",
				received("getUserAction").get(1));
	}

	@Test
	public void purchasePaysThroughWandoujia() throws Exception {
		startGame();
		IAPWrapper.init("");
		// The price 6 must reach the API's pay call as 600, shown by "pay Gem 600 Gems".
		String pay = "{\"productID\":\"Gem\",\"price\":6,\"productName\":\"Gems\",\"platform\":\"Wdj\"}";
		// paid is still false here, so this purchase answers fail; setting paid then makes the
		// repeat answer success.
		IAPWrapper.purchase(pay);
		WandouGamesApi.paid = true;
		IAPWrapper.purchase(pay);
		List<String> calls = WdjApplication.getWandouGamesApi().calls;
		assertEquals("pay Gem 600 Gems", calls.get(calls.size() - 1));
		String results = "";
		for (String r : received("purchaseAction")) {
			JSONObject o = new JSONObject(r);
			results += o.get("platform") + " " + o.get("result") + " " + o.get("productID") + ",";
		}
		assertEquals("Wdj fail Gem,Wdj success Gem,", results);
	}
}
