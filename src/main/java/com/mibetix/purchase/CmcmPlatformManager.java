/*
 * Runs the CMCM fast-login flow and reports its outcome to native code. login starts fastLogin
 * with a random UUID string and an anonymous callback. The login callbacks update isLoging and
 * send JSON such as {"platform":"IAPWrapper","result":"1"} through DeviceManager.nativeCall under
 * "deviceLoginAction". Other classes read and write the flag through getIsLoging and setLoging,
 * and the activity is taken from AppActivity when the singleton is first built.
 */
package com.mibetix.purchase;

import android.app.Activity;
import android.util.Log;

import com.cmcm.game.center.CmcmCallBack;
import com.cmcm.game.center.CmcmGame;
import com.mibetix.client.jni.DeviceManager;
import com.mibetix.jellyblast.AppActivity;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CmcmPlatformManager {
	final static String TAG = "CmcmPlatformManager";
	public static Activity _activity = null;
	// 用发单例模式，持有实例
	private static CmcmPlatformManager _instance = null;
	protected String _platform = "IAPWrapper";
	
	public final static String LOGIN_SUCCESS = "1";
	public final static String LOGIN_FAIL    = "0";
	
	/**
	 * Set true only by loginSuccess or setLoging(true), and cleared by logout, loginError,
	 * badNetWork or setLoging(false); IAPCMCMWrapper checks it before paying.
	 */
	protected boolean isLoging = false;
	public static CmcmPlatformManager getInstance()
    {
        if(_instance == null)
        {
            _instance = new CmcmPlatformManager();
        }
        return _instance;
    }
	
	private CmcmPlatformManager() {
		init();
	}
	
	
	private void init() {
		
		// Captured once at construction, so this holds whichever AppActivity instance existed when
		// getInstance was first called.
		_activity = AppActivity.getInstance();
				
	}
	
	public void login()
	{
		String randomStr = UUID.randomUUID().toString();
		Log.d(TAG, "aaaaa randomStr " + randomStr);
		// The pay and order callbacks are left empty, so only login-related events reach native
		// code from here.
		CmcmGame.getInstance().fastLogin(_activity, randomStr, new CmcmCallBack() {
			
			@Override
			public void repairOrder(int arg0, List<String> arg1, String arg2) {
				
			}
			
			@Override
			public void removeOrder(int arg0, String arg1) {
				
			}
			
			@Override
			public void paySuccess(int arg0, String arg1, String arg2) {
				
			}
			
			@Override
			public void payError(int arg0, String arg1) {
				
			}
			
			@Override
			public void logout(int arg0, String arg1) {
				
				isLoging = false;
				Log.d(TAG, "aaaaa logout :" + arg0 + "msg:" + arg1);
				// Logout is reported to native code the same way as a failed login, with result
				// "0".
				nativeLoginCall(LOGIN_FAIL);
			}
			
			@Override
			public void loginSuccess(int code, String token, String msg) {
				
				isLoging = true;
				Log.d(TAG, "aaaaa\ufffd\ufffdlogin success :code: " + code + "msg:" + msg + "token:" + token);
				nativeLoginCall(LOGIN_SUCCESS);						
			}
			
			@Override
			public void loginError(int code, String msg) {
				
				isLoging = false;
				Log.d(TAG, "aaaaa login error :" + code + "msg:" + msg);
				nativeLoginCall(LOGIN_FAIL);
			}
			
			@Override
			public void badNetWork(int code, String msg) {
				
				isLoging = false;
				Log.d(TAG, "aaaaa bad net work code :"+code+"msg:"+msg);
				nativeLoginCall(LOGIN_FAIL);
				
				
			}
		});
	}
	
	 private void nativeLoginCall(String result)
	    {
	        String loginJson;
	        try
	        {
	            JSONObject json = new JSONObject();
	            json.put("platform", _platform);
	            json.put("result", result);
	            loginJson = json.toString();
	        }
	        catch (JSONException e)
	        {
	            Log.e(TAG, "build json error:" + e.getMessage());
	            // Hand-built fallback used when JSONObject fails; it always carries result "0", so
	            // native code sees a failure whatever result was passed in.
	            loginJson = "{\"platform\":\"" + _platform + "\",\"result\":\"" + "0" + "\"}";
	            e.printStackTrace();
	        }
	        DeviceManager.nativeCall("deviceLoginAction", loginJson);
	        
	    }
	
	   public void setLoging(boolean isLoging) {
		   this.isLoging = isLoging;
	   }
	   
	   public boolean getIsLoging() {
		   return this.isLoging;
	   }
}
