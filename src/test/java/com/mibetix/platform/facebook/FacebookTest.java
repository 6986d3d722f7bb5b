/*
 * Checks the Facebook integration of the cmcm channel: login answers, friend and invitable-friend
 * lists, the share and invite dialogs, event logging, fan and group pages, and the stored
 * advertising id. Each test starts the game and sets static fields on the Facebook or Google
 * classes (account, answers, answer, advertisingId) to choose the outcome. It then runs the
 * manager or DeviceManager call, idles, and compares what received returns for the game action as
 * a single string.
 */
package com.mibetix.platform.facebook;

import static com.mibetix.purchase.billing.GooglePlayBillingTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.testing.ChannelRunner;
import com.mibetix.testing.GameTestCase;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@ChannelRunner.Channel("com.jellyblast.cmcm")
public class FacebookTest extends GameTestCase {
	static final String NONE = "{\"platformName\":\"fb\"}";

	@Test
	public void loginSignsInTheGivenProfileElseCancels() {
		startGame();
		// A non-null account makes login answer that profile. The icon is built from the id as a
		// Graph picture URL of 200 by 200, and the email is empty.
		LoginManager.account = new Profile("7", "Ann");
		FacebookPlatformManager.getInstance().login();
		idle();
		assertEquals("[{\"platformName\":\"fb\",\"result\":\"1\",\"data\":{\"id\":\"7\",\"icon\":\"https:\\/\\/graph.facebook.com"
				+ "\\/7\\/picture?height=200&width=200\",\"name\":\"Ann\",\"email\":\"\"}}]", received("getUserAction").toString());
		LoginManager.getInstance().logOut();
		LoginManager.account = null;
		// With the account logged out and cleared, login answers on loginAction with result 0 and
		// adds nothing to getUserAction.
		FacebookPlatformManager.getInstance().login();
		idle();
		assertEquals("[{\"platform\":\"fb\",\"result\":\"0\"}]", received("loginAction").toString());
	}

	@Test
	public void friendsAndInvitableFriends() throws Exception {
		startGame();
		// A current token lets the friend requests run; the next test shows that without one, each
		// answer is NONE.
		AccessToken.setCurrentAccessToken(new AccessToken(null));
		// Maps each requested Graph path to the JSON answered for it. The friends path has no
		// leading slash and the invitable path has one.
		GraphRequest.answers = new JSONObject("{'me/friends':{data:[{id:'1',name:'Bo'}]},"
				+ "'/me/invitable_friends':{data:[{id:'t',name:'Cy',picture:{data:{url:'u'}}},{id:'t2',name:'Di'}]}}");
		FacebookPlatformManager.getInstance().getFriends();
		FacebookPlatformManager.getInstance().getInvitableFriends();
		idle();
		// A friend's icon is a built picture URL with an empty query. An invitable friend's icon
		// is picture.data.url, or empty when there is no picture, as for t2.
		assertEquals("[{\"platformName\":\"fb\",\"friendIds\":[{\"id\":\"1\",\"name\":\"Bo\",\"icon\":"
				+ "\"https:\\/\\/graph.facebook.com\\/1\\/picture?\"}]}]", received("getFriendsAction").toString());
		assertEquals("[{\"platformName\":\"fb\",\"friendIds\":[{\"id\":\"t\",\"name\":\"Cy\",\"icon\":\"u\"},"
				+ "{\"id\":\"t2\",\"name\":\"Di\",\"icon\":\"\"}]}]", received("getInvitableFriendsAction").toString());
	}

	@Test
	public void noTokenNoAnswerOrABadEntryGiveNoFriends() throws Exception {
		startGame();
		FacebookPlatformManager fb = FacebookPlatformManager.getInstance();
		// Three rounds fail in turn: no token, entries that lack a name or an id, and no answers
		// at all. Each round answers NONE, so each action receives three of them.
		fb.getFriends();
		fb.getInvitableFriends();
		AccessToken.setCurrentAccessToken(new AccessToken(null));
		GraphRequest.answers = new JSONObject("{'me/friends':{data:[{id:'1'}]},'/me/invitable_friends':{data:[{name:'Cy'}]}}");
		fb.getFriends();
		fb.getInvitableFriends();
		idle();
		GraphRequest.answers = null;
		fb.getFriends();
		fb.getInvitableFriends();
		idle();
		String none = "[" + NONE + ", " + NONE + ", " + NONE + "]";
		assertEquals(none, received("getFriendsAction").toString());
		assertEquals(none, received("getInvitableFriendsAction").toString());
	}

	@Test
	public void shareAndInviteAnswerTheDialogs() throws Exception {
		startGame();
		// With ShareDialog.answer unset, share and invite report FALSE. After answer p1 is set,
		// the photo share reports TRUE. The invite state arrives under the action name as spelled,
		// invitebleState.
		DeviceManager.sendShareContentRequest("http://l", "t", "c", "d", "http://p");
		DeviceManager.sendInviteRequest("http://app");
		idle();
		ShareDialog.answer = new Sharer.Result("p1");
		DeviceManager.sendPhoto(File.createTempFile("shot", ".png").getPath());
		idle();
		assertEquals("[FALSE, TRUE]", received("shareState").toString());
		assertEquals("[FALSE]", received("invitebleState").toString());
	}

	@Test
	public void eventsGoToTheLogger() {
		startGame();
		DeviceManager.logFacebookEvents("{type:'lvl',valueNum:3,data:{k:'v'}}");
		DeviceManager.logFacebookEvents("{type:'tap',data:{}}");
		// valueNum is logged as a double, 3.0, and a missing valueNum as "-". data becomes a
		// Bundle, which may be empty.
		assertEquals("[lvl 3.0 Bundle[{k=v}], tap - Bundle[{}]]", AppEventsLogger.events.toString());
	}

	@Test
	public void pagesOpenInTheAppWhenInstalledElseOnTheWeb() {
		ShadowActivity game = shadowOf(startGame().get());
		DeviceManager.openFacebookFansPage("42");
		// The Facebook app is not installed yet, so the fan page opens as a web URL.
		assertEquals("https://www.facebook.com/42", game.getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		DeviceManager.openFacebookGroupPage("9");
		assertEquals("fb://group/9", game.getNextStartedActivity().getDataString());
	}

	@Test
	public void advertisingIdIsStored() throws Exception {
		startGame();
		AdvertisingIdClient.advertisingId = "ad-1";
		DeviceManager.callAdvertisingID();
		// The id is stored later, so until polls the preference.
		until(() -> "ad-1".equals(Cocos2dxHelper.getStringForKey("google_advertising_id", "")));
	}
}
