/*
 * Connects the game to a game-center SDK (Matrix) for login, purchase, invite, share, friend lists
 * and the quit dialog, and sends each result to native code through DeviceManager.nativeCall. One
 * shared instance keeps a _state field that names the pending operation. Invite, share and
 * purchase start a login when there is no access token. A successful login then fetches user info
 * through QihooUserInfoTask, and that listener resumes whatever _state names. Callbacks set _state
 * back to IDLE when an operation ends, and errorCallNative reports failures according to _state.
 * The instance takes its activity from AppActivity when it is built, so that activity must already
 * exist.
 */
package com.mibetix.platform.qihoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;
import com.mibetix.platform.CrashManager;
import com.mibetix.purchase.IAPQHWrapper;
import com.mibetix.utils.MD5;
import com.mibetix.utils.Util;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.psdk.QPushAgent;
import com.qihoo.stat.QHStatDo;
import com.ta.utdid2.android.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QihooPlatformManager {
	/**
	 * Created on the first getInstance call, and then reused.
	 */
	private static QihooPlatformManager _instance = null;

	/**
	 * Set in init from AppActivity, and used as the context for every SDK call and intent.
	 */
	public static Activity _activity;

	public static final String LOGIN_SUCCESS = "1";
	public static final String LOGIN_FAIL = "0";
	
	static final String TAG = "QihooPlatformManager";

	protected String _platform = "qihoo";
		
	/**
	 * Filled by the login callback. While it is empty, invite, share and purchase start a login
	 * instead of running.
	 */
	private String mAccessToken; // 登录凭证
	/**
	 * Set by share from the "###enable_callback" suffix. It decides whether share results and
	 * share errors are passed to native code.
	 */
	protected boolean _enableShareCallback = false;
	private String _inviteMsg;
	private String _shareMsg;
	private QihooUserInfo mQihooUserInfo;
	private String appName = "JellyBlast";

    /**
     * Lets the login and user-info callbacks know which interrupted operation to resume. Each
     * success, error and finish path sets it back to IDLE.
     */
    private State _state = State.IDLE; // 当前快状态

	/**
	 * Saved by purchase so that getUserInfo can rebuild the pay intent after a login. Each
	 * purchase call overwrites these values.
	 */
	private String _purchaseJson = null;
	private String _userData = null;
	private String _callbackUrl = "http://203.0.113.36/jelly_com/blast/qh3x_callback";
	
	/**
	 * Set by purchase. The pay callback and the PURCHASE branch of errorCallNative both report
	 * through it.
	 */
	private IAPQHWrapper _wrapper = null;
	
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
        	Log.d(TAG, "mLoginCallback, data is " + data);

        	try{
	            JSONObject jsonRes = new JSONObject(data);

	            // errno 为 0 是登录成功的标识，其他的是登录失败
	            int errCode = jsonRes.optInt("errno", -1);
	            String errMsg = jsonRes.optString("errmsg", "未知错误");

	            // errorCallNative reads _state, so the state is reset only after it has run.
	            if (errCode != 0) {
	            	// 错误返回 对应 Native C++ 回调
	            	errorCallNative(errCode, errMsg);
	            	
	            	_state = State.IDLE;
	            	
	                return;
	            } else {
	            	// 登录成功
	                JSONObject user = jsonRes.getJSONObject("data");
	                // optString returns "" when the key is absent, so an absent token takes the
	                // else branch.
	                mAccessToken = user.optString("access_token");
	                
	                if(!TextUtils.isEmpty(mAccessToken)){
	                    // _state is left unchanged here so that the user-info listener can resume
	                    // the pending operation.
	                    getUserInfo();
	                } else{
	                    // Without a token, only a plain login reports success. A pending invite,
	                    // share or purchase gets error -105 instead.
	                    if (_state == State.LOGIN) {
	                        nativeLoginCall(LOGIN_SUCCESS);	        
	                    } else {
	                    	errorCallNative(-105, "access_token 为空");
	                    }
	                    
	                    _state = State.IDLE;
	                }
	            }
        	} catch (Exception e) {
        		_state = State.IDLE;
        		CrashManager.catchException(e, "QihooPlatformManager");
        	}
        }
    };
    
	private IDispatcherCallback mPurchaseCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
		 	Log.d(TAG, "mPayCallback, data is " + data);
		 	// Cleared first, so that every payment outcome ends the purchase state.
		 	_state = State.IDLE;
			String transId = "";
			String productId = "";
			
		 	try{
		 		// If the saved product JSON fails to parse, the order and product ids stay "" and
		 		// the payment result is still reported.
		 		JSONObject jsonRes = new JSONObject(_purchaseJson);
		 		// 以下参数项要与 AppActivity 的 purchage 调用硬编码匹配
		 		transId = jsonRes.optString("order_id", "");
		 		productId = jsonRes.optString("productID", "");
		 	} catch (Exception e) {
		 		
		 	}
		 			
		 	try{ 
	            JSONObject jsonRes = new JSONObject(data); 
	            // getInt and getString throw when a key is missing, and the catch then reports
	            // "error".
	            int error_code = jsonRes.getInt("error_code");
	             
	            String error_msg = jsonRes.getString("error_msg");

	            // 0 means success, -1 means cancel and 1 means fail. Any other code, such as 2, is
	            // only sent as "purchasing" BI data, and purchaseFinish is not called.
	            if (error_code == 0) { // 0 是支付成功的标识，其他的是失败标识
	                // 支付成功
	            	_wrapper.send360BiData("success", productId, 0, "");
	            	_wrapper.purchaseFinish("success", "", productId, transId);
	            }
	            else if (error_code == -1) {
	            	_wrapper.send360BiData("cancel", productId, 0, "");
	            	_wrapper.purchaseFinish("cancel", "user cancelled.", productId, transId);
	            }
	            else if (error_code == 1) {
	            	_wrapper.send360BiData("fail", productId, error_code, data);
	            	_wrapper.purchaseFinish("fail", error_msg, productId, transId);
	            }
	            else {
	            	_wrapper.send360BiData("purchasing", productId, error_code, data);
	            }  
	        }  catch (Exception e){ 
	        	_wrapper.send360BiData("error", productId, -1, e.getMessage());
	        	_wrapper.purchaseFinish("error", "-1", productId, transId);
	            e.printStackTrace(); 
	        } 
		}
	};
	 
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mQuitCallback, data is " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				// A missing "which" gives -1, which falls to the default branch and exits the
				// game.
				int which = jsonRes.optInt("which", -1);
				Log.d(TAG, "按钮标识："+which+"，按钮描述:" + jsonRes.optString("label"));
				// 按钮 0 不退出，其他按钮退出游戏
				switch (which) {
				case 0:
					break;
				default:
					DeviceManager.exit();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reports failure to whoever waits on the current state. INVITE and IDLE report nothing, and
	 * callers reset _state only after this returns.
	 */
	private void errorCallNative(int errCode, String errMsg) {

		if (_state == State.LOGIN) {
			nativeGetUserCall(null); // 用户信息为空
		} else if (_state == State.PURCHASE) {
			_wrapper.send360BiData("error", _purchaseJson, errCode, errMsg);
			_wrapper.purchaseFinish("error", TextUtils.isEmpty(errMsg)?String.valueOf(errCode):errMsg, "", "");
		} else if (_state == State.GET_FRIENDS) {
			nativeGetFriendsCall("");
		} else if (_state == State.SHARE) {
			if (_enableShareCallback) {
				DeviceManager.nativeCall("on360SDKShareResult", "");
			}
		}
	}

	/**
	 * Joins product, price, user, device, timestamp and six random characters with "|", appends
	 * _platform right after the random part, and returns the MD5 digest. The timestamp and random
	 * part make each call produce a different order id.
	 */
	private String genOutTradNo(String productId, String productName, double price) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(productId);
		sb.append("|");
		sb.append(productName);
		sb.append("|");
		sb.append(price);		
		sb.append("|");
		sb.append(DeviceManager.nativeGetUserID());
		sb.append("|");
		sb.append(DeviceManager.nativeGetUserLevel());
		sb.append("|");
		sb.append(DeviceManager.getOpenUDID());
		sb.append("|");
		sb.append(DeviceManager.getVendorID());
		sb.append("|");
		long timestamp = System.currentTimeMillis();
		sb.append(timestamp);
		sb.append("|");
		sb.append(Util.getRandomString(6));
		sb.append(_platform);
		
		return MD5.getMessageDigest(sb.toString().getBytes()); 
	}

	private enum State { // 当前快状态 如 分享时登录 那么登录回来后继续分享
		IDLE,
		LOGIN,
		INVITE,
		SHARE,
		PURCHASE,
		GET_FRIENDS
	}
	
	public static QihooPlatformManager getInstance(){  
        if(_instance ==null){  
        	_instance = new QihooPlatformManager();  
        }  
           
        return _instance;  
    } 
	
	private QihooPlatformManager() {
		Log.d(TAG, "Invoked " + QihooPlatformManager.class.getName());
		init();
	}
	
	private void init() {
		Log.d(TAG, "init()");
		// Requires that AppActivity already exists. Matrix.init runs before any other Matrix call.
		_activity = AppActivity.getInstance();
		
		// 初始化插件SDK
		Matrix.init(_activity);
		// The app_name string resource is looked up by name. It becomes the app_name extra in pay
		// intents.
		int appNameId = _activity.getResources().getIdentifier("app_name", "string", _activity.getPackageName());
		appName = _activity.getString(appNameId);
	}

	/**
	 * 初始化推送服务
	 */
	public void initPush(Context context) {
		QPushAgent.init(context);
	}
	
	public void initStatistic(Context context){
		QHStatDo.init(context);
	}

	public void onDestroy() {
		// 销毁Matrix
		Matrix.destroy(_activity);
	}

	public void login() {
		// The state is set only when idle. A login started by invite, share or purchase therefore
		// keeps that state, and the action resumes after user info arrives.
		if (_state == State.IDLE) {
			_state = State.LOGIN;
		}
		Intent intent = getLoginIntent(false);
		Matrix.execute(_activity, intent, mLoginCallback);
	}
	
	public void switchAcount() {
	}
	
	public void purchase(String productJson, final IAPQHWrapper wrapper, String userData, String cbUrl){
		// Replaces any pending state without checking it.
		_state = State.PURCHASE;
		
		_purchaseJson = productJson;
		_userData = userData;
		_wrapper = wrapper;
		_callbackUrl = cbUrl;

		// With no token, it logs in. With a token but no valid user info, it fetches the info, and
		// the listener opens payment. With both, it opens payment directly.
		if (TextUtils.isEmpty(mAccessToken)) {
			login();
		} else {
	        if (null != mQihooUserInfo && mQihooUserInfo.isValid()) {
	        	Intent intent = getPayIntent(productJson, userData, cbUrl);
	            Matrix.invokeActivity(_activity, intent, mPurchaseCallback);
	        } else {
	        	getUserInfo();
	        }
		}
	}
	
	public void getFriends() {
        // Without valid user info it does not log in, reports an empty friend list right away, and
        // leaves _state unchanged.
        if(null != mQihooUserInfo && mQihooUserInfo.isValid()){
			Intent intent = getGameFriendsIntent();

			Matrix.execute(_activity, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					Log.d(TAG, "get Game Friends data:"+data);
					nativeGetFriendsCall(data);
				}
			});
        }
        else{
			nativeGetFriendsCall("");
        }
    }
	
	public void invite(String msg){
		_inviteMsg = msg;
		_state = State.INVITE;

		if (TextUtils.isEmpty(mAccessToken)) {
			login();
		} else {
			if (null != mQihooUserInfo && mQihooUserInfo.isValid()) {
				Intent intent = getInviteFriendBySdkIntent(msg);
				
				Matrix.invokeActivity(_activity, intent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						// Ends the invite without notifying native code.
						_state = State.IDLE;
						Log.d(TAG, "invite friend finish data:"+data);
					}
				});
			} else {
				getUserInfo();
			}
		}
	}

	public void share(String msg){
		_shareMsg = msg;
		_state = State.SHARE;
		
		if (TextUtils.isEmpty(mAccessToken)) {
			login();
		} else {
		
	        if (null != mQihooUserInfo && mQihooUserInfo.isValid()) {
	        	// The message format is "text###enable_callback". For example,
	        	// "T##D###enable_callback" gives ["T##D", "enable_callback"], so msg becomes
	        	// "T##D" and callbacks are turned on. Any other suffix leaves msg whole.
	        	String[] shareInfo = msg.split("###");
	        	
	        	if(shareInfo.length > 1 && "enable_callback".equals(shareInfo[1])){
	        		_enableShareCallback = true;
	        		msg = shareInfo[0];
	        	}
	        	else{
	        		_enableShareCallback = false;
	        	}

	        	Intent intent = getShareFriendBySdkIntent(msg);

	        	Matrix.invokeActivity(_activity, intent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						Log.d(TAG, "share friend finish data:"+data);
						_state = State.IDLE;
						
						if(_enableShareCallback){
							DeviceManager.nativeCall("on360SDKShareResult", data);
						}
						
					}
				});
	        } else {
	        	getUserInfo();
	        }
		}
	}
	
	public void exitGame() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		bundle.putInt("function_code", 2050);
		bundle.putString("ui_background_pictrue", ""); // 传空串为使用默认背景

		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtras(bundle);
		
		Matrix.invokeActivity(_activity, intent, mQuitCallback);
	}

	
	// 登录结果返回 C++
	private void nativeLoginCall(String result) {
		String json = "";

		try {
			JSONObject obj = new JSONObject();
			obj.put("platform", _platform);
			obj.put("result", result);
			json = obj.toString();
		} catch (JSONException e) {
			Log.e(TAG, "build json error:" + e.getMessage());
			// A hand-built fallback that reports result "0" (failure).
			json = "{\"platform\":\"" + _platform + "\",\"result\":\"0\"}";
			e.printStackTrace();
		}

		DeviceManager.nativeCall("loginAction", json);
	}
	
	private void getUserInfo(){
		
		// An asynchronous request that uses the token and the app key. The listener reads _state
		// when the reply arrives, not when the request was made.
		QihooUserInfoTask.newInstance().doRequest(_activity, mAccessToken,
                Matrix.getAppKey(_activity), new QihooUserInfoListener() {
                    @Override
                    public void onGotUserInfo(final QihooUserInfo userInfo) {
                        if (null == userInfo || !userInfo.isValid()) {
                            Log.d(TAG, "从应用服务器获取用户信息失败");
                            
                            errorCallNative(-105, "获取用户信息失败");
                            
            				_state = State.IDLE;
                            
                            return;
                        }
                        
                        userInfo.setToken(mAccessToken);
                        
                        // The first fetch stores the object. Later fetches update only the id on
                        // the stored object.
                        if(mQihooUserInfo == null){
                        	mQihooUserInfo = userInfo;
                        }
                        else{
                        	mQihooUserInfo.setId(userInfo.getId());
                        }
                        
                        // 获取用户信息后继续之前被登录打断的操作
                        if (_state == State.LOGIN) {
        	                nativeGetUserCall(userInfo);
        	            } else if(_state == State.INVITE){
        	            	invite(_inviteMsg);
        	            }
        	            else if(_state == State.SHARE){
        	            	share(_shareMsg);
        	            }
        	            else if(_state == State.PURCHASE){
        	            	Intent intent = getPayIntent(_purchaseJson, _userData, _callbackUrl);
        	            	Matrix.invokeActivity(_activity, intent, mPurchaseCallback);
        	            }
                    }
                });

	}

	private void nativeGetUserCall(QihooUserInfo userInfo) {
		// Stores null on a failed login, so a later purchase, invite or share fetches the user
		// info again.
		mQihooUserInfo = userInfo;
		
		String json = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("platformName", _platform);
			
			if (userInfo != null && userInfo.isValid()) {
				obj.put("result", LOGIN_SUCCESS);
				obj.put("data", userInfo.getUserJsonObj());
			} else {
				obj.put("result", LOGIN_FAIL);
			}

			json = obj.toString();
		} catch (JSONException e) {
			Log.e(TAG, "build json error:" + e.getMessage());
			json = "{\"platform\":\"" + _platform + "\",\"result\":\"0\"}";
			e.printStackTrace();
		}

		DeviceManager.nativeCall("getUserAction", json);
	}

	private void nativeGetFriendsCall(String data) {
		String json = "";


		JSONArray friendInfo = new JSONArray();
		
		// Empty data, or an errno other than 0, sends an empty array. If parsing throws partway,
		// the friends added before the exception are still sent.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonRes = new JSONObject(data);

				// optInt with no default returns 0 when errno is missing, so such a reply is
				// treated as success.
				if (jsonRes.optInt("errno") == 0) {

					JSONObject friendsData = jsonRes.getJSONObject("data");
					JSONArray allFriends = friendsData.getJSONArray("all");

					int numFriends = allFriends.length();

					for (int i = 0; i < numFriends; ++i) {
						JSONObject obj = allFriends.getJSONObject(i);
						JSONObject element = new JSONObject();
						element.put("id", obj.optString("qid"));
						element.put("name", obj.optString("username"));
						element.put("icon", obj.optString("avatar"));
						friendInfo.put(element);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			JSONObject obj = new JSONObject();
			obj.put("platformName", _platform);
			obj.put("friendIds", friendInfo);
			json = obj.toString();
		} catch (JSONException e) {
			Log.e(TAG, "build json error:" + e.getMessage());
			json = "{\"platformName\":\"" + _platform + "\",\"friendIds\":\"[]\"}";
			e.printStackTrace();
		}

		DeviceManager.nativeCall("getFriendsAction", json);
	}

	private Intent getGameFriendsIntent() {
		Intent intent = new Intent();
		intent.putExtra("function_code", 522); // 获取游戏应用好友
		intent.putExtra("start", "0"); // 起始位置
		intent.putExtra("count", "100");// 获取个数，前100个
		return intent;

	}

	private Intent getInviteFriendBySdkIntent(String msg) {
		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtra("function_code", 526); // 邀请好友
		intent.putExtra("screen_orientation", false); // 是否横屏，true为横屏，false为竖屏
		intent.putExtra("sms", msg);
		return intent;
	}

	// 分享
	private Intent getShareFriendBySdkIntent(String msg) {
		Intent intent = new Intent();
		intent.putExtra("function_code",
				2069);
		intent.putExtra("screen_orientation", false);
		// The first part is the title and the second is the description. "Hello" gives one
		// element, so the description falls back to its default text.
		String[] strs = msg.split("##");

		intent.putExtra("share_title",
				StringUtils.isEmpty(strs[0]) ? "Title for weixin share."
						: strs[0]);
		intent.putExtra("share_desc",
				strs.length < 2 || StringUtils.isEmpty(strs[1]) ? "Content for weixin share."
						: strs[1]);
		return intent;
	}
	
	private Intent getPayIntent(String productJson, String userData, String cbUrl) {

		// These defaults hold only if the JSON fails to parse. After a parse, a missing productID
		// or productName becomes "".
		String productID = "FewGoldGem";
		String productName = "";
		String app_user_name = "user";
		String app_user_id = "";
		String exchange = "1";
		String amount = "2"; // 金额，单位分
		double price = 2;
		try {
			JSONObject json = new JSONObject(productJson);
			// 以下参数项要与 AppActivity 的 purchage 调用硬编码匹配
			productID = json.optString("productID");
			productName = json.optString("productName");
			app_user_name = json.optString("userName", "user");
			app_user_id = json.optString("userID", "");
			price = json.optDouble("price", 2);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// Converts the price to cents, and the int cast drops any fraction. For example, 6.0
		// becomes "600", and the default price of 2 becomes "200".
		amount = String.valueOf((int) (100 * price));

		Bundle bundle = new Bundle();

		bundle.putBoolean("screen_orientation", false);// 是否横屏，true为横屏，false为竖屏
		// mQihooUserInfo must be non-null here. Callers reach this only after checking for valid
		// info, or after the listener has stored it.
		bundle.putString("qihoo_user_id", mQihooUserInfo.getId());// 360用户id
		bundle.putString("amount", amount);// 价格
		bundle.putString("rate", exchange);
		bundle.putString("product_name", productName);// 商品名称
		bundle.putString("product_id", productID);// 商品id
		bundle.putString("notify_uri", cbUrl);// 接收360异步回调支付结果的url
		bundle.putString("app_name", appName);// 应用名称
		bundle.putString("app_user_name", app_user_name);// 用户名称
		bundle.putString("app_user_id", app_user_id);// 用户id
		bundle.putString("app_ext_1", userData);// 透传字段
		// A new order id is generated each time, so a purchase replayed after login gets a fresh
		// one.
		bundle.putString("app_order_id", genOutTradNo(productID, productName, price));// 订单号
		bundle.putInt("function_code", 1025);// 标记位，不可修改

		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtras(bundle);

		return intent;

	}
	
	/**
	 * 登录界面设置
	 */
	private Intent getLoginIntent(boolean isLandscape) {		
		// login always calls this with isLandscape false, so the login screen is portrait.
		Intent intent = new Intent(_activity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandscape); // 是否横屏，true为横屏，false为竖屏
		intent.putExtra("function_code",
				257); // 登录
		intent.putExtra("login_show_close_icon", true); // 是否显示关闭按钮
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch", true); // 是否显示自动登陆开关
		intent.putExtra("hide_wellcom", true);
		intent.putExtra("autologin_noui", false); // 是否自动登陆
		intent.putExtra("show_dlg_on_failed_autologin", true); // 自动登录失败是否显示错误提示
		return intent;
	}
}
