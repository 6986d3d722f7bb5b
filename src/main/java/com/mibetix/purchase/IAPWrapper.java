/*
 * Routes in-app purchase requests from the native game layer to payment wrappers chosen per
 * platform, and sends results back as JSON. The static side lazily picks one shared wrapper
 * instance, checking package name first, then native platform id, then SIM operator and an asset
 * flag. It dispatches init, purchase, restore and finish calls to that wrapper, mostly on the UI
 * thread, and replies through nativePayCallback with strings built by buildPurchaseJson.
 * Subclasses inherit order-id and trade-number generation, error text lookup and an asynchronous
 * analytics POST to the native gateway URL.
 */
package com.mibetix.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.jellyblast.JellyConstants;
import com.mibetix.platform.CrashManager;
import com.mibetix.platform.SomeUtils;
import com.mibetix.utils.MD5;
import com.mibetix.utils.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must supply initPayment and startPayment. The other interface methods here default to
 * doing nothing, so a subclass only overrides what its platform needs.
 */
public abstract class IAPWrapper implements IAPInterface {
	static final String TAG = "IAPWrapper";
	protected static final String USER_CHEAT_KEY = "JELLY_AA";

	public static interface PayChannelEmum {

		public static int MM = 1;
		public static int GameBase = 4;
		public static int Qihoo = 5;
		public static int GP_CM = 6;
		public static int GP_MFP = 7;
		public static int WoStore = 0;
		public static int WoPlus = 2;
		public static int Aiyouxi = 3;

		int Fortumo = 19;

		int Tencent = 8;
		int WeChat = 9;

		int Baidu = 10;
		int Alipay = 11;
		int Vivo = 12;
		int Anzhi = 13;

		int Mi = 14;
		int UC = 15;
		int Lenovo = 16;
		int Coolpad = 17;
		int Wdj = 18;
		int Huawei = 20;
		int Jinli = 21;
		int Oppo = 22;
		int LeTV = 23;
	}

	/**
	 * These strings go into the "result" field of the JSON that buildPurchaseJson returns to
	 * native code.
	 */
	public static interface PayResultEmum {
		public static String InitError = "initError";
		public static String Start = "start";
		public static String Payed = "payed";
		public static String Puchasing = "purchasing";
		public static String Success = "success";
		public static String Cancel = "cancel";
		public static String Failed = "fail";
		public static String Error = "error";
	}

	/**
	 * Codes are boxed Integers so they can key IAP_MSGs. Callers send them as strings in the
	 * "reason" field.
	 */
	protected static final Integer ERR_OK = 0;
	protected static final Integer ERR_EXCEPTION = -1;
	protected static final Integer ERR_UNKOWN = -99;
	protected static final Integer ERR_ITEM_NULL = -100;
	protected static final Integer ERR_INIT_ERROR = -101;
	protected static final Integer ERR_ORDER_NULL = -102;
	protected static final Integer ERR_TIMEOUT = -103;
	protected static final Integer ERR_PRICE_ZERO = -104;
	protected static final Integer ERR_SESSION_EXPIRED = -105;
	protected static final Integer ERR_JSON_FORMAT = -106;
	protected static final Integer ERR_UNSUPPORT_PLATFORM = -107;
	/**
	 * Filled once by the static block below. getErrorDesc uses the ERR_UNKOWN entry for any code
	 * that is not a key here.
	 */
	private static final Map<Integer, String> IAP_MSGs = new HashMap<Integer, String>();
	static {
		IAP_MSGs.put(ERR_OK, "OK");
		IAP_MSGs.put(ERR_EXCEPTION, "执行中出现异常:");
		IAP_MSGs.put(ERR_UNKOWN, "未定义错误");
		IAP_MSGs.put(ERR_ITEM_NULL, "未找到平台支付项");
		IAP_MSGs.put(ERR_INIT_ERROR, "平台初始化未完成或失败,请稍后再试(或重新启动糖果萌萌消)");
		IAP_MSGs.put(ERR_ORDER_NULL, "获取订单失败");
		IAP_MSGs.put(ERR_TIMEOUT, "网络超时错误");
		IAP_MSGs.put(ERR_PRICE_ZERO, "商品价格错误");
		IAP_MSGs.put(ERR_SESSION_EXPIRED, "登录失效，需要重新登录");
		IAP_MSGs.put(ERR_JSON_FORMAT, "数据不符合json格式");
		IAP_MSGs.put(ERR_UNSUPPORT_PLATFORM, "不支持改平台支付");
	}

	/**
	 * Set on the first getInstance call and never cleared, so the first wrapper chosen serves the
	 * rest of the process.
	 */
	private static IAPInterface _instance = null;
	/**
	 * Created by the first init call. The delayed replay in init also reads it.
	 */
	protected static IAPDbHelper dbHelper = null;
	/**
	 * Filled from AppActivity by getInstance. restore and purchase dereference it directly, so
	 * getInstance or init must have run first.
	 */
	public static Activity _activity = null;

	/**
	 * Holds the platform of the most recent purchase call. The posted runnable reads it when it
	 * runs, not when it is posted.
	 */
	private static String _sPlatform = "NULL";

	/**
	 * Expects "orderID##productID". For example, "A12##gem5" finishes order A12 for gem5. Input
	 * with any other number of "##" parts is ignored, and the method always returns an empty
	 * string.
	 */
	public static String finishPurchase(String data) {
		Log.d(TAG, "finishPurchase start");

		String[] s = data.split("##");
		if (s.length == 2) {
			Log.d(TAG, "finishPurchase start orderid " + s[0] + " productID "
					+ s[1]);

			String orderID = s[0];
			String productID = s[1];
			try {
				IAPWrapper.getInstance().finishPayment(orderID, productID);
			} catch (Exception e) {
				// A failing wrapper is only reported to CrashManager. Native code gets no result
				// from this call.
				CrashManager.catchException(e, TAG);
			}
		}

		return "";
	}

	/**
	 * Package names are checked first, then the native platform id. Only when neither matches does
	 * the SIM operator decide. The choice runs once, because later calls return the cached
	 * _instance.
	 */
	public static IAPInterface getInstance() {

		if (_activity == null)
			_activity = AppActivity.getInstance();

		if (_instance == null) {

			String pkgName = _activity.getPackageName();
			if ("com.mibetix.jelly".equals(pkgName)) {
				_instance = IAPAiyouxiWrapper.newInstance();
			} else if ("com.mibetix.jelly.unicom".equals(pkgName)) {

				_instance = IAPWSWrapper.newInstance();

			} else if ("com.mibetix.jelly.gamebase".equals(pkgName)) {
				_instance = IAPGameBaseWrapper.newInstance();
			}

			else if ("com.mibetix.jelly.test".equals(pkgName)) {
				_instance = IAPNullWrapper.newInstance();
			}

			else if ("com.jellyblast.cmcm".equals(pkgName)) {

				_instance = IAPBillingWrapper.newInstance();

			} else if ("com.tencent.tmgp.jellyblast".equals(pkgName)) {
				_instance = IAPTencentWrapper.newInstance();
			} else if (DeviceManager.nativeGetCurrentPlatform() == 30) {
				_instance = IAPUcWrapper.newInstance();
			}

			// fall back to the SIM operator when no package-specific wrapper was chosen
			if (_instance == null) {

				String operators = "46000";
				try {
					TelephonyManager tm = (TelephonyManager) _activity
							.getSystemService(Context.TELEPHONY_SERVICE);
					operators = tm.getSimOperator();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				if (JellyConstants.isChinaUnicom(operators)) {

					_instance = IAPWSWrapper.newInstance();

				} else if (JellyConstants.isChinaTelecom(operators)) {

					_instance = IAPAiyouxiWrapper.newInstance();
				}

				else {
					// An asset value of 1 is also stored in preferences under the asset name
					// before the MM wrapper is chosen.
					int mm = getMMValue();
					if (mm == 1) {
						Cocos2dxHelper.setIntegerForKey("__mm.inf", mm);
						_instance = IAPMMWrapper.newInstance();

					} else {
						// Stays 1 when the preference is absent or the read throws, which leads to
						// the GameBase branch below unless the package is the listed one.
						int ChinaMobileKey = 1;

						try {

							ChinaMobileKey = Cocos2dxHelper.getIntegerForKey(
									"ChinaMobile", 1);
						} catch (Exception e) {
							CrashManager.catchException(e, TAG);
						}

						boolean isInvalidUser = ChinaMobileKey == 1;

						if (isInvalidUser && !"com.mibetix.jellyblast".equals(pkgName)) {
							_instance = IAPGameBaseWrapper.newInstance();
						} else {
							_instance = IAPMMWrapper.newInstance();

						}
					}
				}
			}

		}

		return _instance;
	}

	/**
	 * Reads the whole asset in one read, sized by available(), and parses it trimmed. A missing
	 * asset or non-numeric content returns 0.
	 */
	protected static int getMMValue() {
		int mm = 0;
		try {
			InputStream ips = _activity.getAssets().open("__mm.inf");

			byte[] buffer = new byte[ips.available()];
			ips.read(buffer);
			ips.close();
			mm = Integer.parseInt(new String(buffer).trim());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mm;
	}

	/**
	 * The first call creates the database helper and schedules a replay of stored records on the
	 * main thread 5 s later. Each call then queues initPayment on the UI thread if the wrapper is
	 * not inited yet. The getInstance call in the condition also sets _activity before
	 * runOnUiThread uses it.
	 */
	public static String init(final String params) {

		if (dbHelper == null) {
			dbHelper = new IAPDbHelper(AppActivity.getInstance());
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					List<IAPDbHelper.IapModel> models = dbHelper.getIaps();
					for (IAPDbHelper.IapModel iapModel : models) {
						// Each record is deleted before any restore runs, so it is removed
						// whatever the restore does. Only records from the iPayNow platform are
						// restored, with their order and reserved values.
						dbHelper.deleteIap(iapModel.getOrder());

						if (IAPiPayNowWrapper.PLATFORM.equals(iapModel
								.getPlatform())) {
							IAPiPayNowWrapper.newInstance().restore(
									iapModel.getOrder(),
									iapModel.getReserved());
						}
					}
				}
			}, 5000);
		}

		if (!(IAPWrapper.getInstance().getInited())) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						IAPWrapper.getInstance().initPayment();
					} catch (Exception e) {
						CrashManager.catchException(e, TAG);
					}
				}
			});
		}
		return "";
	}

	/**
	 * Hands the JSON to native code as a "purchaseAction" call. The result is dropped when no
	 * activity is set.
	 */
	protected static void nativePayCallback(String result) {
		if (_activity != null)
			DeviceManager.nativeCall("purchaseAction", result);
	}

	/**
	 * A missing or empty productID or platform returns without any callback. "SMS" uses the shared
	 * instance, "Baidu" runs on the caller's thread, and other names are posted to the UI thread.
	 * Unknown names answer ERR_UNSUPPORT_PLATFORM, and unparsable JSON answers ERR_JSON_FORMAT.
	 */
	public static String purchase(final String purchaseJson) {

		try {
			JSONObject jsonObj = new JSONObject(purchaseJson);

			// The null fallback makes an absent key count as empty in the TextUtils checks below.
			final String productID = jsonObj.optString("productID", null);
			_sPlatform = jsonObj.optString("platform", null);

			boolean notNullParam = !TextUtils.isEmpty(productID);
			if (TextUtils.isEmpty(_sPlatform))
				notNullParam = false;
			if (notNullParam) {
				_activity.getPackageName();

				if (_sPlatform.equals("SMS")) {
					if (!IAPWrapper.getInstance().getInited()) {
						// The getInstance call in the condition has already set _instance, so it
						// is not null here.
						nativePayCallback(_instance.buildPurchaseJson(
								PayResultEmum.InitError,
								String.valueOf(ERR_INIT_ERROR),
								productID, "", "", ""));
					} else {
						_activity.runOnUiThread(new Runnable() {
							public void run() {
								try {
									IAPWrapper.getInstance().startPayment(
											purchaseJson);
								} catch (Exception e) {
									CrashManager.catchException(e, TAG);
									// An exception thrown by the wrapper becomes an Error result
									// with ERR_EXCEPTION, so native code is still told the
									// purchase ended.
									nativePayCallback(_instance.buildPurchaseJson(
											PayResultEmum.Error,
											String.valueOf(ERR_EXCEPTION),
											productID, "", "", ""));
								}
							}
						});
					}
				} else if (_sPlatform.equals("Baidu")) {
					// Unlike the other platforms, Baidu is started directly on the calling thread.
					IAPBaiduWrapper.newInstance().startPayment(purchaseJson);
				} else {
					_activity.runOnUiThread(new Runnable() {
						public void run() {
							if (IAPQHWrapper.PLATFORM.equals(_sPlatform)) {
								IAPQHWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPiPayNowWrapper.PLATFORM
									.equals(_sPlatform)) {
								IAPiPayNowWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPTencentWrapper.PLATFORM
									.equals(_sPlatform)) {
								IAPTencentWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPAlipayWrapper.PLATFORM
									.equals(_sPlatform)) {
								IAPAlipayWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPVivoWrapper.PLATFORM
									.equals(_sPlatform)) {
								IAPVivoWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPAnzhiWrapper.PLATFORM
									.equals(_sPlatform)) {
								IAPAnzhiWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPMiWrapper.PLATFORM.equals(_sPlatform)) {
								IAPMiWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPUcWrapper.PLATFORM.equals(_sPlatform)) {
								IAPUcWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (IAPWdjWrapper.PLATFORM.equals(_sPlatform)) {
								IAPWdjWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (_sPlatform.equals("GooglePlayMfp")|| _sPlatform.equals("FortumoMfp")) {
								IAPBillingWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (_sPlatform.equals("Coolpad")) {
								IAPCoolpadWrapper.newInstance().startPayment(
										purchaseJson);
							} else if (_sPlatform.equals("Lenovo")) {
								IAPLenovoWrapper.newInstance().startPayment(
										purchaseJson);
							} 
							else if ("Huawei".equals(_sPlatform)) {
								IAPHuaWeiWrapper.newInstance().startPayment(
										purchaseJson);
							} 
							else if ("Jinli".equals(_sPlatform)) {
								IAPJinliWrapper.newInstance().startPayment(
										purchaseJson);
							} else {
								// The product id is sent empty here, so native code cannot tell
								// which item was refused.
								nativePayCallback(IAPWrapper.getInstance().buildPurchaseJson(
										PayResultEmum.Error,
										String.valueOf(ERR_UNSUPPORT_PLATFORM),
										"", "", "", ""));
							}
						}
					});

				}
			}
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);
			// Parsing failed, so no product id is known and every id field is empty.
			nativePayCallback(getInstance().buildPurchaseJson(
					PayResultEmum.Error, String.valueOf(ERR_JSON_FORMAT), "",
					"", "", ""));

		}

		return "";
	}

	/**
	 * Queues restorePayment on the UI thread. _activity must already be set, for example by init.
	 */
	public static void restore() {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					IAPWrapper.getInstance().restorePayment();
				} catch (Exception e) {
					CrashManager.catchException(e, TAG);
				}
			}
		});

	}

	@Override
	public abstract void initPayment();

	/**
	 * Written as "platform" in every result JSON and appended to the trade-number hash input.
	 * Subclasses overwrite it with their own name.
	 */
	protected String _platform = "IAPWrapper";
	/**
	 * Returned by getInited. init and the SMS purchase branch check it before calling into the
	 * wrapper.
	 */
	protected boolean _inited = false;

	protected String _orderID = "w";

	/**
	 * Parsed once from the native gateway and then reused. It stays null after a malformed value,
	 * so the next send tries again.
	 */
	protected URL _biUrl = null;

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
	}

	/**
	 * Serialises one purchase result. appID appears only in the hand-built fallback string used
	 * when JSONObject throws, not in the normal output.
	 */
	@Override
	public String buildPurchaseJson(String state, String reason, String productID,
			String orderID, String appID, String verifyjson) {
		String jsonStr;
		// Used as the packageName field when no activity is available.
		String packageName = "com.mibetix.jelly";
		if (_activity != null)
			packageName = _activity.getPackageName();

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("platform", _platform);
			jsonObj.put("result", state);
			jsonObj.put("reason", reason);
			jsonObj.put("productID", productID);
			jsonObj.put("orderID", orderID);
			jsonObj.put("verifyjson", verifyjson);
			jsonObj.put("packageName", packageName);

			jsonStr = jsonObj.toString();

			Log.d(TAG, jsonStr);
		} catch (JSONException e) {
			CrashManager.catchException(e, TAG);
			jsonStr = "{\"platform\":\"" + _platform + "\",\"result\":\""
					+ state + "\",\"reason\":\"" + reason + "\",\"appID\":\""
					+ appID + "\",\"productID\":\"" + productID
					+ "\",\"orderID\":\"" + orderID + "\",\"verifyjson\":\""
					+ verifyjson + "\",\"packageName\":\"" + packageName
					+ "\"}";
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * Hashes a pipe-joined string of the key, app and product ids, user, level, device ids,
	 * current time and six random characters, with _platform appended without a separator. The
	 * time and random parts make repeated calls with equal arguments give different results.
	 */
	protected String genOutTradNo(String appKey, String appID,
			String productID) {
		String inputStr = appKey + "|" + appID + "|" + productID + "|"
				+ DeviceManager.nativeGetUserID() + "|"
				+ DeviceManager.nativeGetUserLevel() + "|"
				+ DeviceManager.getOpenUDID() + "|"
				+ DeviceManager.getVendorID() + "|"
				+ System.currentTimeMillis() + "|" + Util.getRandomString(6)
				+ _platform;
		return MD5.getMessageDigest(inputStr.getBytes());
	}

	@Override
	public boolean getInited() {
		return _inited;
	}

	@Override
	public abstract void startPayment(String purchaseJson);

	public void loginPayment() {

	}

	@Override
	public void restorePayment() {

	}

	@Override
	public void finishPayment(String orderID, String productID) {

	}

	// 16-char order id: base-32 user id, level, platform and uptime, zero-padded
	protected String getOrderID() {
		// Example: user 1000 gives "v8", padded to "00000v8"; level 5 gives "05"; platform 4 gives
		// "04". Uptime 123456789 ms gives "3lnj8l", trimmed to "lnj8l", so the id is
		// "00000v80504lnj8l". A longer user or level token pushes the end of the uptime part past
		// 16 characters, and the final substring cuts it.
		String gtoken = Integer
				.toString(DeviceManager.nativeGetUserID(), 32);
		while (gtoken.length() < 7) {
			gtoken = '0' + gtoken;
		}

		String ltoken = Integer.toString(
				DeviceManager.nativeGetUserLevel(), 32);
		while (ltoken.length() < 2) {
			ltoken = '0' + ltoken;
		}

		String platformToken = Integer.toString(
				DeviceManager.nativeGetCurrentPlatform(), 32);
		while (platformToken.length() < 2) {
			platformToken = '0' + platformToken;
		}

		// Only the last five base-32 digits are kept, so this part repeats every 32^5 ms, about
		// 9.3 hours of uptime.
		String rttoken = Long.toString(SystemClock.elapsedRealtime(), 32);
		if (rttoken.length() > 5) {
			rttoken = rttoken.substring(rttoken.length() - 5);
		} else {
			while (rttoken.length() < 5) {
				rttoken = '0' + rttoken;
			}
		}

		return (gtoken + ltoken + platformToken + rttoken).substring(0, 16);
	}

	/**
	 * Sent as the "tag" of analytics records. Subclasses override it to name their channel.
	 */
	protected String getPayChannel() {
		return "0";
	}

	/**
	 * For example, -103 returns the timeout text, and 7 returns the undefined-error text because 7
	 * is not a key.
	 */
	public String getErrorDesc(int errCode) {
		return IAP_MSGs.containsKey(errCode) ? IAP_MSGs.get(errCode)
				: IAP_MSGs.get(ERR_UNKOWN);
	}

	/**
	 * Builds a "clientLog" envelope of user and device fields, with the purchase event under
	 * data.bi_data. putOpt leaves out null values. A JSONException is only printed, and whatever
	 * was filled by then is still returned.
	 */
	public String getIAPJsonData(String status, String product, int errCode,
			String errDesc) {
		JSONObject jsonObj = new JSONObject();

		try {
			JSONObject data = new JSONObject();
			data.putOpt("bi_type", "a_iap");
			JSONObject bi_data = new JSONObject();
			// bi_data is attached before its fields are set. It is the same object, so the later
			// puts still appear in the output.
			data.putOpt("bi_data", bi_data);
			bi_data.putOpt("tag", getPayChannel());
			bi_data.putOpt("status", status);
			bi_data.putOpt("code", errCode);
			bi_data.putOpt("msg", errDesc);
			bi_data.putOpt("product", product);
			bi_data.putOpt("province", DeviceManager.getProvince());
			bi_data.putOpt("v", DeviceManager.nativeClientVersion());

			jsonObj.putOpt("cmd", "clientLog");
			jsonObj.putOpt("userId", String.valueOf(DeviceManager
					.nativeGetUserID()));
			jsonObj.putOpt("channel", String.valueOf(DeviceManager
					.nativeGetCurrentPlatform()));
			jsonObj.putOpt("deviceId", DeviceManager.getVendorID());

			jsonObj.putOpt("openId", DeviceManager.getOpenUDID());
			jsonObj.putOpt("systemName", "Android");
			jsonObj.putOpt("systemVer", DeviceManager.getOSVersion());
			jsonObj.putOpt("model", DeviceManager.getDeviceModel());
			jsonObj.putOpt("locale", DeviceManager.getLocal());
			jsonObj.putOpt("clientVer", DeviceManager.getVersionName());
			jsonObj.putOpt("platform", String.valueOf(DeviceManager
					.nativeGetCurrentPlatform()));
			jsonObj.putOpt("cydia", "0");
			jsonObj.putOpt("auth", "1");
			jsonObj.putOpt("_go_debug", "100");

			jsonObj.putOpt("data", data);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	protected void sendIAPBiData(String status, String productID) {
		// Success-style record: code 0 and an empty message.
		sendIAPBiData(status, productID, 0, "");
	}

	/**
	 * The payload is built on the calling thread, and the POST runs on an AsyncTask worker. A
	 * malformed gateway URL aborts this send only.
	 */
	protected void sendIAPBiData(String status, String product, int errCode,
			String errDesc) {
		if (_biUrl == null) {
			try {
				_biUrl = new URL(DeviceManager.nativeGateway());
			} catch (MalformedURLException e) {
				CrashManager.catchException(e, TAG);
				e.printStackTrace();
				return;
			}
		}
		final String data = getIAPJsonData(status, product, errCode, errDesc);
		AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {

				try {

					HttpURLConnection conn = (HttpURLConnection) _biUrl
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					// Only the connect timeout is set. Reading the response uses the default
					// timeout.
					conn.setConnectTimeout(5000);
					conn.connect();
					DataOutputStream out = new DataOutputStream(conn
							.getOutputStream());
					// The body is the JSON compressed and then passed through SomeUtils.en_deCode,
					// not plain text.
					out.write(SomeUtils.en_deCode(SomeUtils.compress(params[0]
							.getBytes())));
					out.flush();
					out.close();
					// Reading the response code completes the exchange. The code is only logged,
					// and a failed send is not retried.
					Log.d(TAG, "Bi response:" + conn.getResponseCode());
					conn.disconnect();

				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		};

		// The JSON is passed as params[0], which doInBackground reads.
		task.execute(new String[] { data });
	}
}
