/*
 * Static entry points for native code that choose a backend by the running app's package name:
 * matching packages go to MSDKManager and all others to WeixinPlatformManager. The install check
 * routes two package names this way, each send method routes one, and sendAuthRequest routes none.
 * Methods with a result return it as the string "1" or "0".
 */
package com.mibetix.platform.weixin;

import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.yingyongbao.MSDKManager;

public class WeixinJniInterface {

	public static String isWXAppInstalled(){
		// Every method here except sendAuthRequest dereferences AppActivity.getInstance(), so the
		// game activity must exist.
		String packageName = AppActivity.getInstance().getPackageName();
		boolean installed = false;
		// WeixinPlatformManager reports false until registerToWx has created its API.
		if ("com.mibetix.jelly.yingyongbao".equals(packageName)||
				"com.tencent.tmgp.jellyblast".equals(packageName)) {
			installed = MSDKManager.isWXAppInstalled();
		}else{
			installed = WeixinPlatformManager.getInstance().isWXAppInstalled();
		}
		if (installed) {
			return "1";
		}else{
			return "0";
		}
	}
	
	/**
	 * 开始授权登录
	 * @param scope
	 * @param state
	 * @param callback
	 */
	public static void sendAuthRequest(String scope, String state, String callback){
		WeixinPlatformManager.getInstance().sendAuthRequest(scope, state, callback);
	}
	
	/**
	 * 发送图片到微信
	 * @param scene
	 * @param appkey
	 * @param title
	 * @param description
	 * @param thumb
	 */
	public static String sendImageContent(int scene,
			String appkey,
			String title,
			String description,
			byte[] thumb){
		if (AppActivity.getInstance().getPackageName().equals("com.tencent.tmgp.jellyblast")) {
			MSDKManager.getInstance().sendImageContent(scene, appkey, title, description, thumb);
		}else{
			// On this path appkey lands in the image parameter and description in thumbName; the
			// thumb bytes are decoded and sent as the image, along with title.
			WeixinPlatformManager.getInstance().sendImageContent(scene, appkey, title, description, thumb);
		}
		// Returns "1" without looking at the outcome; on the WeixinPlatformManager path a failure
		// arrives later as callbackMessageResp.
		return "1";
	}
	
	public static String sendImageFile(int scene,
			String appkey,
			String title,
			String description,
			String imageSdcardPath){
		if (AppActivity.getInstance().getPackageName().equals("com.tencent.tmgp.jellyblast")) {
			MSDKManager.getInstance().sendImageFile(scene, appkey, title, description, imageSdcardPath);
		}else{
			WeixinPlatformManager.getInstance().sendImageFile(scene, appkey, title, description, imageSdcardPath);
		}
		return "1";
	}
	
	public static void sendLinkContent(int scene,
			String title, 
			String description, 
			String thumbName, 
			String linkUrl,
			String callback){
		if (AppActivity.getInstance().getPackageName().equals("com.tencent.tmgp.jellyblast")) {
			MSDKManager.getInstance().sendLinkContent(scene, title, description, thumbName, linkUrl, callback);
		}else{
			WeixinPlatformManager.getInstance().sendLinkContent(scene, title, description, thumbName, linkUrl, callback);
		}
	}
	
	public static void sendTextContent(int scene,
			String title, 
			String description, 
			String thumbName, 
			String linkUrl,
			String callback){
		if (AppActivity.getInstance().getPackageName().equals("com.tencent.tmgp.jellyblast")) {
			// The MSDKManager call takes no scene, so scene only applies on the
			// WeixinPlatformManager path.
			MSDKManager.getInstance().sendTextContent(title, description, thumbName, linkUrl, callback);
		}else{
			WeixinPlatformManager.getInstance().sendTextContent(scene, title, description, thumbName, linkUrl, callback);
		}
	}
}
