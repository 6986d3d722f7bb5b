/*
 * Robolectric tests of DeviceManager's static device helpers, run against a started AppActivity
 * whose package, telephony, connectivity, Wi-Fi and clipboard services are shadowed. Each test
 * stubs a service, calls a helper and checks the string it returns, the intent it starts or what
 * the game receives. started() idles the main looper before reading the next started activity, so
 * any work posted to the main thread has already run. resolve() registers a fake handler for one
 * intent, so helpers that ask the package manager find an app for it.
 */
package com.mibetix.client.jni;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;
import com.mibetix.testing.GameTestCase;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import static com.mibetix.client.jni.DeviceManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DeviceServicesTest extends GameTestCase {
	private ActivityController<AppActivity> controller;
	private AppActivity game;
	private ShadowPackageManager pm;
	private ShadowTelephonyManager tm;

	@Before
	public void start() {
		controller = startGame();
		game = controller.get();
		// Granted first so the helpers that read the device id, SIM and operator get the stubbed
		// values.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		pm = shadowOf(game.getPackageManager());
		tm = shadowOf(game.getSystemService(TelephonyManager.class));
	}

	private Intent started() {
		idle();
		return shadowOf(game).getNextStartedActivity();
	}

	/**
	 * The fake entry matches this exact intent only, so each case must build the same intent the
	 * helper queries.
	 */
	private void resolve(Intent intent, String pkg) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		pm.addResolveInfoForIntent(intent, ri);
	}

	@Test
	public void deviceReport() {
		tm.setSimOperator("46001");
		tm.setNetworkOperatorName("CU");
		tm.setDeviceId("86001");
		tm.setSimSerialNumber("8986011234567");
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		// The proxy in the report comes from these system properties and appears as proxy=px:8080.
		System.setProperty("http.proxyHost", "px");
		System.setProperty("http.proxyPort", "8080");
		String report = ToString();
		System.clearProperty("http.proxyHost");
		// The MAC address appears with its colons removed, and openUDID and IMEI both carry the
		// device id; the .* parts cover fields this test does not pin.
		assertTrue(report, report.matches("openUDID=86001; vendorID=0123456789abcdef; networkStatus=1; ispCode=2; .*; local="
				+ Locale.getDefault() + "; .*; macInfo=aabbccddeeff; proxy=px:8080; IMEI=86001; carrier=CU; wifiMacInfo=aabbccddeeff"));
		// MCC and MNC are the first three and the next two digits of the sim operator 46001; the
		// province 45 comes from the ICCID, as ispCodesAndProvinces checks in detail.
		assertEquals("460|01|8986011234567|45|1.0.0",
				getMCC() + "|" + getMNC() + "|" + getICCID() + "|" + getProvince() + "|" + getVersionName());
		assertTrue(getCpuTime().matches("\\d+") && getIP().matches("(\\d+\\.\\d+\\.\\d+\\.\\d+)?"));
		// With no active network the status becomes "0", and with no MAC address a 32-character
		// hex value is returned instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(wifi).setMacAddress(null);
		assertEquals("0", getNetworkStatus());
		assertTrue(getMacInfo().matches("[0-9a-f]{32}"));
	}

	@Test
	public void ispCodesAndProvinces() {
		// Each entry is operator=expected code; splitting "=1" gives an empty operator, which
		// checks that a missing operator counts as code 1, like 46000.
		for (String c : "46001=2 46006=2 46009=2 46003=3 46005=3 46011=3 46000=1 =1".split(" ")) {
			tm.setSimOperator(c.split("=")[0]);
			assertEquals(c, c.split("=")[1], getISPCode());
		}
		// Provinces follow the ICCID's leading digits, but the 12-digit 898600123456 gives 0 where
		// the 13-digit 8986001234567 gives 34, so length matters too; empty also gives 0.
		for (String c : "8986001234567=34 8986021234567=34 8986011234567=45 8986031234567=456 8986111234567=0 898600123456=0 =0"
				.split(" ")) {
			tm.setSimSerialNumber(c.split("=")[0]);
			assertEquals(c, c.split("=")[1], getProvince());
		}
	}

	@Test
	public void clipboard() {
		ClipboardManager clip = game.getSystemService(ClipboardManager.class);
		setClipboardValue("g7");
		// The looper is idled so whatever the setter posts has run before the clipboard is read.
		idle();
		assertEquals("g7", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("g7", getClipboardValue());
		clip.setPrimaryClip(ClipData.newPlainText("other", "copied"));
		// A clip set by another app must be returned after a pause and resume, not the value the
		// game set earlier.
		controller.pause().resume();
		assertEquals("copied", getClipboardValue());
	}

	@Test
	public void files() throws Exception {
		assertTrue(getExternalStoragePublicDirectory().endsWith("/Pictures"));
		File dir = game.getFilesDir();
		new File(dir, "a.png").createNewFile();
		new File(dir, "b.png").createNewFile();
		// The listing is a single comma-joined string in no fixed order, so it is sorted before
		// comparing.
		String[] names = getFileListInFolder(dir.getPath()).split(",");
		Arrays.sort(names);
		assertEquals("[a.png, b.png]", Arrays.toString(names));
		removeFile(dir + "/a.png");
		assertEquals("b.png", getFileListInFolder(dir.getPath()));
		assertEquals(game.getPackageCodePath(), getPackagePath());
	}

	@Test
	public void otherApps() {
		String page = "http://a.example/";
		openUrl(page);
		Intent view = started();
		// With no browser resolved, the view intent carries the page and no component, so the
		// joined string is the page followed by "null".
		assertEquals(page + null, view.getDataString() + view.getComponent());
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(page)).setComponent(browser), "com.android.browser");
		openUrl(page);
		// Once the stock browser resolves the page, openUrl targets that component directly.
		assertEquals(browser, started().getComponent());
		// isAppInstalled answers "1" or "0": the game itself is found, and com.tencent.mm is not.
		assertEquals("10", isAppInstalled(game.getPackageName()) + isAppInstalled("com.tencent.mm"));
		gotoWechat();
		assertEquals("com.tencent.mm.ui.LauncherUI", started().getComponent().getClassName());
		startMiGameActivity("com.x");
		// With no app resolving the migamecenter URI, nothing is started.
		assertNull(started());
		resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("migamecenter://opendlg/com.x")), "com.xiaomi.gamecenter");
		startMiGameActivity("com.x");
		assertEquals("migamecenter://opendlg/com.x", started().getDataString());
		// sendMail takes address##subject##text; this first call fails because no mailto handler
		// is resolved yet, and once one is, only the full three-part form returns "true".
		assertEquals("false", sendMail("a@b.c##S##T"));
		resolve(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:a@b.c")), "com.mail");
		assertEquals("falsefalse", sendMail("a@b.c##S") + sendMail(""));
		assertEquals("true", sendMail("a@b.c##S##T"));
		assertEquals("T", started().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storePages() {
		openDownloadUrl("https://play.google.com/store/apps/DETAILS?ID=com.x");
		// With no store app installed, the link is opened over http with the path and query in
		// lower case.
		assertEquals("http://play.google.com/store/apps/details?id=com.x", started().getDataString());
		resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"),
				"com.android.vending");
		openDownloadUrl("https://play.google.com/store/apps/details?id=com.x");
		Intent store = started();
		assertEquals("market://details?id=com.x com.android.vending", store.getDataString() + " " + store.getComponent().getPackageName());
		openDownloadUrl("http://a.example/apk");
		// A link that is not a store page is opened as given.
		assertEquals("http://a.example/apk", started().getDataString());
	}

	@Test
	public void qrScan() {
		// No scanner is resolved for this first scan, which produces the fail entry at the head of
		// the received list.
		scanQrCode("Scan");
		idle();
		resolve(new Intent("com.google.zxing.client.android.SCAN"), "com.google.zxing.client.android");
		for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED }) {
			scanQrCode("Scan");
			idle();
			Intent ask = shadowOf(game).getNextStartedActivityForResult().intent;
			assertEquals("Scan", ask.getStringExtra("PROMPT_MESSAGE"));
			// The same result intent carrying SCAN_RESULT is sent for OK and for cancel; only OK
			// passes the scanned text on to the game.
			shadowOf(game).receiveResult(ask, result, new Intent().putExtra("SCAN_RESULT", "g7"));
		}
		assertEquals("[{\"result\":\"fail\",\"text\":\"\"}, {\"result\":\"success\",\"text\":\"g7\"}, "
				+ "{\"result\":\"cancel\",\"text\":\"\"}]", received("scanQrCodeAction").toString());
	}

	@Test
	public void crashLogKeepsUserAndScene() {
		Cocos2dxHelper.setIntegerForKey("JELLY_USER_ID", 42);
		// The user id is stored before the activity is stopped and started again, and the log
		// prefix checked below carries user=42 and the scene set next.
		controller.pause().stop().start();
		CrashManager.setScene(9);
		CrashManager.catchException(new IllegalStateException("boom"), "Pay");
		CrashManager.e("Pay", "oops");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Pay");
		String entry = "[com.mibetix.jelly.qihoo user=42 scene=9] ";
		// catchException logs the exception's text after the prefix and keeps the throwable, while
		// e logs only the message after the same prefix.
		assertEquals(entry + "java.lang.IllegalStateException: boom|" + entry + "oops", logs.get(0).msg + "|" + logs.get(1).msg);
		assertNotNull(logs.get(0).throwable);
	}
}
