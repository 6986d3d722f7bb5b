/*
 * Tests how IAPWrapper chooses a payment wrapper and what purchases through it answer, under
 * GameTestCase's default channel. choose() clears the cached static _instance by reflection, so
 * getInstance chooses again after the SIM operator or platform changes. answers() reads fields of
 * every purchaseAction message the game got. SDK doubles take their next answer from static fields
 * such as Purchase.answer or EgamePay.answer, and ShadowDeviceManager holds the user id, platform
 * and BI gateway. One test runs a local HttpServer as that gateway and decodes each post.
 */
package com.mibetix.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.SomeUtils;
import com.mibetix.testing.GameTestCase;
import com.sun.net.httpserver.HttpServer;
import com.unicom.dcLoader.Utils;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.core.PurchaseCode;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ShadowDeviceManager;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

public class PurchaseTest extends GameTestCase {
	/**
	 * Platform SMS; the iPayNow test swaps it with replace.
	 */
	static final String GEM = "{\"productID\":\"gem\",\"price\":6,\"productName\":\"Gems\",\"platform\":\"SMS\"}";

	/** the given fields of each purchaseAction answer */
	static String answers(String... keys) throws Exception {
		// Values are joined message by message and key by key with spaces; for example, keys
		// result and reason over two error answers give "error -107 error -106".
		String s = "";
		for (String a : received("purchaseAction"))
			for (String k : keys)
				s += new JSONObject(a).getString(k) + " ";
		return s.trim();
	}

	static IAPInterface choose() throws Exception {
		Field f = IAPWrapper.class.getDeclaredField("_instance");
		f.setAccessible(true);
		// _instance is static, so set takes a null target.
		f.set(null, null);
		return IAPWrapper.getInstance();
	}

	@Test
	public void initChoosesTheCarrierBySim() throws Exception {
		AppActivity a = startGame().get();
		IAPWrapper.init("");
		// With no SIM set, init picks IAPGameBaseWrapper and reports it inited.
		assertTrue(IAPWrapper.getInstance() instanceof IAPGameBaseWrapper && IAPWrapper.getInstance().getInited());
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
		// 46001 picks IAPWSWrapper, 46003 picks IAPAiyouxiWrapper, and 46000 picks IAPMMWrapper
		// once the ChinaMobile preference is set to 0.
		tm.setSimOperator("46001");
		assertTrue(choose() instanceof IAPWSWrapper);
		tm.setSimOperator("46003");
		assertTrue(choose() instanceof IAPAiyouxiWrapper);
		tm.setSimOperator("46000");
		Cocos2dxHelper.setIntegerForKey("ChinaMobile", 0);
		assertTrue(choose() instanceof IAPMMWrapper);
		// With the SIM still 46000, platform 30 gives IAPUcWrapper.
		ShadowDeviceManager.platform = 30;
		assertTrue(choose() instanceof IAPUcWrapper);
	}

	@Test
	public void smsPurchasePaysThroughTheCarrierWithBi() throws Exception {
		final List<JSONObject> bi = new ArrayList<JSONObject>();
		// Four posts are awaited, start and result for the cancelled and the successful purchase;
		// the expected BI list has none for the initError answer.
		final CountDownLatch posted = new CountDownLatch(4);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			try {
				Inflater in = new Inflater();
				// The body goes through SomeUtils.en_deCode and is then inflated into one JSON
				// object of at most 4096 bytes.
				in.setInput(SomeUtils.en_deCode(x.getRequestBody().readAllBytes()));
				byte[] out = new byte[4096];
				bi.add(new JSONObject(new String(out, 0, in.inflate(out))));
			} catch (Exception e) {
			}
			x.sendResponseHeaders(200, -1);
			x.close();
			posted.countDown();
		});
		server.start();
		ShadowDeviceManager.gateway = "http://127.0.0.1:" + server.getAddress().getPort() + "/bi";
		// User id 7 shows up in each BI entry; "clientLog71gemstart", for example, is cmd
		// clientLog, user 7, tag 1, product gem, status start.
		ShadowDeviceManager.userId = 7;
		startGame();
		Cocos2dxHelper.setIntegerForKey("ChinaMobile", 0);
		IAPWrapper.init("");
		// Made before idle, the first purchase is answered initError; after idle, the second is
		// cancel while Purchase.answer is still unset.
		IAPWrapper.purchase(GEM);
		idle();
		IAPWrapper.purchase(GEM);
		Purchase.answer = PurchaseCode.ORDER_OK;
		IAPWrapper.purchase(GEM);
		assertEquals("initError cancel success", answers("result"));
		assertTrue(posted.await(10, TimeUnit.SECONDS));
		server.stop(0);
		String s = "";
		for (JSONObject j : bi) {
			JSONObject d = j.getJSONObject("data").getJSONObject("bi_data");
			s += j.getString("cmd") + j.getString("userId") + d.getString("tag") + d.getString("product") + d.getString("status") + " ";
		}
		assertEquals("clientLog71gemstart clientLog71gemcancel clientLog71gemstart clientLog71gemsuccess", s.trim());
	}

	@Test
	public void eachCarrierAnswersFromItsSdk() throws Exception {
		// Setting _activity directly gives the wrappers made with newInstance an activity without
		// going through init.
		IAPWrapper._activity = startGame().get();
		// The third code "9" is neither of the named codes and is expected as fail, like -2 for
		// EgamePay.
		for (String c : new String[] { PurchaseCode.ORDER_OK, PurchaseCode.BILL_CANCEL_FAIL, "9" }) {
			Purchase.answer = c;
			IAPMMWrapper.newInstance().startPayment(GEM);
		}
		for (int c : new int[] { BillingResult.SUCCESS, BillingResult.CANCELLED, BillingResult.FAILED }) {
			GameInterface.answer = c;
			IAPGameBaseWrapper.newInstance().startPayment(GEM);
		}
		for (int c : new int[] { Utils.SUCCESS_SMS, Utils.CANCEL, Utils.FAILED }) {
			Utils.answer = c;
			IAPWSWrapper.newInstance().startPayment(GEM);
		}
		for (int c : new int[] { EgamePay.SUCCESS, EgamePay.CANCEL, -2 }) {
			EgamePay.answer = c;
			IAPAiyouxiWrapper.newInstance().startPayment(GEM);
		}
		// The Null wrapper answers fail.
		IAPNullWrapper.newInstance().startPayment(GEM);
		assertEquals("MM success MM cancel MM fail GameBase success GameBase cancel GameBase fail "
				+ "WoStore success WoStore cancel WoStore fail Aiyouxi success Aiyouxi cancel Aiyouxi fail Null fail",
				answers("platform", "result"));
	}

	@Test
	public void purchaseRoutesByPlatform() throws Exception {
		startGame();
		IAPWrapper.init("");
		// Of these four requests only two lead to an answer, error -107 then error -106.
		IAPWrapper.purchase("{\"productID\":\"gem\",\"platform\":\"Nowhere\"}");
		IAPWrapper.purchase("not json");
		IAPWrapper.purchase("{\"productID\":\"gem\"}");
		IAPWrapper.purchase("{\"platform\":\"SMS\"}");
		idle();
		assertEquals("error -107 error -106", answers("result", "reason"));
	}

	@Test
	public void restoreAndFinishReachTheChosenWrapper() throws Exception {
		IAPWrapper._activity = startGame().get();
		final List<String> calls = new ArrayList<String>();
		Field f = IAPWrapper.class.getDeclaredField("_instance");
		f.setAccessible(true);
		// Put into _instance, this wrapper receives the static restore and finishPurchase calls
		// directly.
		f.set(null, new IAPWrapper() {
			public void initPayment() {
			}

			public void startPayment(String json) {
			}

			public void restorePayment() {
				calls.add("restore");
			}

			public void finishPayment(String order, String product) {
				calls.add(order + "/" + product);
			}
		});
		IAPWrapper.restore();
		// "o1##gem" is split at "##" into order o1 and product gem; "o2", without the separator,
		// reaches finishPayment not at all.
		IAPWrapper.finishPurchase("o1##gem");
		IAPWrapper.finishPurchase("o2");
		idle();
		assertEquals("[restore, o1/gem]", calls.toString());
	}

	@Test
	public void iPayNowKeepsTheOrderUntilItsAnswer() throws Exception {
		IAPDbHelper db = new IAPDbHelper(RuntimeEnvironment.getApplication());
		db.addIap("o1", "iPayNow", "gem"); // left by a game that was killed
		// 25 is the platform value under which this test expects the iPayNow flow.
		ShadowDeviceManager.platform = 25;
		AppActivity a = startGame().get();
		IAPWrapper.init("");
		// Five seconds of main-looper time come before the purchase, and the leftover o1 is
		// reported first with result "payed".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		IAPWrapper.purchase(GEM.replace("SMS", "iPayNow"));
		idle();
		// After the purchase the only stored row is the new order, so o1 is gone by then.
		String order = db.getIaps().get(0).getOrder();
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		// respCode "00" is answered as success, after which the stored order is removed.
		shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("respCode", "00"));
		assertEquals("payed o1 gem success " + order + " gem", answers("result", "orderID", "productID"));
		assertTrue(db.getIaps().isEmpty());
		db.close();
	}

	@Test
	public void orderIdErrorDescAndPurchaseJson() throws Exception {
		IAPWrapper w = IAPNullWrapper.newInstance();
		ShadowDeviceManager.userId = 33;
		ShadowDeviceManager.userLevel = 10;
		ShadowDeviceManager.platform = 25;
		String id = w.getOrderID();
		// Only the first 11 characters and the length of the order id are compared, so its last
		// five need not be fixed.
		assertEquals("00000110a0p 16", id.substring(0, 11) + " " + id.length());
		assertEquals("数据不符合json格式 未定义错误", w.getErrorDesc(-106) + " " + w.getErrorDesc(5));
		// Arguments map to result, reason, productID, orderID, then "v" as verifyjson; platform
		// and packageName come from the wrapper and the app, and "app" does not appear in the
		// output.
		JSONObject j = new JSONObject(w.buildPurchaseJson("success", "r", "gem", "o1", "app", "v"));
		assertEquals("{\"platform\":\"Null\",\"result\":\"success\",\"reason\":\"r\",\"productID\":\"gem\",\"orderID\":\"o1\","
				+ "\"verifyjson\":\"v\",\"packageName\":\"com.mibetix.jelly\"}", j.toString());
	}
}
