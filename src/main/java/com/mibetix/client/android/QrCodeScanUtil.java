/*
 * Starts an external QR scanner through its SCAN intent from the activity set in onCreate, and
 * reports every outcome to native code as JSON through DeviceManager.nativeCall under
 * scanQrCodeAction. The activity must forward its onActivityResult here, because success and
 * cancel are reported there. A missing activity, no matching scanner or a failed start reports
 * fail right away.
 */
package com.mibetix.client.android;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;

import org.json.JSONException;
import org.json.JSONObject;

/** asks a QR scanner app (the Barcode Scanner intent) for a code and hands the answer to the game */
public class QrCodeScanUtil {
	private static final String TAG = "QrCodeScanUtil";
	private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";
	private static final String QR_CODE_ACTION = "scanQrCodeAction";
	private static final int REQUEST_CODE = 0x0000c0de;

	private static QrCodeScanUtil _instance = null;
	private Activity _activity;

	public static QrCodeScanUtil getInstanse() {
		if (_instance == null) {
			_instance = new QrCodeScanUtil();
		}
		return _instance;
	}

	public void onCreate(Activity activity) {
		_activity = activity;
	}

	public void scan(String scanStr) {
		Intent intent = new Intent(SCAN_ACTION);
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		if (!TextUtils.isEmpty(scanStr)) {
			intent.putExtra("PROMPT_MESSAGE", scanStr);
		}
		// Without a scanner the game still gets an answer, {"result":"fail","text":""}, so it is
		// never left waiting.
		if (_activity == null || !DeviceManager.isIntentAvailable(_activity, intent)) {
			Log.w(TAG, "no QR scanner found");
			DeviceManager.nativeCall(QR_CODE_ACTION, buildScanJson("fail", ""));
			return;
		}
		try {
			_activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
			DeviceManager.nativeCall(QR_CODE_ACTION, buildScanJson("fail", ""));
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests the activity started are ignored; only REQUEST_CODE matches
		// the scan launched above.
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// A cancelled scan and a result that carries no data both report cancel with empty text.
		if (resultCode == Activity.RESULT_OK && data != null) {
			DeviceManager.nativeCall(QR_CODE_ACTION, buildScanJson("success", data.getStringExtra("SCAN_RESULT")));
		} else {
			DeviceManager.nativeCall(QR_CODE_ACTION, buildScanJson("cancel", ""));
		}
	}

	/**
	 * Builds, for example, {"result":"success","text":"abc"}; a null text becomes "", and if
	 * building the JSON fails an empty string is returned rather than null.
	 */
	private String buildScanJson(String result, String text) {
		String jsonStr = "";
		try {
			JSONObject json = new JSONObject();
			json.put("result", result);
			json.put("text", text == null ? "" : text);
			jsonStr = json.toString();
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);
		}
		return jsonStr;
	}
}
