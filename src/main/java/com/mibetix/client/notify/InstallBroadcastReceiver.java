/*
 * Reports an app install's Play Store referrer to a fixed HTTP endpoint. onReceive stores three
 * values in instance fields: the referrer, the SIM operator's country digits and a device
 * identifier. It then starts an AsyncTask whose doInBackground builds a GET URL from those fields,
 * sends it and ignores the response.
 */
package com.mibetix.client.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InstallBroadcastReceiver extends BroadcastReceiver {

	static String BASE_URL = "http://203.0.113.46/jelly_cm_install/blast/cm_install";

	private String referrerString;
	private String mcc;
	private String deviceId;
	
	/**
	 *  在后台发送安装信息
	 */
	private void sendRequestInBackground() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Only the referrer is URL-encoded; deviceId and mcc go into the query as they
				// are.
				String url = BASE_URL
						+ "?deviceId=" + deviceId
						+ "&cid=" + Uri.encode(referrerString) 
						+ "&mcc=" + mcc;
				HttpGet httpGet = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					httpClient.execute(httpGet);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on both success and failure, so each request's client releases its
					// connections.
					httpClient.getConnectionManager().shutdown();
				}
				return "";
			}

			@Override
			protected void onPostExecute(String str) {
			}

		}.execute(null, null, null);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			referrerString = intent.getExtras().getString("referrer");
			// 判断运营商
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			mcc = (tm != null) ? tm.getSimOperator() : "";
			if (!TextUtils.isEmpty(mcc)) {
				// Keeps the first three digits of the operator code, so 46001 becomes 460; this
				// assumes the code has at least three characters.
				mcc = mcc.substring(0, 3);
			}
			
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// ANDROID_ID 无效时改用设备的 deviceId
			if ((deviceId == null) || deviceId.equals("9774d56d682e549c") || deviceId.length() < 15) {
				deviceId = (tm != null) ? tm.getDeviceId() : "";
			}
			sendRequestInBackground();
		}
	}
}
