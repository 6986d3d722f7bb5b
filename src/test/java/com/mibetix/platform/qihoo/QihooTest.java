/*
 * Checks the Qihoo 360 integration against a local HTTP server that serves both as the app server
 * for user lookups and as the statistics gateway. Before each test, start points
 * QihooUserInfoTask.appServerUrl and ShadowDeviceManager.gateway at the server, sets a Matrix
 * token and starts the game; stop frees the port afterwards. Tests steer Matrix through static
 * fields (accessToken, answer, payAnswer, lastIntent). They read back what received returns for
 * the game's actions, the queries the server was asked, and the tag and status pairs decoded from
 * gateway posts. Answers arrive from other threads, so until and got poll with idle between
 * checks.
 */
package com.mibetix.platform.qihoo;

import android.content.Intent;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jelly.qihoo.wxapi.WXEntryActivity;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.SomeUtils;
import com.mibetix.purchase.IAPWrapper;
import com.mibetix.testing.GameTestCase;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.psdk.QPushAgent;
import com.qihoo.stat.QHStatDo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.zip.InflaterInputStream;

import org.cocos2dx.lib.ShadowDeviceManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class QihooTest extends GameTestCase {
	/**
	 * A product priced at 6; the pay test expects it in the Matrix intent as amount "600".
	 */
	static final String PAY = "{\"productID\":\"Gem\",\"price\":6,\"platform\":\"Qihoo\"}";
	HttpServer srv;
	/**
	 * The body the server returns for every request. Tests change it, and code, between calls to
	 * force failures.
	 */
	String user = "{\"status\":\"ok\",\"data\":{\"id\":\"42\",\"name\":\"Ann\",\"avatar\":\"a.png\"}}";
	int code = 200;
	/**
	 * Vector synchronizes the adds made on the server's threads against reads on the test thread.
	 */
	List<String> asked = new Vector<>(), bi = new Vector<>();
	AppActivity game;
	QihooPlatformManager qh;

	@Before
	public void start() throws Exception {
		srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", x -> {
			byte[] in = x.getRequestBody().readAllBytes();
			if (x.getRequestURI().getPath().equals("/bi")) {
				// Gateway bodies go through SomeUtils.en_deCode, are inflated, and are then cut by
				// the regex to "tag status", for example "5 start". A body the regex does not
				// match is kept whole.
				bi.add(new String(new InflaterInputStream(new ByteArrayInputStream(SomeUtils.en_deCode(in)))
						.readAllBytes()).replaceAll(".*\"tag\":\"(\\d+)\",\"status\":\"(\\w+)\".*", "$1 $2"));
			} else {
				asked.add(x.getRequestURI().getQuery());
			}
			// A length of 0 selects chunked transfer, so the user body can be of any length.
			x.sendResponseHeaders(code, 0);
			x.getResponseBody().write(user.getBytes());
			x.close();
		});
		srv.start();
		String host = "http://127.0.0.1:" + srv.getAddress().getPort();
		QihooUserInfoTask.appServerUrl = host + "/user";
		ShadowDeviceManager.gateway = host + "/bi";
		Matrix.accessToken = "tok";
		game = startGame().get();
		qh = QihooPlatformManager.getInstance();
	}

	@After
	public void stop() {
		srv.stop(0);
	}

	void until(BooleanSupplier done) throws Exception {
		// Runs at most 500 rounds of idle plus a 10 ms sleep, about five seconds, before the final
		// assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	JSONObject got(String action, int n) throws Exception {
		until(() -> received(action).size() >= n);
		// n counts from 1: got(action, 2) waits for two answers and returns the second.
		return new JSONObject(received(action).get(n - 1));
	}

	int screen() {
		// The function_code of the last intent handed to Matrix, or 0 when that intent has none.
		return Matrix.lastIntent.getIntExtra("function_code", 0);
	}

	@Test
	public void loginAsksTheAppServerForTheUser() throws Exception {
		qh.login();
		JSONObject r = got("getUserAction", 1);
		assertEquals("1", r.get("result"));
		assertEquals("{\"id\":\"42\",\"name\":\"Ann\",\"icon\":\"a.png\"}", r.get("data").toString());
		// The app server is queried with the Matrix token and the app key.
		assertEquals("[token=tok&appkey=YOUR_QIHOO_APP_KEY]", asked.toString());
	}

	@Test
	public void cancelledLoginErrorAnswerOrInvalidUserGiveNoUser() throws Exception {
		// Three failures in turn: no token, an HTTP 500, and a user with empty data. Each must
		// answer result 0, and got waits until all three have arrived.
		Matrix.accessToken = null;
		qh.login();
		Matrix.accessToken = "tok";
		code = 500;
		qh.login();
		got("getUserAction", 2);
		code = 200;
		user = "{\"status\":\"ok\",\"data\":{}}";
		qh.login();
		got("getUserAction", 3);
		for (String r : received("getUserAction")) {
			assertEquals("0", new JSONObject(r).get("result"));
		}
	}

	@Test
	public void shareLogsInFirstAndAnswersTheGame() throws Exception {
		qh.share("Hi##there###enable_callback");
		// Waits for share screen 2069. The title and description are the text's two parts on
		// either side of ##.
		until(() -> screen() == 2069);
		assertEquals("Hi there", Matrix.lastIntent.getStringExtra("share_title") + " "
				+ Matrix.lastIntent.getStringExtra("share_desc"));
		Matrix.answer("shared");
		// Matrix's answer is passed to the game unchanged.
		assertEquals("[shared]", received("on360SDKShareResult").toString());
	}

	@Test
	public void inviteLogsInFirst() throws Exception {
		qh.invite("come");
		until(() -> screen() == 526);
		assertEquals("come", Matrix.lastIntent.getStringExtra("sms"));
	}

	@Test
	public void friendsOfTheUserOnly() throws Exception {
		// Before login this call answers an empty list. After login the four Matrix answers give
		// one list for errno 0 with data, then empty lists for errno 1, for missing data, and for
		// text that is not JSON.
		qh.getFriends();
		qh.login();
		got("getUserAction", 1);
		for (String answer : new String[] { "{\"errno\":0,\"data\":{\"all\":[{\"qid\":\"7\",\"username\":\"Bo\",\"avatar\":\"b\"}]}}",
				"{\"errno\":1}", "{\"errno\":0}", "oops" }) {
			qh.getFriends();
			Matrix.answer(answer);
		}
		String none = "{\"platformName\":\"qihoo\",\"friendIds\":[]}";
		assertEquals(Arrays.asList(none, none.replace("[]", "[{\"id\":\"7\",\"name\":\"Bo\",\"icon\":\"b\"}]"),
				none, none, none), received("getFriendsAction"));
	}

	@Test
	public void payLogsInThenAnswersTheGame() throws Exception {
		// error_code 0 means success. No login happens before the purchase, yet the intent carries
		// qihoo_user_id 42 from the app server, so the user is fetched during pay.
		Matrix.payAnswer = "{\"error_code\":0,\"error_msg\":\"\"}";
		IAPWrapper.init("");
		IAPWrapper.purchase(PAY);
		JSONObject r = got("purchaseAction", 1);
		assertEquals("Qihoo success Gem", r.get("platform") + " " + r.get("result") + " " + r.get("productID"));
		assertEquals("42 600", Matrix.lastIntent.getStringExtra("qihoo_user_id") + " "
				+ Matrix.lastIntent.getStringExtra("amount"));
		until(() -> bi.size() == 2);
		// The gateway gets tag 5 twice, first start and then the result.
		assertEquals("[5 start, 5 success]", bi.toString());
	}

	@Test
	public void payAnswerCodes() throws Exception {
		IAPWrapper.init("");
		qh.login();
		got("getUserAction", 1);
		// Code -1 answers cancel, 1 answers fail with error_msg as the reason, 2 sends no
		// purchaseAction but reports purchasing, and the unreadable "x" answers error -1. That is
		// three answers for four purchases.
		for (String c : new String[] { "-1", "1", "2", "x" }) {
			Matrix.payAnswer = "{\"error_code\":" + c + ",\"error_msg\":\"m\"}";
			IAPWrapper.purchase(PAY);
		}
		String results = "";
		for (String r : received("purchaseAction")) {
			results += new JSONObject(r).get("result") + " " + new JSONObject(r).get("reason") + ",";
		}
		assertEquals("cancel user cancelled.,fail m,error -1,", results);
		until(() -> bi.size() == 8);
		assertEquals("[5 start, 5 cancel, 5 start, 5 fail, 5 start, 5 purchasing, 5 start, 5 error]", bi.toString());
	}

	@Test
	public void exitDialogButtonZeroStays() throws Exception {
		DeviceManager.exitGame();
		idle();
		// 2050 is the exit dialog's function code. which 0 keeps the activity running, and which 1
		// finishes it.
		assertEquals(2050, screen());
		Matrix.answer("{\"which\":0}");
		assertFalse(game.isFinishing());
		DeviceManager.exitGame();
		idle();
		Matrix.answer("{\"which\":1}");
		assertTrue(game.isFinishing());
	}

	@Test
	public void startStartsPushAndStatistics() {
		// Push and statistics are both started with the game activity itself.
		assertSame(game, QPushAgent.started);
		assertSame(game, QHStatDo.started);
	}

	@Test
	public void wechatEntryHandsItsIntentToMatrix() {
		// The qihoo package's WXEntryActivity passes its intent to Matrix as function 2070 with
		// its extras kept, then finishes.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx", 3)).setup().get();
		assertEquals(2070, screen());
		assertEquals(3, Matrix.lastIntent.getIntExtra("wx", 0));
		assertTrue(wx.isFinishing());
	}
}
