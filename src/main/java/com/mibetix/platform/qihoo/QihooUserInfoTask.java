/*
 * doRequest builds a GET URL for the app server, doGet fetches it on an AsyncTask background
 * thread, and the listener gets the parsed user on the main thread. Every failure ends with the
 * listener receiving null: a non-200 reply, any exception, or a reply that QihooUserInfo.parseJson
 * cannot accept.
 */
package com.mibetix.platform.qihoo;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mibetix.platform.CrashManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** asks the game's app server for the 360 user behind an access token */
public class QihooUserInfoTask {
	static final String TAG = "QihooUserInfoTask";

	/** the game's app server's user info address */
	public static String appServerUrl = "YOUR_APP_SERVER_URL";

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey, final QihooUserInfoListener listener) {
		// Both values are URL-encoded, so a token "a b" is sent as token=a%20b.
		String url = appServerUrl + "?token=" + Uri.encode(accessToken) + "&appkey=" + Uri.encode(appKey);
		doGet(url, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "user info: " + response);
				listener.onGotUserInfo(QihooUserInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
			}
		});
	}

	private void doGet(final String url, final SdkHttpListener listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and reading each give up after 10 seconds; the resulting
					// exception is caught below and becomes a null result.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						return null;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					// read returns -1 at the end of the stream, which ends the loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
					conn.disconnect();
					return out.toString("UTF-8");
				} catch (Exception e) {
					CrashManager.catchException(e, TAG);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String response) {
				if (response == null) {
					listener.onCancelled();
				} else {
					listener.onResponse(response);
				}
			}
		}.execute();
	}
}
