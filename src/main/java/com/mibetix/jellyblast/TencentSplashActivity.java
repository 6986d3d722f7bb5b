/*
 * Acts as a splash screen that can report a notification click, pass platform callbacks on to
 * WGPlatform, and hand off to the game. When the launch extras carry a non-empty notifyURL,
 * onCreate sends a one-shot GET in the background with uid, type, key and status=click. The launch
 * intent and any later intent go to WGPlatform.handleCallback only when AppActivity already exists
 * and the intent is not a hall wake-up. When its animation ends, the activity either just closes
 * or first starts AppActivity, then finishes itself after a delay.
 */
package com.mibetix.jellyblast;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.tencent.msdk.api.WGPlatform;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TencentSplashActivity extends JellyBaseSplashActivity implements Animation.AnimationListener {
	/**
	 * Set in onCreate; onAnimationEnd reads the launch intent through this static rather than
	 * through the activity itself.
	 */
	public static TencentSplashActivity instance = null;

	protected String notifyURL = null;
	protected String uid = null;
	protected String type = null;
	protected String key = null;

	private void sendRequestInBackground()
	{
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				// With notifyURL "N", uid "a b", type "t" and key "k", this builds
				// "N?uid=a%20b&type=t&key=k&status=click".
				String urlstring = notifyURL + "?"
						+ "uid=" + Uri.encode(uid) + "&"
						+ "type=" + Uri.encode(type) + "&"
						+ "key=" + Uri.encode(key) + "&"
						+ "status=click";

				HttpGet httpGet = new HttpGet(urlstring);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					httpClient.execute(httpGet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether execute succeeded or threw, so the connection manager is
					// released in every case; the response itself is never read.
					httpClient.getConnectionManager().shutdown();
				}

				return "";
			}

			@Override
			protected void onPostExecute(String result) {
			}
		}.execute(null, null, null);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// If AppActivity is already running, the splash only closes, after 1000 ms.
		int delayMillis = 0;
		if(AppActivity.getInstance() != null) {
			delayMillis = 1000;
		} else {
			// Otherwise the launch intent, with its extras, is retargeted to AppActivity and
			// started, and the splash closes after 3000 ms.
			Intent intent = instance.getIntent();
			intent.setClass(this, AppActivity.class);
			startActivity(intent);
			delayMillis = 3000;
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
			public void run() {
				finish();
			}
		}, delayMillis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		Bundle bundle= getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("notifyUID");
			type = bundle.getString("notifyType");
			key = bundle.getString("notifyKey");
			notifyURL = bundle.getString("notifyURL");
			
			// The click report is sent only when a URL is present; uid, type and key are still
			// read without it.
			if (!TextUtils.isEmpty(notifyURL)) sendRequestInBackground();
		}
		
		if(AppActivity.getInstance() != null && !WGPlatform.wakeUpFromHall(getIntent())) {
			WGPlatform.handleCallback(getIntent());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(AppActivity.getInstance() != null && !WGPlatform.wakeUpFromHall(intent)) {
			WGPlatform.handleCallback(intent);
		}
	}
}
