/*
 * Holds the WeChat SDK handle and sends auth, payment and share requests through it. registerToWx
 * is expected to run first: it stores the activity whose package name the static app-ID,
 * merchant-ID and key lookups read, and it creates the api that every send uses. An auth send arms
 * a Timer whose MyTask reports a timeout unless WXEntryBaseActivity.onResp cancels it first. A pay
 * send sets inPaying, which onResp or resumePayRequest's delayed check clears. Share methods load
 * a thumbnail or check an image, build a SendMessageToWX.Req and report immediate failures to
 * native code as callbackMessageResp.
 */
package com.mibetix.platform.weixin;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.purchase.IAPWechatWrapper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;

public class WeixinPlatformManager {
	/**
	 * Static so the static ID lookups can read its package name; set only by registerToWx.
	 */
	private static Activity _activity;

	/**
	 * Shared with WXEntryBaseActivity: true from sendPayRequest until a payment response clears it
	 * or resumePayRequest's delayed check cancels the payment.
	 */
	public boolean inPaying = false;

	private IWXAPI api;
	private static WeixinPlatformManager _instance = null;
	/**
	 * sendAuthRequest cancels any previous timer before making a new one, because a cancelled
	 * java.util.Timer cannot be scheduled again.
	 */
	private Timer timer;

	private WeixinPlatformManager() {

	}

	public static WeixinPlatformManager getInstance() {
		if (_instance == null) {
			_instance = new WeixinPlatformManager();
		}
		return _instance;
	}
	
	/**
	 * Chooses the app ID by the registered activity's package name. An unlisted package, or no
	 * registered activity, gives an empty string, which WXEntryBaseActivity and registerToWx then
	 * pass to the SDK.
	 */
	public static String getWeChatAppID(){
		if (_activity == null) {
			return "";
		}
		String platform = _activity.getPackageName();
		String appid = "";
		if("com.mibetix.jelly.oppo".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_OPPO"; //oppo
		}else if("com.mibetix.jelly.vivo".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_VIVO"; //vivo
		}else if("com.mibetix.jelly.huawei".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_HUAWEI"; //huawei
		}else if("com.mibetix.jelly.yingyongbao".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_YINGYONGBAO"; //yingyongbao
		}else if("com.tencent.tmgp.jellyblast".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_TMGP"; //yingyongbao
		}else if("com.mibetix.jelly.official".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_OFFICIAL"; //官网
		}else if("com.mibetix.jelly.meizu".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_MEIZU"; //meizu
		}else if("com.mibetix.jelly.baidu".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_BAIDU"; //baidu
		}else if("com.mibetix.jelly.qihoo".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_QIHOO"; //qihoo(360)
		}else if("com.mibetix.jelly.xiaomi".equals(platform)){
			appid = "YOUR_WECHAT_APP_ID_XIAOMI"; //xiaomi
		}
		return appid;
	}
	
	
	/**
	 * Same lookup for merchant IDs, but only five packages have one; all others get an empty
	 * string.
	 */
	public static String getWechatMchID(){
		if (_activity == null) {
			return "";
		}
		String platform = _activity.getPackageName();
		String mchid = "";
		if("com.mibetix.jelly.oppo".equals(platform)){
			mchid = "YOUR_WECHAT_MCH_ID_OPPO"; //oppo
		}else if("com.mibetix.jelly.baidu".equals(platform)){
			mchid = "YOUR_WECHAT_MCH_ID_BAIDU"; //baidu
		}else if("com.mibetix.jelly.official".equals(platform)){
			mchid = "YOUR_WECHAT_MCH_ID_OFFICIAL"; //官网
		}else if("com.mibetix.jelly.meizu".equals(platform)){
			mchid = "YOUR_WECHAT_MCH_ID_MEIZU"; //meizu
		}else if("com.mibetix.jelly.xiaomi".equals(platform)){
			mchid = "YOUR_WECHAT_MCH_ID_XIAOMI"; //xiaomi
		}
		return mchid;
	}
	
	/**
	 * Covers the same five packages as getWechatMchID and is again empty for any other.
	 */
	public static String getWechatKey(){
		if (_activity == null) {
			return "";
		}
		String key = "";
		String platform = _activity.getPackageName();
		if("com.mibetix.jelly.oppo".equals(platform)){
			key = "YOUR_WECHAT_API_KEY_OPPO"; //oppo
		}else if("com.mibetix.jelly.baidu".equals(platform)){
			key = "YOUR_WECHAT_API_KEY_BAIDU"; //baidu
		}else if("com.mibetix.jelly.official".equals(platform)){
			key = "YOUR_WECHAT_API_KEY_OFFICIAL"; //官网
		}else if("com.mibetix.jelly.meizu".equals(platform)){
			key = "YOUR_WECHAT_API_KEY_MEIZU"; //meizu
		}else if("com.mibetix.jelly.xiaomi".equals(platform)){
			key = "YOUR_WECHAT_API_KEY_XIAOMI"; //xiaomi
		}
		return key;
	}

	/**
	 * Appends the current time in milliseconds, so type "img" at time 12345 gives "img12345"; two
	 * calls with the same type in the same millisecond give the same value.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * check the wx is install or not
	 * @return true is install
	 */
	public boolean isWXAppInstalled(){
		boolean result = false;
		if(api == null){
			Log.d(TAG, "WeixinPlatformManager api == null");
		}else{
			try{
				result = api.isWXAppInstalled();
				Log.d(TAG, "WeixinPlatformManager 微信是否安装：" + result);
			}catch (Exception  e) {
				Log.d(TAG, "WeixinPlatformManager " + e.getMessage());
			}
		}
		return result;
	}

	static final String TAG = "WeixinPlatformManager ";

	public void registerToWx(Activity activity){
		Log.d(TAG, "WeixinPlatformManager api 注册微信接口");
		// The activity is stored before the API is created because getWeChatAppID reads its
		// package name.
		_activity = activity;
		api = WXAPIFactory.createWXAPI(_activity, getWeChatAppID(),true);
		// A failed registration is only logged; api stays set and later sends still use it.
		if (api.registerApp(getWeChatAppID())){
			Log.d(TAG, "WeixinPlatformManager api 注册成功");
		}else {
			Log.d(TAG, "WeixinPlatformManager api 注册失败");
		}
	}

	/**
	 * 延迟检查，若支付仍未回调则取消支付
	 */
	public void resumePayRequest() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the main thread. 500 ms later, if no payment response has cleared
		// inPaying, the payment is cancelled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (inPaying) {
					inPaying = false;
					IAPWechatWrapper.newInstance().cancelPayment();
				}
			}
		}, 500L);
	}

	public void sendPayRequest(BaseReq req){
		inPaying = true;
		api.registerApp(getWeChatAppID());
		api.sendReq(req);
	}
	public void sendAuthRequest(String scope, String state, String callback) {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = scope;
		req.state = state;
		// An immediate send failure is reported at once as status sendReqError, and no timer is
		// started.
		if (!api.sendReq(req)) {
			DeviceManager.nativeCall("callbackAuthResp",
					"{\"status\":\"sendReqError\"}");
		} else {
			/*
			 * 创建定时任务，超过5s 并没有收到登录回调时，通知游戏端登录超时
			 */
			cancelTimer();
			timer = new Timer();
			// The first run comes after 5000 ms with a repeat period of 30000 ms. MyTask runs on
			// the Timer's own thread, and its timeUpdate cancels this timer, so one timeout is
			// reported per request.
			timer.schedule(new MyTask(), 5000, 30000);
		}
	}

	/**
	 * 取消计时任务
	 */
	public void cancelTimer(){
		if(timer != null){
			Log.d(TAG, "cancelTimer");
			timer.cancel();
		}
	}

	/**
	 * 超过5s还没有收到登录回调，通知游戏端登录超时
	 */
	public void timeUpdate() {
		// Cancelling first stops the 30 s repeat before the timeout JSON goes to native code from
		// the Timer thread.
		cancelTimer();
		String result = "{\"status\":\"login time out\",\"errCode\":\"-33333\"}";
		DeviceManager.nativeCall("callbackAuthResp", result);
	}

	/**
	 * 发送文本
	 *
	 * @param scene
	 * @param title
	 *            文本名
	 * @param description
	 *            文本内容
	 * @param thumbName
	 *            assets内文件名
	 * @param link
	 *            文本地址
	 */
	public void sendTextContent(int scene, String title, String description,
								String thumbName, String link, String callback) {
		Log.d(TAG, "WeixinPlatformManager sendTextContent 开始");

		// 初始化一个WXWebpageObject对象
		WXWebpageObject wxWebpageObject = new WXWebpageObject();
		wxWebpageObject.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);

		msg.title = title;
		msg.description = description;

		// 用 WXTextObject 替换消息内容
		WXTextObject textObj = new WXTextObject();
		// Replacing mediaObject drops the webpage object built above, so the link is not in what
		// is sent; description goes out both as the text and as msg.description.
		textObj.text = description;
		msg.mediaObject = textObj;

		// Needs _activity from registerToWx; thumbName is tried as an asset name first.
		AssetManager assets = _activity.getResources().getAssets();
		Bitmap thumb;
		Log.d(TAG, "WeixinPlatformManager thumb image name is " + thumbName);
		try {
			// On any exception, including a missing asset, thumbName is retried as a filesystem
			// path and decoded in ARGB_8888. If no such file exists, native code gets status "no
			// this file" and nothing is sent.
			InputStream is = assets.open(thumbName);
			thumb = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.d(TAG, "WeixinPlatformManager " + e.getMessage());
			File f = new File(thumbName);
			if (!f.exists()) {
				DeviceManager.nativeCall("callbackMessageResp", "{\"status\":\"no this file\",\"errCode\":\"-334\"}");
				return;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			thumb = BitmapFactory.decodeFile(thumbName, options);
		}
		msg.setThumbImage(thumb);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = scene;

		// 调用api接口发送数据到微信
		if (!api.sendReq(req)) {
			// Only an immediate send failure is reported here; the later reply reaches native code
			// through WXEntryBaseActivity.onResp as callbackMessageResp.
			String result = "{\"status\":\"sendReqError\",\"errCode\":\"-33333\"}";
			DeviceManager.nativeCall("callbackMessageResp", result);
		}
		Log.d(TAG, "WeixinPlatformManager request end");
	}

	/**
	 * 发送链接
	 *
	 * @param scene
	 * @param title
	 * @param description
	 * @param thumbName
	 *            assets内文件名
	 * @param url
	 *            链接地址
	 */
	public void sendLinkContent(int scene, String title, String description,
								String thumbName, String url, String callback) {
		Log.d(TAG, "WeixinPlatformManager sendLinkContent 开始");

		// 初始化一个WXWebpageObject对象
		WXWebpageObject wxWebpageObject = new WXWebpageObject();
		wxWebpageObject.webpageUrl = url;
		// Unlike in sendTextContent, the webpage object stays as mediaObject, so url is what gets
		// shared with the title and description.
		WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);

		msg.title = title;
		msg.description = description;

		AssetManager assets = _activity.getResources().getAssets();
		Bitmap thumb;

		Log.d(TAG, "WeixinPlatformManager thumb image name is " + thumbName);
		try {
			// Same thumbnail fallback as sendTextContent: asset first, then file path, otherwise a
			// "no this file" callback and return.
			InputStream is = assets.open(thumbName);
			thumb = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.d(TAG, "WeixinPlatformManager " + e.getMessage());
			File f = new File(thumbName);
			if (!f.exists()) {
				DeviceManager.nativeCall("callbackMessageResp", "{\"status\":\"no this file\",\"errCode\":\"-334\"}");
				return;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			thumb = BitmapFactory.decodeFile(thumbName, options);
		}
		msg.setThumbImage(thumb);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = scene;

		// 调用api接口发送数据到微信
		if (!api.sendReq(req)) {
			String result = "{\"status\":\"sendReqError\",\"errCode\":\"-33333\"}";
			DeviceManager.nativeCall("callbackMessageResp", result);
		}
		Log.d(TAG, "WeixinPlatformManager request end");
	}

	/**
	 * 发送图片
	 *
	 * @param scene
	 * @param image
	 * @param title
	 * @param thumbName
	 * @param data
	 *            图片数据
	 */
	public void sendImageContent(int scene, String image, String title,
								 String thumbName, byte[] data) {
		// data must be non-null, since its length is read before decoding.
		Log.d(TAG, title + ":" + data.length);
		Bitmap bmp;
		try {
			// Only OutOfMemoryError is caught; it is reported as status "OutOfMemoryError" and
			// nothing is sent.
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			String result = "{\"status\":\"OutOfMemoryError\",\"errCode\":\"-334\"}";
			DeviceManager.nativeCall("callbackMessageResp", result);
			return;
		}
		Log.d(TAG, "bmp_getHeight:" + bmp.getHeight());
		// The decoded bitmap itself becomes the shared image; no separate thumbnail is set.
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		msg.title = title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene;

		if (!api.sendReq(req)) {
			String result = "{\"status\":\"sendReqError\",\"errCode\":\"-33333\"}";
			DeviceManager.nativeCall("callbackMessageResp", result);
		}
	}

	/**
	 * 发送图片文件
	 *
	 * @param scene
	 * @param image
	 * @param title
	 * @param thumbName
	 * @param imagePath
	 *            图片文件路径
	 */
	public void sendImageFile(int scene, String image, String title, String thumbName, String imagePath) {
		// A missing path is reported as "no this file" before any request is built; the request
		// then carries only the path, not decoded pixels.
		if(!new File(imagePath).exists()){
			String result = "{\"status\":\"no this file\",\"errCode\":\"-334\"}";
			DeviceManager.nativeCall("callbackMessageResp", result);
			return;
		}
		Log.d(TAG, "imagePath:" + imagePath);
		WXImageObject imgObj = new WXImageObject();

		// 设置图片路径
		imgObj.setImagePath(imagePath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;


		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Both image methods use the "img" prefix, while the text and link methods use "webpage".
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene;

		if (!api.sendReq(req)) {
			String result = "{\"status\":\"sendReqError\",\"errCode\":\"-33333\"}";
			DeviceManager.nativeCall("callbackMessageResp", result);
		}
	}
}
