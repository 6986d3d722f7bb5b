/*
 * Checks the trackers the cmcm channel's game activity starts: AppsFlyer tracking, a Flurry
 * session with a start event, Tapjoy with its app id, an AdWords conversion report, the GameTracer
 * setup calls, and GCM registration stored in the Cocos2dx preferences. It then checks that the
 * Flurry session closes on stop and reopens on start while GCM registers only once. Last, it
 * checks that an AppsFlyer purchase event carries its four fields.
 */
package com.mibetix.platform;

import static com.mibetix.purchase.billing.GooglePlayBillingTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.cm.kinfoc.api.GameTracer;
import com.flurry.android.FlurryAgent;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.jellyblast.AppActivityProxyHelper;
import com.tapjoy.TapjoyConnect;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

@ChannelRunner.Channel("com.jellyblast.cmcm")
public class GooglePlayTrackingTest extends GameTestCase {

	@Test
	public void sessionEventAndPushOnceAtTheStart() throws Exception {
		// Set before startGame so the registration made during start hands back "reg-1".
		GoogleCloudMessaging.registrationId = "reg-1";
		ActivityController<AppActivity> game = startGame();
		assertTrue(AppsFlyerLib.tracking && FlurryAgent.sessionOpen);
		assertEquals(AppActivityProxyHelper.TAPJOY_APPID, TapjoyConnect.appId);
		// The conversion is reported with the AdWords id, the transaction label, a value of 0.00
		// and false.
		assertEquals(AppActivityProxyHelper.ADWORDS_ID + " " + AppActivityProxyHelper.ADWORDS_TRAN_LABEL + " 0.00 false",
				AdWordsConversionReporter.reported);
		assertEquals("AppMainAction {action=Start, label=onStart, value=1}", FlurryAgent.lastEvent);
		assertEquals(Arrays.asList("init", "setCpId YOUR_CMCM_CPID", "setInstallFromGooglePlay"),
				GameTracer.getInstance().calls);
		// The id is stored asynchronously, so until polls the preference instead of asserting at
		// once.
		until(() -> "reg-1".equals(Cocos2dxHelper.getStringForKey("gcm_registration_id", "")));
		game.pause().stop();
		assertTrue(!FlurryAgent.sessionOpen);
		game.start();
		// Restarting reopens the Flurry session, but the registration count stays at 1.
		assertTrue(FlurryAgent.sessionOpen && GoogleCloudMessaging.registrations == 1);
		AppsFlyerManager.getInstance().trackEventPurchase("0.99", "GooglePlay", "com.jellyblast.gold", "USD");
		assertEquals("af_purchase {af_content_id=com.jellyblast.gold, af_content_type=GooglePlay, af_currency=USD, af_revenue=0.99}",
				AppsFlyerLib.lastEvent);
	}
}
