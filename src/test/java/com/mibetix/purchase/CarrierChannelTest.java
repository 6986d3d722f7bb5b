/*
 * Checks, for each channel package, which IAPWrapper subclass init picks, and how the carrier SDKs
 * handle more games and exit. Enclosed runs each nested class separately. Each subclass of Pick
 * names its package with Channel and passes the wrapper class it expects, so it inherits
 * initChoosesThePackagesWrapper and adds tests only for what its channel has. GameBase and Aiyouxi
 * share moreGamesAndExit, and their SDK doubles count more-games views.
 */
package com.mibetix.purchase;

import static com.mibetix.jellyblast.SplashTest.assertSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import cn.cmgame.billing.api.GameInterface;
import cn.play.dserv.CheckTool;
import com.chinaMobile.MobileAgent;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jelly.qihoo.R;
import com.mibetix.jellyblast.AiyouxiSplashActivity;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.jellyblast.AppSplashActivity;
import com.mibetix.testing.ChannelRunner.Channel;
import com.mibetix.testing.GameTestCase;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** the payment each channel's package chooses, and the carriers' exit and more games */
@RunWith(Enclosed.class)
public class CarrierChannelTest {

	/**
	 * Concrete subclasses supply, through the constructor, the exact wrapper class expected for
	 * their channel.
	 */
	public abstract static class Pick extends GameTestCase {
		private final Class<?> _wrapper;

		Pick(Class<?> wrapper) {
			_wrapper = wrapper;
		}

		@Test
		public void initChoosesThePackagesWrapper() {
			startGame();
			IAPWrapper.init("");
			// idle runs what init left queued on the main looper before the instance is compared.
			idle();
			// assertSame on the classes, so a subclass of the expected wrapper would not pass.
			assertSame(_wrapper, IAPWrapper.getInstance().getClass());
		}

		/** more games once, then the exit dialog: cancelled, then confirmed */
		static void moreGamesAndExit() {
			AppActivity a = AppActivity.getInstance();
			// One moreGame call, so callers expect the SDK double's view count to be exactly 1.
			DeviceManager.moreGame();
			DeviceManager.exitGame();
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(a.isFinishing());
			DeviceManager.exitGame();
			idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
		}
	}

	@Channel("com.mibetix.jelly.gamebase")
	public static class GameBase extends Pick {
		public GameBase() {
			super(IAPGameBaseWrapper.class);
		}

		@Test
		public void exitMoreGamesAndMusic() {
			startGame();
			assertEquals("1", DeviceManager.isMusicEnabled());
			// isMusicEnabled answers with the strings "1" and "0", following
			// GameInterface.musicEnabled.
			GameInterface.musicEnabled = false;
			assertEquals("0", DeviceManager.isMusicEnabled());
			moreGamesAndExit();
			assertEquals(1, GameInterface.moreGamesViews);
		}
	}

	@Channel("com.mibetix.jelly")
	public static class Aiyouxi extends Pick {
		public Aiyouxi() {
			super(IAPAiyouxiWrapper.class);
		}

		@Test
		public void launcherShowsAiyouxisLogoThenTheGamesSplash() throws Exception {
			// An empty launch intent still shows the Aiyouxi splash first; assertSplash checks its
			// logo and that AppSplashActivity comes next.
			Activity splash = startLauncher(new Intent()).get();
			assertSame(AiyouxiSplashActivity.class, splash.getClass());
			assertSplash(splash, R.drawable.aiyouxi_splash_logo, AppSplashActivity.class);
		}

		@Test
		public void exitAndMoreGames() {
			startGame();
			moreGamesAndExit();
			assertEquals(1, CheckTool.moreGamesViews);
		}
	}

	@Channel("com.mibetix.jellyblast")
	public static class ChinaMobile extends Pick {
		public ChinaMobile() {
			super(IAPMMWrapper.class);
		}

		@Test
		public void statisticsAgentHearsPauseAndResume() {
			// Start counts one resume, and pause then resume adds one of each, giving 2 resumes
			// and 1 pause.
			startGame().pause().resume();
			assertEquals(2, MobileAgent.resumes);
			assertEquals(1, MobileAgent.pauses);
		}
	}

	/**
	 * Unicom, NoPayment, GooglePlay and Tencent add nothing beyond the inherited wrapper check.
	 */
	@Channel("com.mibetix.jelly.unicom")
	public static class Unicom extends Pick {
		public Unicom() {
			super(IAPWSWrapper.class);
		}
	}

	@Channel("com.mibetix.jelly.test")
	public static class NoPayment extends Pick {
		public NoPayment() {
			super(IAPNullWrapper.class);
		}
	}

	@Channel("com.jellyblast.cmcm")
	public static class GooglePlay extends Pick {
		public GooglePlay() {
			super(IAPBillingWrapper.class);
		}
	}

	@Channel("com.tencent.tmgp.jellyblast")
	public static class Tencent extends Pick {
		public Tencent() {
			super(IAPTencentWrapper.class);
		}
	}
}
