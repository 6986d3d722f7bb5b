/*
 * Checks WeChat on the oppo channel through WeixinJniInterface: app registration, the installed
 * check, auth login, sharing of text, links and images, pay answers through WXPayEntryActivity,
 * and the prepay HTTP round trip. installWeChat adds com.tencent.mm to the package manager. answer
 * plays WeChat's reply by packing a response into a Bundle and starting the given entry activity
 * with it as extras. Requests are read from WXApiImplV10.lastReq, and replies from what received
 * returns for each callback action.
 */
package com.mibetix.platform.weixin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.mibetix.jelly.oppo.wxapi.WXEntryActivity;
import com.mibetix.jelly.oppo.wxapi.WXPayEntryActivity;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.purchase.IAPWechatWrapper;
import com.mibetix.purchase.IAPWrapper;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;
import com.mibetix.utils.HttpUtil;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXApiImplV10;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@ChannelRunner.Channel("com.mibetix.jelly.oppo")
public class WechatTest extends GameTestCase {
	/**
	 * The reply to a share sent before WeChat is installed. The login's bare sendReqError reply
	 * carries no errCode.
	 */
	static final String SEND_ERROR = "{\"status\":\"sendReqError\",\"errCode\":\"-33333\"}";

	public static void installWeChat() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	/** WeChat answers by starting the channel's entry activity */
	static Activity answer(Class<? extends Activity> entry, BaseResp resp) {
		Bundle b = new Bundle();
		resp.toBundle(b);
		return Robolectric.buildActivity(entry, new Intent().putExtras(b)).setup().get();
	}

	@Test
	public void registersAndTellsIfInstalled() {
		startGame();
		assertEquals("YOUR_WECHAT_APP_ID_OPPO", WXApiImplV10.registeredAppId);
		// The installed state is the string "0" or "1".
		assertEquals("0", WeixinJniInterface.isWXAppInstalled());
		installWeChat();
		assertEquals("1", WeixinJniInterface.isWXAppInstalled());
	}

	@Test
	public void login() throws Exception {
		startGame();
		// Sent before install, so it is answered with a bare sendReqError.
		WeixinJniInterface.sendAuthRequest("snsapi_userinfo", "s1", "");
		installWeChat();
		WeixinJniInterface.sendAuthRequest("snsapi_userinfo", "s1", "");
		SendAuth.Req req = (SendAuth.Req) WXApiImplV10.lastReq;
		assertEquals("snsapi_userinfo s1", req.scope + " " + req.state);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "c1";
		resp.state = "s1";
		resp.url = "u1";
		answer(WXEntryActivity.class, resp);
		// This third request, with state s2, gets no reply and must end in "login time out" with
		// errCode -33333. The loop waits up to eight seconds for three answers, and the extra 500
		// ms lets a late fourth answer show up in the comparison.
		WeixinJniInterface.sendAuthRequest("snsapi_userinfo", "s2", "");
		for (int i = 0; i < 80 && received("callbackAuthResp").size() < 3; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		assertEquals(Arrays.asList("{\"status\":\"sendReqError\"}",
				"{\"status\":\"1\",\"errCode\":\"0\",\"code\":\"c1\",\"state\":\"s1\",\"url\":\"u1\"}",
				"{\"status\":\"login time out\",\"errCode\":\"-33333\"}"), received("callbackAuthResp"));
	}

	@Test
	public void share() throws Exception {
		startGame();
		// Sent before install, so it is answered with SEND_ERROR. After install the same call
		// yields thumbData from the asset path.
		WeixinJniInterface.sendTextContent(0, "t", "hello", "images/android-logo-mask.png", "http://l", "");
		installWeChat();
		File png = File.createTempFile("thumb", ".png");
		FileOutputStream out = new FileOutputStream(png);
		// Writes a 4 by 4 PNG to a temporary file so the link and image calls have a real file to
		// read.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		WeixinJniInterface.sendTextContent(0, "t", "hello", "images/android-logo-mask.png", "http://l", "");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImplV10.lastReq;
		assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
		assertNotNull(req.message.thumbData);
		WeixinJniInterface.sendLinkContent(1, "t", "d", png.getPath(), "http://l", "");
		req = (SendMessageToWX.Req) WXApiImplV10.lastReq;
		// Scene 1 is passed through as req.scene.
		assertEquals("1 http://l", req.scene + " " + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// A missing thumb file sends nothing, so lastReq stays the same, and it answers "no this
		// file" with -334.
		WeixinJniInterface.sendLinkContent(1, "t", "d", "none.png", "http://l", "");
		assertSame(req, WXApiImplV10.lastReq);
		WeixinJniInterface.sendImageContent(0, "", "t", "", java.nio.file.Files.readAllBytes(png.toPath()));
		assertNotNull(((WXImageObject) ((SendMessageToWX.Req) WXApiImplV10.lastReq).message.mediaObject).imageData);
		WeixinJniInterface.sendImageFile(0, "", "t", "", png.getPath());
		assertEquals(png.getPath(), ((WXImageObject) ((SendMessageToWX.Req) WXApiImplV10.lastReq).message.mediaObject).imagePath);
		// A missing image file gives the second no-file answer.
		WeixinJniInterface.sendImageFile(0, "", "t", "", "/none.png");
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = -2;
		// WeChat's errCode -2 reaches the game as status 1 with errCode -2.
		answer(WXEntryActivity.class, resp);
		String noFile = "{\"status\":\"no this file\",\"errCode\":\"-334\"}";
		assertEquals(Arrays.asList(SEND_ERROR, noFile, noFile, "{\"status\":\"1\",\"errCode\":\"-2\"}"),
				received("callbackMessageResp"));
	}

	@Test
	public void payAnswers() throws Exception {
		PayResp resp = new PayResp();
		resp.prepayId = "p1";
		// Before the game runs, the pay entry starts AppActivity instead of answering.
		Activity entry = answer(WXPayEntryActivity.class, resp);
		assertEquals(AppActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		startGame();
		IAPWrapper.init("");
		answer(WXPayEntryActivity.class, resp);
		// A repeat errCode 0 answer for the same prepayId p1 adds no purchaseAction, so only one
		// success is expected. Then -2 gives cancel and -1 gives fail, all with orderID p1.
		answer(WXPayEntryActivity.class, resp);
		resp.errCode = -2;
		answer(WXPayEntryActivity.class, resp);
		resp.errCode = -1;
		answer(WXPayEntryActivity.class, resp);
		String results = "";
		for (String r : received("purchaseAction")) {
			JSONObject json = new JSONObject(r);
			results += json.getString("result") + ":" + json.getString("orderID") + " ";
		}
		assertEquals("success:p1 cancel:p1 fail:p1 ", results);
	}

	@Test
	public void prepayAnswerThroughHttpUtil() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server echoes the request body, so the decoded map shows exactly what httpPost sent.
		server.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/unifiedorder";
		String xml = "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg>成功</return_msg>"
				+ "<prepay_id>wx201</prepay_id></xml>";
		// The XML's UTF-8 bytes are re-read as ISO8859-1 so that each byte becomes one char.
		// Decoding the echo as UTF-8 gives back 成功 only if httpPost writes each char as one byte.
		byte[] answer = HttpUtil.httpPost(url, new String(xml.getBytes("UTF-8"), "ISO8859-1"));
		server.stop(0);
		Map<String, String> map = IAPWechatWrapper.newInstance().decodeXml(new String(answer, "UTF-8"));
		assertEquals("SUCCESS 成功 wx201", map.get("return_code") + " " + map.get("return_msg") + " " + map.get("prepay_id"));
		// The server is already stopped, so this post fails and httpPost returns null.
		assertNull(HttpUtil.httpPost(url, xml));
	}
}
