/*
 * Checks what the AdColony and AdMob managers of the cmcm channel report back to the game, and how
 * AdColony follows the game activity's lifecycle. Static flags on the ad SDK classes turn fill and
 * tap on between calls. answers folds every message for an action into "type result," pairs, so
 * one string comparison checks both order and outcome.
 */
package com.mibetix.platform;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

@ChannelRunner.Channel("com.jellyblast.cmcm")
public class AdsTest extends GameTestCase {

	/** the game's ad answers for an action, as "type result," */
	static String answers(String action) throws Exception {
		String s = "";
		for (String v : received(action)) {
			JSONObject o = new JSONObject(v);
			s += o.get("type") + " " + o.get("result") + ",";
		}
		return s;
	}

	@Test
	public void adColonyShowsOnlyWithAFill() throws Exception {
		startGame();
		// Showing before init answers "show fail". init without a fill then answers "load fail".
		AdColonyManager.getInstance().showAd();
		AdColonyManager.getInstance().init();
		idle();
		AdColony.fill = true;
		AdColonyManager.getInstance().showAd();
		assertEquals("show fail,load fail,show success,", answers("adColonyAction"));
	}

	@Test
	public void admobLoadsOnlyWithAFillAndSucceedsOnlyTapped() throws Exception {
		startGame();
		AdmobManager.getInstance().showAd();
		AdmobManager.getInstance().init();
		idle();
		InterstitialAd.fill = true;
		AdmobManager.getInstance().loadAd();
		idle();
		AdmobManager.getInstance().showAd();
		idle();
		InterstitialAd.tap = true;
		AdmobManager.getInstance().showAd();
		idle();
		// Read in order: the show before init gives log fail, init without a fill gives load fail,
		// and loadAd with a fill gives load success. The untapped show gives show fail followed by
		// load success, and the tapped show gives show success followed by load success.
		assertEquals("log fail,load fail,load success,show fail,load success,show success,load success,",
				answers("admobAction"));
	}

	@Test
	public void videoAdsFollowTheActivityOnceInitialised() {
		ActivityController<AppActivity> game = startGame();
		// This pause and resume happen before init, so they must leave nothing in
		// AdColony.lifecycle.
		game.pause().resume();
		AdColonyManager.getInstance().init();
		game.pause().resume().pause().stop().destroy();
		// After init, the calls pause, resume, pause, stop and destroy are recorded as four words,
		// so stop and destroy together add a single extra pause.
		assertEquals("pause resume pause pause ", AdColony.lifecycle);
	}
}
