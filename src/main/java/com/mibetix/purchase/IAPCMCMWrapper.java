/*
 * Handles in-app purchases through the CMCM game SDK and serves as its own callback for both login
 * and payment events. startPayment stores the product key in a static field. If the shared login
 * flag in CmcmPlatformManager is false, it starts fastLogin first, and loginSuccess resumes the
 * purchase by calling startPayment again with the stored key. Payment, consume and repair results
 * become purchase JSON sent through nativePayCallback. finishPayment records the SDK order ID and
 * consumes the order, after which removeOrder reports success with that ID.
 */
package com.mibetix.purchase;

import android.util.Log;

import com.cmcm.game.center.CmcmCallBack;
import com.cmcm.game.center.CmcmGame;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class IAPCMCMWrapper extends IAPWrapper implements CmcmCallBack{
	private static IAPCMCMWrapper _wrapper = null;
	/**
	 * Shared between the request and the later asynchronous callbacks, so only one purchase is
	 * tracked at a time; a new startPayment overwrites the key of any pending one.
	 */
	private static String  productID = "";
	final String TAG = "IAPCMCMWrapper";
	public static IAPCMCMWrapper newInstance()
    {
        if(_wrapper == null)
        {
        	_wrapper = new IAPCMCMWrapper();            
        }
        return _wrapper;
    }
	
	private IAPCMCMWrapper()
    {
        _platform = "GooglePlay";
        _inited = false;
    }

	@Override
	public void initPayment() {
		
		CmcmGame.getInstance().init(_activity, this);
		_inited = true;
	}

	@Override
	public void startPayment(String productID) {
		
		IAPCMCMWrapper.productID = productID;
		if(!CmcmPlatformManager.getInstance().getIsLoging()) {
			Log.d(TAG, "cmcm no login. retry login.");
			String randomStr = UUID.randomUUID().toString();
			CmcmGame.getInstance().fastLogin(_activity, randomStr, this);
			
		}else {
			// Product keys are mapped to store IDs here, and finishPayment maps store IDs back to
			// keys with getKeyByGoogleProductID.
			String tmpID = ProductInfo.getGoogleProductID(productID);
			Log.d(TAG, "cmcm Launching purchase flow for gas. " + tmpID);
			CmcmGame.getInstance().pay(_activity, ProductInfo.getGoogleProductID(productID), IAPCMCMWrapper.this);
		}
		
		
	}

	@Override
	public void payError(int code, String msg) {
		
		Log.d(TAG, "cmcm pay error :" + code + "msg:" + msg);
		nativePayCallback(buildPurchaseJson("fail", "Error code: " + code, IAPCMCMWrapper.productID, "", "", ""));
		
	}

	@Override
	public void paySuccess(int code, String receipt, String msg) {
		Log.d(TAG, "cmcm pay callback :" + code + "msg:" + msg + "receipt:" + receipt);
		String recepitInfo = "";
		try {
			// Only the "receipt" field of the JSON is forwarded; if parsing fails the error is
			// logged and success is still reported with an empty receipt and the fixed order ID
			// "VERTIFY".
			JSONObject jsoResult = new JSONObject(receipt);
			recepitInfo=jsoResult.optString("receipt", "");									
		}catch(Exception e) {
			Log.d(TAG, e.getMessage());
		}
		Log.d(TAG, "cmcm pay get receipt :" + recepitInfo);
		nativePayCallback(buildPurchaseJson("success", "", IAPCMCMWrapper.productID, "VERTIFY", "", recepitInfo));
	}

	/**
	 * Holds "VERTIFY" until finishPayment stores a real order ID; removeOrder sends whatever value
	 * is current.
	 */
	private static String orderID = "VERTIFY";
	@Override
	public void removeOrder(int code, String msg) {
		Log.d(TAG, "cmcm remove order :" + code + "msg:" + msg);		
		Log.d(TAG, "cmcm cmcm pay success : productid " + IAPCMCMWrapper.productID + "msg:" + msg);
		nativePayCallback(buildPurchaseJson("success", "", IAPCMCMWrapper.productID, orderID, "", ""));
	}

	@Override
	public void repairOrder(int code, List<String> orderList, String msg) {
		
		Log.d(TAG, "repair order:" + code + "orderList:" + orderList.size());
		for(String itemStr : orderList) {
			String recepitInfo = "";
			try {
				// Each order string is parsed like the paySuccess receipt, and one success
				// callback is sent per order.
				JSONObject jsoResult = new JSONObject(itemStr);
				recepitInfo=jsoResult.optString("receipt", "");									
			}catch(Exception e) {
				Log.d(TAG, e.getMessage());
			}
			nativePayCallback(buildPurchaseJson("success", "", "productID", "orderID", "", recepitInfo));
		}
		
		
	}

	@Override
	public void badNetWork(int code, String msg) {
			
		// Clearing the shared flag makes the next startPayment try fastLogin again instead of
		// paying.
		CmcmPlatformManager.getInstance().setLoging(false);
		nativePayCallback(buildPurchaseJson("fail", "Inited failed.", "", "", "", ""));
		Log.d(TAG, "cmcm bad net work code :"+code+"msg:"+msg);
	}

	@Override
	public void loginError(int code, String msg) {
		
		CmcmPlatformManager.getInstance().setLoging(false);
		nativePayCallback(buildPurchaseJson("fail", "Inited failed.", "", "", "", ""));
		Log.d(TAG, "cmcm login error :" + code + "msg:" + msg);
	}

	@Override
	public void loginSuccess(int code, String token, String msg) {
		
		CmcmPlatformManager.getInstance().setLoging(true);
		// Re-enters startPayment with the saved key; because the flag is now true, it takes the
		// pay branch.
		startPayment(IAPCMCMWrapper.productID);
		Log.d(TAG, "login success :code: " + code + "msg:" + msg + "token:" + token);
	}

	@Override
	public void logout(int code, String msg) {
		CmcmPlatformManager.getInstance().setLoging(false);
		Log.d(TAG, "logout :" + code + "msg:" + msg);
	}
	
@Override
	
	public void finishPayment(long cmcmOrderID, String productID) {
			
		Log.d(TAG, "cmcm prev consume orderID " + cmcmOrderID);
		// Example: cmcmOrderID 98765 becomes orderID "98765", which removeOrder later reports;
		// productID is converted from the store ID back to the product key.
		IAPCMCMWrapper.orderID = new StringBuilder(String.valueOf(cmcmOrderID)).toString();
		IAPCMCMWrapper.productID = ProductInfo.getKeyByGoogleProductID(productID);  
		CmcmGame.getInstance().consume(_activity, cmcmOrderID, IAPCMCMWrapper.this);
	}
}
