package com.mibetix.utils;

import com.mibetix.platform.CrashManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	private static final String TAG = "HttpUtil";

	/**
	 * POSTs the body and gives the answer's bytes
	 * @param url
	 * @param body one char a byte (IAPWechatWrapper writes its XML so)
	 * @return null when the request fails
	 */
	public static byte[] httpPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			OutputStream out = conn.getOutputStream();
			out.write(body == null ? new byte[0] : body.getBytes("ISO8859-1"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				result.write(buf, 0, n);
			}
			in.close();
			return result.toByteArray();
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
