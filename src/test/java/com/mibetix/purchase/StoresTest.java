/*
 * Tests the channel store SDK doubles, with one nested class per channel package. Each double's
 * static calls string records what the game tells it at start and through the activity lifecycle,
 * pay checks payments, and exit checks exit dialogs. pay runs a local HTTP server as the BI
 * gateway and sets each store answer through the given setter before a purchase. For every
 * purchase it checks the last purchaseAction message and two BI posts, start and then the result,
 * each tagged with the channel's number. Others and UcApp carry no Channel annotation.
 */
package com.mibetix.purchase;

import android.content.Intent;
import android.os.Process;

import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.SDKError;
import com.alipay.android.app.MobileSecurePayer;
import com.anzhi.djpay.sdk.AnzhidjPay;
import com.duoku.platform.single.DKPlatform;
import com.gionee.gsp.GnCommplatform;
import com.huawei.gameservice.sdk.GameServiceSDK;
import com.kugou.game.sdk.api.single.KGPlatform;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.jellyblast.UcApplication;
import com.mibetix.platform.SomeUtils;
import com.mibetix.testing.ChannelRunner.Channel;
import com.mibetix.testing.GameTestCase;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.yulong.paysdk.coolpadpay.CoolpadPay;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.zip.InflaterInputStream;

import org.cocos2dx.lib.ShadowDeviceManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.xiaomi.gamecenter.sdk.MiErrorCode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** the channel stores: pay, start and lifecycle, exit */
@RunWith(Enclosed.class)
public class StoresTest {

	/** buys p1 through the platform once per store answer; the game's results, checking product, order and BI */
	@SafeVarargs
	static <T> String pay(String platform, int tag, Consumer<T> store, T... answers) throws Exception {
		// The server thread adds while the test thread polls with a timeout, so a blocking queue
		// is used.
		BlockingQueue<String> bi = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// Each body goes through SomeUtils.en_deCode and is then inflated to its JSON text.
			bi.add(new String(new InflaterInputStream(new ByteArrayInputStream(
					SomeUtils.en_deCode(x.getRequestBody().readAllBytes()))).readAllBytes()));
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
		ShadowDeviceManager.gateway = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		String results = "";
		for (T answer : answers) {
			// Answers are applied in order, one per purchase.
			store.accept(answer);
			IAPWrapper.purchase("{\"platform\":\"" + platform + "\",\"productID\":\"p1\",\"price\":6,\"productName\":\"Gems\"}");
			// Idling runs the SDK double's callback and the game's answer before they are read.
			shadowOf(getMainLooper()).idle();
			List<String> got = ShadowDeviceManager.received("purchaseAction");
			// The last message received is this purchase's answer.
			JSONObject o = new JSONObject(got.get(got.size() - 1));
			assertEquals(platform + " p1", o.get("platform") + " " + o.get("productID"));
			assertFalse(o.getString("orderID").isEmpty());
			results += o.get("result") + " ";
			// Two BI posts per purchase; with tag 14 and a cancel answer, for example, they must
			// read "start p1 14" and then "cancel p1 14".
			for (String status : new String[] { "start", o.getString("result") }) {
				JSONObject b = new JSONObject(bi.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getJSONObject("bi_data");
				assertEquals(status + " p1 " + tag, b.get("status") + " " + b.get("product") + " " + b.get("tag"));
			}
		}
		server.stop(0);
		// The results are space-joined, e.g. "success cancel fail ".
		return results;
	}

	/** the game asks to exit and the store's dialog is answered: whether the game ended */
	static boolean exit(int button) {
		DeviceManager.exitGame();
		shadowOf(getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
		// Only true when the activity is finishing and the process was killed too.
		return AppActivity.getInstance().isFinishing() && ShadowProcess.wasKilled(Process.myPid());
	}

	@Channel("com.mibetix.jelly.xiaomi")
	public static class Xiaomi extends GameTestCase {
		@Test
		public void startsAndPays() throws Exception {
			startGame();
			assertEquals("Init ", MiCommplatform.calls);
			assertEquals("success cancel fail ", pay("Mi", 14, (Integer c) -> MiCommplatform.answer = c,
					MI_XIAOMI_PAYMENT_SUCCESS, MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL, MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE));
		}

		@Test
		public void exits() {
			startGame();
			assertFalse(exit(BUTTON_NEGATIVE));
			assertTrue(exit(BUTTON_POSITIVE));
		}
	}

	@Channel("com.mibetix.jelly.lenovo")
	public static class Lenovo extends GameTestCase {
		@Test
		public void startsAndPays() throws Exception {
			startGame();
			assertEquals("doInit ", LenovoGameApi.calls);
			assertEquals("success cancel fail ", pay("Lenovo", 16, (Integer c) -> LenovoGameApi.answer = c,
					LenovoGameApi.PAY_SUCCESS, LenovoGameApi.PAY_CANCEL, LenovoGameApi.PAY_FAIL));
		}
	}

	@Channel("com.mibetix.jelly.coolpad")
	public static class Coolpad extends GameTestCase {
		@Test
		public void startsAndPays() throws Exception {
			startGame();
			assertEquals("init ", CoolpadPay.calls);
			assertEquals("success cancel fail ", pay("Coolpad", 17, (Integer c) -> CoolpadPay.answer = c,
					CoolpadPay.PAY_SUCCESS, CoolpadPay.PAY_CANCEL, CoolpadPay.PAY_ERROR));
		}
	}

	@Channel("com.mibetix.jelly.vivo")
	public static class Vivo extends GameTestCase {
		@Test
		public void startsAndPays() throws Exception {
			startGame();
			// Vivo also receives onResume from start.
			assertEquals("initSdk onResume ", VivoUnionSDK.calls);
			// "-2" matches neither named answer and is expected as fail.
			assertEquals("success cancel fail ", pay("Vivo", 12, (String c) -> VivoUnionSDK.answer = c, VivoUnionSDK.SUCCESS, VivoUnionSDK.CANCEL, "-2"));
		}

		@Test
		public void exits() {
			startGame();
			assertFalse(exit(BUTTON_NEGATIVE));
			assertTrue(exit(BUTTON_POSITIVE));
		}
	}

	@Channel("com.mibetix.jelly.anzhi")
	public static class Anzhi extends GameTestCase {
		@Test
		public void startsAndPays() throws Exception {
			startGame();
			// Anzhi's plain codes 1, 3 and 0 are expected as success, cancel and fail.
			assertEquals("azinitSDK YOUR_ANZHI_APP_KEY onResume ", AnzhidjPay.calls);
			assertEquals("success cancel fail ", pay("Anzhi", 13, (Integer c) -> AnzhidjPay.answer = c, 1, 3, 0));
		}

		@Test
		public void exits() {
			startGame();
			assertFalse(exit(BUTTON_NEGATIVE));
			assertTrue(exit(BUTTON_POSITIVE));
		}
	}

	@Channel("com.mibetix.jelly.official")
	public static class OfficialUc extends GameTestCase {
		@Test
		public void followsLifecycle() {
			startGame().pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
			// A restart is forwarded as onRestart, onStart and onResume.
			assertEquals("initSDK onStart onResume onPause onStop onRestart onStart onResume onNewIntent onPause onStop onDestroy ",
					SDKCore.calls);
		}

		@Test
		public void pays() throws Exception {
			startGame();
			// 0 is UC's success answer.
			assertEquals("success cancel fail ", pay("UC", 15, (Integer c) -> SDKCore.answer = c, 0, SDKError.CANCEL, SDKError.FAIL));
		}

		@Test
		public void exits() {
			startGame();
			assertFalse(exit(BUTTON_NEGATIVE));
			assertTrue(exit(BUTTON_POSITIVE));
		}
	}

	@Config(application = UcApplication.class)
	public static class UcApp extends GameTestCase {
		@Test
		public void registersUcEnvironment() {
			// Starting UcApplication registers the application with SDKCore.environments.
			assertTrue(SDKCore.environments.contains(RuntimeEnvironment.getApplication()));
		}
	}

	@Channel("com.mibetix.jelly.huawei")
	public static class Huawei extends GameTestCase {
		@Test
		public void floatWindowAndPays() throws Exception {
			startGame().pause();
			// Start shows the float window, and pause hides it.
			assertEquals("showFloatWindow hideFloatWindow ", GameServiceSDK.calls);
			// 30099 is expected as fail.
			assertEquals("success cancel fail ", pay("Huawei", 20, (Integer c) -> GameServiceSDK.answer = c,
					GameServiceSDK.PAY_SUCCESS, GameServiceSDK.PAY_CANCEL, 30099));
		}
	}

	@Channel("com.mibetix.jelly.baidu")
	public static class Baidu extends GameTestCase {
		@Test
		public void followsLifecycle() {
			startGame().pause().resume().pause().stop().destroy();
			// The start adds init and resume; stop is the last entry, and destroy adds none.
			assertEquals("init resume pause resume pause stop ", DKPlatform.calls);
		}

		@Test
		public void pays() throws Exception {
			startGame();
			IAPWrapper.init("");
			// Both 3012 and 3014 are expected as cancel, 3010 as success and 3011 as fail.
			assertEquals("success cancel cancel fail ", pay("Baidu", 10, (Integer c) -> DKPlatform.answer = c, 3010, 3012, 3014, 3011));
		}

		@Test
		public void exits() {
			startGame();
			assertFalse(exit(BUTTON_NEGATIVE));
			assertTrue(exit(BUTTON_POSITIVE));
		}
	}

	@Channel("com.mibetix.jelly.kugou")
	public static class Kugou extends GameTestCase {
		@Test
		public void startsAndReleases() {
			startGame().pause().stop().destroy();
			// Only init and release are expected; pause and stop add nothing.
			assertEquals("init release ", KGPlatform.calls);
		}
	}

	public static class Others extends GameTestCase {
		@Test
		public void jinliAndAlipayPay() throws Exception {
			startGame();
			IAPWrapper.init("");
			assertEquals("success cancel fail ", pay("Jinli", 21, (Integer c) -> GnCommplatform.answer = c,
					GnCommplatform.PAY_SUCCESS, GnCommplatform.PAY_CANCEL, GnCommplatform.PAY_FAIL));
			// Alipay's string answers "9000", "6001" and "4000" are expected as success, cancel
			// and fail.
			assertEquals("success cancel fail ", pay("Alipay", 11, (String c) -> MobileSecurePayer.answer = c, "9000", "6001", "4000"));
		}

		@Test
		public void quickPayWithoutAnswerIsCancelledOnResume() {
			ActivityController<AppActivity> game = startGame();
			IAPWrapper.init("");
			// A null answer leaves the pay unanswered, so no purchaseAction is sent straight away.
			MobileSecurePayer.answer = null;
			IAPWrapper.purchase("{\"platform\":\"Alipay\",\"productID\":\"p1\",\"price\":6}");
			idle();
			assertTrue(received("purchaseAction").isEmpty());
			// After two pause and resume rounds, each followed by a second of main-looper time,
			// exactly one cancel is expected, so the pending pay is answered only once.
			for (int i = 0; i < 2; i++) {
				game.pause().resume();
				shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertEquals(1, received("purchaseAction").size());
			assertTrue(received("purchaseAction").get(0).contains("\"result\":\"cancel\""));
		}
	}
}
