/*
 * Tests the Google Play billing path of the com.jellyblast.cmcm channel against an
 * InAppBillingService double bound in place of the store's service. start registers that service
 * so binding resolves to play, then starts the game and inits IAPWrapper. buy sends a purchase,
 * checks that the purchase flow was started with request 10002, and feeds the result back through
 * callOnActivityResult, with play.sell() data when paid. until polls with main-looper idling for
 * work done in the background.
 */
package com.mibetix.purchase.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;
import com.facebook.appevents.AppEventsLogger;
import com.mibetix.purchase.IAPWrapper;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@ChannelRunner.Channel("com.jellyblast.cmcm")
public class GooglePlayBillingTest extends GameTestCase {
	/**
	 * These fields are set by start, which each test calls first.
	 */
	Application app;
	InAppBillingService play;
	ShadowActivity game;

	/** waits for what runs in the background, running the main thread meanwhile */
	public static void until(BooleanSupplier done) throws Exception {
		// Up to 500 checks 10 ms apart, roughly five seconds, before the final assertion.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		play = new InAppBillingService(app);
		ResolveInfo service = new ResolveInfo();
		service.serviceInfo = new ServiceInfo();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(InAppBillingService.bindIntent(), service);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(InAppBillingService.bindIntent(),
				new ComponentName("com.android.vending", "billing"), play);
		game = shadowOf(startGame().get());
		IAPWrapper.init("");
		idle();
		assertTrue(IAPWrapper.getInstance().getInited());
	}

	/** buys gold: the flow starts, its answer comes back to the activity; what the game got */
	String buy(int resultCode, boolean paid) throws Exception {
		// The number of answers before the purchase is the index of the new answer.
		List<String> answers = received("purchaseAction");
		IAPWrapper.purchase("{\"productID\":\"com.jellyblast.gold\",\"platform\":\"GooglePlayMfp\",\"price\":\"0.99\"}");
		idle();
		assertEquals(10002, game.getLastIntentSenderRequest().requestCode);
		// When paid, play.sell() supplies the result data; otherwise the intent is null.
		game.callOnActivityResult(10002, resultCode, paid ? play.sell() : null);
		return received("purchaseAction").get(answers.size());
	}

	@Test
	public void cancelAndPlaceholderKeyAnswerFail() throws Exception {
		start();
		// Cancelling gives fail with -1005 and logs a Facebook cancel event at the price 0.99.
		assertTrue(buy(Activity.RESULT_CANCELED, false).contains("\"result\":\"fail\",\"reason\":\"-1005\""));
		assertTrue(AppEventsLogger.events.toString().contains("fb_mobile_purchase_cancel 0.99"));
		// Even with purchase data the answer is fail -1003.
		assertTrue(buy(Activity.RESULT_OK, true).contains("\"result\":\"fail\",\"reason\":\"-1003\""));
	}

	@Test
	public void restoreReportsNoUnverifiedPurchase() throws Exception {
		start();
		buy(Activity.RESULT_OK, true);
		IAPWrapper.restore();
		// A fixed wait, then idling; restore adds no answer, and the gold stays owned at play.
		Thread.sleep(500);
		idle();
		assertEquals(1, received("purchaseAction").size());
		assertEquals("[com.jellyblast.gold]", play.ownedSkus().toString());
	}
}
