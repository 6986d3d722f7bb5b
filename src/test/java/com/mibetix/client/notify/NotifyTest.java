/*
 * Robolectric tests of local notifications. A JSON registration schedules an alarm; firing the
 * alarm broadcasts to the notifier, which shows a notification and, when a url was given, posts a
 * BI body to it. A loopback HttpServer, started before each test, queues the path and body of
 * every request, so tests can wait for the post without a real network.
 */
package com.mibetix.client.notify;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mibetix.platform.SomeUtils;
import com.mibetix.testing.GameTestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.InflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotifyTest extends GameTestCase {
	/**
	 * Each entry is the request URI and the raw body bytes; the server's thread adds them and
	 * request() takes them out.
	 */
	private final LinkedBlockingQueue<Object[]> requests = new LinkedBlockingQueue<>();
	private HttpServer server;
	private String url;
	private Application app;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager shown;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(new Object[] { ex.getRequestURI().toString(), ex.getRequestBody().readAllBytes() });
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		app = startGame().get().getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		shown = shadowOf(app.getSystemService(NotificationManager.class));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private Object[] request() throws Exception {
		// Waits up to ten seconds for the next request and gives null if none arrives.
		return requests.poll(10, TimeUnit.SECONDS);
	}

	private static void register(String type, String content) {
		AndroidNotificationManager.registerNotification("{type:" + type + ",content:'" + content + "',time:60}");
	}

	@Test
	public void scheduledNotificationShowsAndPostsBi() throws Exception {
		// A registration with empty content schedules nothing, as the next assertion shows.
		register("3", "");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		AndroidNotificationManager.registerNotification("{uid:7,type:3,key:k,url:'" + url
				+ "',content:'Hi',time:60,generateParams:'{\"uid\":7}'}");
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// time is in seconds: 60 sets the alarm 60000 ms after the current elapsed realtime.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
		Intent extras = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("Jelly Blast 7 k", extras.getStringExtra("notifyTitle") + " " + extras.getStringExtra("notifyUID")
				+ " " + extras.getStringExtra("notifyKey"));
		alarms.fireAlarm(alarm);
		idle();
		// The notification is looked up by its type, 3, which serves as its id.
		Notification n = shown.getNotification(3);
		assertEquals("Jelly Blast", n.extras.getString(Notification.EXTRA_TITLE));
		Intent launch = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("com.mibetix.jellyblast.Launcher" + url, launch.getComponent().getClassName() + launch.getStringExtra("notifyURL"));
		Object[] post = request();
		assertEquals("/", post[0]);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InflaterOutputStream inflater = new InflaterOutputStream(body);
		// The body is undone in reverse: the same XOR used to encode it, then zlib inflation,
		// giving the JSON from generateParams with sceneId equal to the type.
		inflater.write(SomeUtils.en_deCode((byte[]) post[1]));
		inflater.close();
		assertEquals("{\"uid\":7,\"data\":{\"sceneId\":3,\"statusId\":0}}", body.toString());
	}

	@Test
	public void bigViewAndQuietHours() {
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		try {
			for (int hour : new int[] { 3, 12 }) {
				// The default zone is shifted so local time reads 3 and then 12. At 3 the
				// non-empty bigContentTitle gives the big view and title, and no sound is set; at
				// 12 the empty big title gives the plain title and a sound.
				TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "Q"));
				app.sendBroadcast(new Intent(app, NotificationBroadcaster.class).putExtra("notifyType", "4")
						.putExtra("notifyTitle", "Title").putExtra("bigContentTitle", hour == 3 ? "Big" : ""));
				idle();
				Notification n = shown.getNotification(4);
				assertEquals(hour == 3 ? "Big" : "Title", n.extras.getString(Notification.EXTRA_TITLE));
				assertEquals(hour == 3, n.bigContentView != null);
				assertEquals(hour == 3, n.sound == null);
			}
		} finally {
			// The default zone is JVM-wide, so it is restored even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void cancelClearsShownAndTypesToTen() {
		register("0", "a");
		register("10", "b");
		register("11", "c");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		assertEquals(1, shown.getAllNotifications().size());
		AndroidNotificationManager.cancelNotification();
		assertTrue(shown.getAllNotifications().isEmpty());
		// One alarm stays scheduled, which is consistent with cancelNotification reaching types 0
		// to 10 and leaving type 11.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void installReferrerReportsDevice() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		tm.setSimOperator("46001");
		tm.setDeviceId("860000000000001");
		InstallBroadcastReceiver.BASE_URL = url + "/install";
		// Pairs of ANDROID_ID and the deviceId expected in the report: a null id and
		// 9774d56d682e549c both fall back to the telephony device id, while any other id is sent
		// as it is.
		String[] ids = { null, "860000000000001", "9774d56d682e549c", "860000000000001", "0123456789abcdef", "0123456789abcdef" };
		for (int i = 0; i < ids.length; i += 2) {
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ids[i]);
			app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad&x=1"));
			idle();
			// The referrer is URL-encoded into cid, turning = and & into %3D and %26, and mcc is
			// the first three digits of the sim operator.
			assertEquals("/install?deviceId=" + ids[i + 1] + "&cid=utm_source%3Dad%26x%3D1&mcc=460", request()[0]);
		}
	}
}
