/*
 * Splash screen that, when launched with notification extras holding a non-empty URL, reports a
 * click to that URL on a background thread, and on the splash animation's end opens AppActivity
 * and closes itself. The click report runs apart from the animation, so leaving the splash does
 * not wait for the request.
 */
package com.mibetix.jellyblast;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppSplashActivity extends JellyBaseSplashActivity {

	protected String notifyURL = null;

	protected String uid = null, type = null, key = null;

	private void sendRequestInBackground() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Each value is URL-encoded before it is joined, so uid "7", type "3" and key "k"
				// give the query ?uid=7&type=3&key=k&status=click.
				String requestStr = notifyURL + "?uid=" + Uri.encode(uid) + "&type=" + Uri.encode(type) + "&key=" + Uri.encode(key)
						+ "&status=click";
				HttpClient httpClient = new DefaultHttpClient();
				try {
					httpClient.execute(new HttpGet(requestStr));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down whether the request succeeded or threw,
					// and a failure is only printed, so the splash never hears of it.
					httpClient.getConnectionManager().shutdown();
				}
				return "";
			}
		}.execute((Void) null);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		startActivity(new Intent(this, AppActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			uid = extras.getString("notifyUID");
			type = extras.getString("notifyType");
			key = extras.getString("notifyKey");
			notifyURL = extras.getString("notifyURL");
			if (!TextUtils.isEmpty(notifyURL)) {
				sendRequestInBackground();
			}
		}
	}
}
