/*
 * Bridges native purchase requests to the Baidu single-player payment center through one shared
 * wrapper. startPayment reads the product from JSON and translates the game's product id into the
 * platform's id using ProductsMap. It then opens the pay activity with a shortened order id. The
 * recharge callback translates the platform id back and reports success, cancel or failure to
 * analytics and to native code.
 */
package com.mibetix.purchase;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;
import com.mibetix.platform.CrashManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IAPBaiduWrapper extends IAPWrapper {
	private static IAPBaiduWrapper _wrapper = null;
	final String TAG = "IAPBaiduWrapper";

	public static IAPBaiduWrapper newInstance() {
		if (_wrapper == null) {
			_wrapper = new IAPBaiduWrapper();
		}
		return _wrapper;
	}

	private IAPBaiduWrapper() {
		_platform = "Baidu";

		// Keys are the game's product ids and values are the platform's ids; startPayment maps
		// forward and the callback maps back.
		ProductsMap.put("SomeGoldGem", "17584");
		ProductsMap.put("ManyGoldGem", "6690");
		ProductsMap.put("LotsGoldGem", "6691");
		ProductsMap.put("HugeGoldGem", "6822");
		ProductsMap.put("GiantGoldGem", "6823");
		ProductsMap.put("SanShiYuanGift", "6947");
		ProductsMap.put("OneYuanGift", "17585");
		ProductsMap.put("SixYuanGift", "17586");
		ProductsMap.put("FifteenYuanGift", "17587");
	}

	@Override
	public void initPayment() {

		_inited = true;
	}

	@Override
	protected String getPayChannel() {
		return String.valueOf(PayChannelEmum.Baidu);
	}


	@Override
	public void startPayment(String args) {
        CrashManager.setScene(PayChannelEmum.Baidu);
        // These defaults stay in place when args cannot be parsed at all, and the optX defaults
        // apply when a single key is missing.
        String productID = "6691";
        double price = 30;
	    String productName = "340金砖";
		try {
            JSONObject params = new JSONObject(args);
			productID = params.optString("productID", "6691");
			price = params.optDouble("price", 30.0d);
            productName = params.optString("productName", "340金砖");
		} catch (Exception e) {
            CrashManager.catchException(e, TAG);
		}
		// Analytics receive the game-side id, before it is mapped.
		sendIAPBiData("start", productID);

		// Ids that are not in the map go to the SDK unchanged.
		if (ProductsMap.containsKey(productID)) {
			productID = ProductsMap.get(productID);
		}
		// Requires an order id of at least 11 characters; a shorter one makes substring throw
		// outside the try block.
		String shortOrderId = getOrderID().substring(0, 11);
		// Whole-number prices drop the decimal part: 30.0 is sent as "30", while 6.5 stays "6.5".
		GamePropsInfo gamePropsInfo = new GamePropsInfo(productID,
                String.valueOf(price == (int)price ? (int)price : price),
                productName, shortOrderId);
		gamePropsInfo.setThirdPay("qpfangshua");
		DKPlatform.getInstance().invokePayCenterActivity(_activity,
				gamePropsInfo, null, null, null, null, RechargeCallback);

	}

	/**
	 * Field initializers run before the constructor body, so this map already exists when the
	 * constructor fills it.
	 */
	final Map<String, String> ProductsMap = new HashMap<String, String>();

	IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {
		@Override
		public void onResponse(String arg0) {
			try {
				JSONObject jsonObj = new JSONObject(arg0);
				// getInt throws when the status is missing, which sends control to the catch
				// branch; that branch reports an error with an empty product id.
				int code = jsonObj.getInt("function_status_code");
				String outTradeNo = jsonObj.optString("bd_order_id");
				String productID = jsonObj.optString("bd_order_product_id");
				
				// 将平台商品 ID 映射回游戏内商品 ID
				for (Iterator iter = ProductsMap.keySet().iterator(); iter.hasNext();) {
					String element = (String)iter.next();
					if(productID.equals(ProductsMap.get(element))){
						productID = element;
						break;
					}
				}
				
				// Code 3010 means success, 3012 or 3014 means cancel, and any other code is a
				// failure, reported with the raw response attached.
				if (code == 3010) {
					sendIAPBiData("success", productID);
					nativePayCallback(buildPurchaseJson("success", "",
							productID, outTradeNo, "", ""));
				} else if (code == 3012||code == 3014) {
                    sendIAPBiData("cancel", productID, code, "");
					nativePayCallback(buildPurchaseJson("cancel", String.valueOf(code),
							productID, outTradeNo, "", ""));
				}else{
					// 支付失败
                    sendIAPBiData("fail", productID, code, "");
					nativePayCallback(buildPurchaseJson("fail", String.valueOf(code),
							productID, outTradeNo, "", arg0));
                }
			} catch (Exception e) {
                sendIAPBiData("error", "", IAPWrapper.ERR_EXCEPTION, getErrorDesc(IAPWrapper.ERR_EXCEPTION) + e.getMessage());
                nativePayCallback(buildPurchaseJson("error", String.valueOf(ERR_EXCEPTION), "", "", "", ""));
                CrashManager.catchException(e, "IAPBaiduWrapper");
			}
		}
	};


}
