/*
 * Checks the game's own splash and the channel splashes when they are opened from a notification.
 * A local HTTP server on a free port records each request it gets. The splash is launched with
 * notification extras whose notifyURL points at that server. The test expects one click report
 * from each splash, and from the game's splash it also expects the logo and then a hand-off to
 * AppActivity.
 */
package com.mibetix.jellyblast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.mibetix.jelly.qihoo.R;
import com.mibetix.testing.GameTestCase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends GameTestCase {

	/** the splash shows its logo, then starts the next activity and ends */
	public static void assertSplash(Activity splash, int logo, Class<?> next) {
		ImageView view = splash.findViewById(R.id.splash_logo);
		// Compares resource ids through the drawable's Robolectric shadow, so the check is which
		// resource the image came from, not its pixels.
		assertEquals(logo, shadowOf(view.getDrawable()).getCreatedFromResId());
		// Moving the main looper two seconds ahead runs any delayed posts that are due by then; if
		// no activity has been started, getNextStartedActivity returns null and the next line
		// throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(next.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashFromNotificationReportsClickAndStartsGame() throws Exception {
		LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress when
		// notifyURL is built. Backlog 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().toString());
			// A length of -1 sends the 200 with no response body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSplashActivity.class)
					.putExtra("notifyUID", "7").putExtra("notifyType", "3").putExtra("notifyKey", "k 1")
					.putExtra("notifyURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/click");
			Activity splash = Robolectric.buildActivity(AppSplashActivity.class, intent).setup().get();
			// The extras are expected as uid, type and key, followed by status=click, with the
			// space in "k 1" encoded as %20. poll gives up after ten seconds and returns null,
			// which fails the comparison.
			assertEquals("/click?uid=7&type=3&key=k%201&status=click", requests.poll(10, TimeUnit.SECONDS));
			assertSplash(splash, R.drawable.mfp_splash_logo, AppActivity.class);
			// The same intent is pointed at each other splash class in turn, and each must send
			// the same report. There is one poll per activity, so a missing or extra request
			// shifts the queue and fails a later check.
			for (Class<? extends Activity> other : Arrays.asList(AiyouxiSplashActivity.class, TencentSplashActivity.class)) {
				Robolectric.buildActivity(other, intent.setClass(RuntimeEnvironment.getApplication(), other)).setup();
				assertEquals("/click?uid=7&type=3&key=k%201&status=click", requests.poll(10, TimeUnit.SECONDS));
			}
		} finally {
			// Stopping with delay 0 in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
