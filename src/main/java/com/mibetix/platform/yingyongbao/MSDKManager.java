/*
 * Routes WeChat sharing through the MSDK platform. onCreate initialises it with app ids chosen by
 * package name, registers a single observer and passes on the launch intent; the other lifecycle
 * methods forward to WGPlatform. The send methods first load or check the thumb or image and, when
 * it is missing, answer the game at once through DeviceManager with NO_FILE. Otherwise the answer
 * comes later through the observer, on the same callbackMessageResp channel. onCreate must run
 * before any other instance call, since _activity is set only there.
 */
package com.mibetix.platform.yingyongbao;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.CallbackFlag;
import com.tencent.msdk.consts.EPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * WeChat sharing through Tencent's MSDK (yingyongbao and tmgp builds); the answers reach the game
 * as WeixinPlatformManager's do: MSDK's share answer, or "no this file" when the thumb or image
 * is missing.
 */
public class MSDKManager {
	private static final String TAG = "MSDKManager";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String MSDK_KEY = "YOUR_MSDK_KEY";
	private static final String MEDIA_TAG = "MSG_INVITE";
	/**
	 * Sent to the game when a thumb can't be read or an image path doesn't exist.
	 */
	private static final String NO_FILE = "{\"status\":\"no this file\",\"errCode\":\"-334\"}";

	private static MSDKManager _instance = null;
	private Activity _activity;

	private MSDKManager() {

	}

	public static MSDKManager getInstance() {
		if (_instance == null) {
			_instance = new MSDKManager();
		}
		return _instance;
	}

	public static boolean isWXAppInstalled() {
		return WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin);
	}

	public void onCreate(Activity activity) {
		_activity = activity;
		MsdkBaseInfo baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = QQ_APP_ID;
		baseInfo.msdkKey = MSDK_KEY;
		// The tmgp package gets its own WeChat app id; any other package name gets the yingyongbao
		// one.
		baseInfo.wxAppId = "com.tencent.tmgp.jellyblast".equals(activity.getPackageName())
				? "YOUR_WECHAT_APP_ID_TMGP" : "YOUR_WECHAT_APP_ID_YINGYONGBAO";
		WGPlatform.Initialized(activity, baseInfo);
		WGPlatform.WGSetObserver(_observer);
		// The intent that launched the activity is handled the same way as intents that arrive
		// later.
		onNewIntent(activity.getIntent());
	}

	public void onNewIntent(Intent intent) {
		// An intent consumed by wakeUpFromHall is not handed to handleCallback; only the others
		// are.
		if (!WGPlatform.wakeUpFromHall(intent)) {
			WGPlatform.handleCallback(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		WGPlatform.onActivityResult(requestCode, resultCode, data);
	}

	public void onRestart() {
		WGPlatform.onRestart();
	}

	public void onResume() {
		WGPlatform.onResume();
	}

	public void onPause() {
		WGPlatform.onPause();
	}

	public void onStop() {
		WGPlatform.onStop();
	}

	public void onDestroy() {
		WGPlatform.onDestroy(_activity);
	}

	private static eWechatScene toScene(int scene) {
		// Scene 1 posts to the timeline; any other value, 0 included, goes to a chat session.
		return scene == 1 ? eWechatScene.WechatScene_Timeline : eWechatScene.WechatScene_Session;
	}

	/** the thumb's bytes from the assets, else from a file; null when neither holds it */
	private byte[] readThumb(String thumbName) {
		Log.d(TAG, "MSDKManager thumb image name is " + thumbName);
		try {
			InputStream is;
			try {
				is = _activity.getAssets().open(thumbName);
			} catch (IOException e) {
				is = new FileInputStream(thumbName);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4096-byte chunks until read returns -1, so a thumb of any size is read
			// whole.
			for (int n; (n = is.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.d(TAG, "MSDKManager " + e.getMessage());
			return null;
		}
	}

	public void sendTextContent(String title, String description, String thumbName, String link,
			String callback) {
		byte[] thumb = readThumb(thumbName);
		// Without a thumb nothing is sent and the game is answered at once; with one, only MSDK's
		// later answer through the observer reaches the game.
		if (thumb == null) {
			DeviceManager.nativeCall("callbackMessageResp", NO_FILE);
			return;
		}
		WGPlatform.WGSendToWeixin(title, description, MEDIA_TAG, thumb, thumb.length, "");
	}

	public void sendLinkContent(int scene, String title, String description, String thumbName,
			String url, String callback) {
		byte[] thumb = readThumb(thumbName);
		if (thumb == null) {
			DeviceManager.nativeCall("callbackMessageResp", NO_FILE);
			return;
		}
		WGPlatform.WGSendToWeixinWithUrl(toScene(scene), title, description, url, MEDIA_TAG, thumb,
				thumb.length, "");
	}

	public void sendImageContent(int scene, String image, String title, String thumbName,
			byte[] data) {
		// No NO_FILE check here: the image bytes are passed in directly and not read from a file.
		WGPlatform.WGSendToWeixinWithPhoto(toScene(scene), MEDIA_TAG, data, data.length);
	}

	public void sendImageFile(int scene, String image, String title, String thumbName,
			String imagePath) {
		// A missing image is answered with NO_FILE before MSDK is called.
		if (!new File(imagePath).exists()) {
			DeviceManager.nativeCall("callbackMessageResp", NO_FILE);
			return;
		}
		WGPlatform.WGSendToWeixinWithPhotoPath(toScene(scene), MEDIA_TAG, imagePath, "", "");
	}

	/** a share's answer goes to the game as WeChat's entry activity gives it: WeChat's errCode */
	private final WGPlatformObserver _observer = new WGPlatformObserver() {
		@Override
		public void OnShareNotify(ShareRet ret) {
			Log.d(TAG, "MSDKManager share answer " + ret.flag);
			// Maps MSDK's flag to WeChat-style codes: success gives 0, a user cancel gives -2, and
			// any other flag gives -1.
			int errCode = ret.flag == CallbackFlag.eFlag_Succ ? 0
					: ret.flag == CallbackFlag.eFlag_WX_UserCancel ? -2 : -1;
			String result;
			try {
				JSONObject json = new JSONObject();
				// status is "1" whenever the JSON builds; "0" marks only a failure to build it.
				json.put("status", "1");
				json.put("errCode", String.valueOf(errCode));
				result = json.toString();
			} catch (Exception e) {
				CrashManager.catchException(e, TAG);
				result = "{\"status\":\"0\"}";
			}
			DeviceManager.nativeCall("callbackMessageResp", result);
		}
	};
}
