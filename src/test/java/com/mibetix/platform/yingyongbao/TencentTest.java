/*
 * Tests, under the Tencent channel's package, that the game drives the MSDK, WeChat and Midas test
 * doubles. Lifecycle calls are mirrored into WGPlatform.log, and WeChat shares made through
 * WeixinJniInterface end up as WGPlatform.lastShare records. WeChat's share answers can reach the
 * running game as a new intent or come in through TencentSplashActivity; either way they return to
 * the game as callbackMessageResp messages. Purchases go through IAPWrapper, with the Midas answer
 * set beforehand in APMidasPayAPI.resultCode. Each test starts from startGame or startLauncher,
 * and reads the game's messages back with received.
 */
package com.mibetix.platform.yingyongbao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mibetix.jellyblast.AppActivity;
import com.mibetix.jellyblast.TencentSplashActivity;
import com.mibetix.platform.weixin.WeixinJniInterface;
import com.mibetix.purchase.IAPWrapper;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponseInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiImplV10;
import com.tencent.msdk.api.WGPlatform;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.mibetix.platform.weixin.WechatTest.installWeChat;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@ChannelRunner.Channel("com.tencent.tmgp.jellyblast")
public class TencentTest extends GameTestCase {

	/** WeChat's answer to a share, as MSDK gets it */
	static Intent shareAnswer(int errCode) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// errCode is the only field set, and it comes back unchanged as the errCode of
		// callbackMessageResp; shareAnswer(-2), for example, is expected as "errCode":"-2".
		resp.errCode = errCode;
		Bundle b = new Bundle();
		resp.toBundle(b);
		return new Intent().putExtras(b);
	}

	@Test
	public void msdkFollowsTheGame() {
		ActivityController<AppActivity> game = startGame();
		// After start no app id is registered with WXApiImplV10, and WeChat reports absent ("0")
		// until installWeChat makes it "1".
		assertNull(WXApiImplV10.registeredAppId);
		assertEquals("0", WeixinJniInterface.isWXAppInstalled());
		installWeChat();
		assertEquals("1", WeixinJniInterface.isWXAppInstalled());
		// Request code 7 is the number the expected log shows as onActivityResult(7) once
		// receiveResult delivers the answer.
		game.get().startActivityForResult(new Intent("pick"), 7);
		shadowOf(game.get()).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
		// A new intent is forwarded as a second handleCallback; the first comes from the launch.
		game.newIntent(new Intent());
		game.pause().stop().restart().resume().pause().stop().destroy();
		// Every forwarded call appears once in this order, each followed by a space.
		assertEquals("Initialized(YOUR_WECHAT_APP_ID_TMGP) handleCallback onResume onActivityResult(7) "
				+ "handleCallback onPause onStop onRestart onResume onPause onStop onDestroy ", WGPlatform.log);
	}

	@Test
	public void sharesThroughMsdk() throws Exception {
		ActivityController<AppActivity> game = startGame();
		// A 3-byte image, so the text share's record ends in its byte length 3.
		File img = File.createTempFile("img", ".png");
		Files.write(img.toPath(), new byte[3]);
		WeixinJniInterface.sendTextContent(0, "t", "d", img.getPath(), "http://l", "");
		assertEquals("WGSendToWeixin(t,d,3)", WGPlatform.lastShare);
		installWeChat();
		WeixinJniInterface.sendLinkContent(1, "t", "d", "images/android-logo-mask.png", "http://l", "");
		assertEquals("WGSendToWeixinWithUrl(WechatScene_Timeline,t,d,http://l,12104)", WGPlatform.lastShare);
		// Nothing is asserted right after the calls with none.png and /none.png; only the answer
		// list below covers them.
		WeixinJniInterface.sendLinkContent(0, "t", "d", "none.png", "http://l", "");
		WeixinJniInterface.sendImageContent(0, "", "t", "", new byte[5]);
		// 5 is the length of the byte array passed in.
		assertEquals("WGSendToWeixinWithPhoto(WechatScene_Session,5)", WGPlatform.lastShare);
		WeixinJniInterface.sendImageFile(0, "", "t", "", "/none.png");
		WeixinJniInterface.sendImageFile(1, "", "t", "", img.getPath());
		assertEquals("WGSendToWeixinWithPhotoPath(WechatScene_Timeline," + img.getPath() + ")", WGPlatform.lastShare);
		game.newIntent(shareAnswer(0));
		Robolectric.buildActivity(TencentSplashActivity.class, shareAnswer(-2)).setup();
		Robolectric.buildActivity(TencentSplashActivity.class, shareAnswer(-2).putExtra("KEY_START_FROM_HALL", true)).setup();
		String noFile = "{\"status\":\"no this file\",\"errCode\":\"-334\"}";
		// Five answers are expected in all, while the two splash launches both carry -2, so only
		// one -2 appears in the list.
		assertEquals(Arrays.asList("{\"status\":\"1\",\"errCode\":\"-1\"}", noFile, noFile,
				"{\"status\":\"1\",\"errCode\":\"0\"}", "{\"status\":\"1\",\"errCode\":\"-2\"}"),
				received("callbackMessageResp"));
	}

	@Test
	public void launcherHandsItsWakeUpIntentToMsdk() throws Exception {
		Activity splash = startLauncher(shareAnswer(0)).get();
		assertSame(TencentSplashActivity.class, splash.getClass());
		// Two seconds of main-looper time let the splash's delayed start of the next activity run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The game is built from the intent the splash started, so the share answer it carried
		// reaches the game.
		Robolectric.buildActivity(AppActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		assertEquals(Arrays.asList("{\"status\":\"1\",\"errCode\":\"0\"}"), received("callbackMessageResp"));
	}

	@Test
	public void purchaseThroughMidas() throws Exception {
		startGame();
		// Without a resultCode set, the first purchase is expected as cancel.
		IAPWrapper.init("");
		String buy = "{\"productID\":\"SomeGoldGem\",\"price\":6,\"productName\":\"g\",\"platform\":\"Tencent\"}";
		IAPWrapper.purchase(buy);
		APMidasPayAPI.resultCode = APMidasResponseInfo.PAYRESULT_SUCC;
		IAPWrapper.purchase(buy);
		APMidasPayAPI.resultCode = -1;
		IAPWrapper.purchase(buy);
		String results = "";
		for (String r : received("purchaseAction")) {
			JSONObject json = new JSONObject(r);
			results += json.getString("platform") + ":" + json.getString("result") + ":" + json.getString("productID") + " ";
		}
		assertEquals("Tencent:cancel:SomeGoldGem Tencent:success:SomeGoldGem Tencent:fail:SomeGoldGem ", results);
	}
}
