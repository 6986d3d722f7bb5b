/*
 * Runs one in-app billing channel as a singleton and reports every outcome as JSON through
 * IAPWrapper.nativePayCallback. initPayment builds the billing helper, and its setup callback
 * marks the wrapper ready and queries owned items. startPayment parses a request, stores the
 * product data and a new order id in static fields, and launches the purchase flow. The flow's
 * result comes back through onActivityResult to mPurchaseFinishedListener. finishPayment consumes
 * the held purchase, and the consume listener clears the state and queries again, so one purchase
 * is tracked at a time.
 */
package com.mibetix.purchase;

import android.content.Intent;
import android.util.Log;

import com.mibetix.platform.AppsFlyerManager;
import com.mibetix.platform.CrashManager;
import com.mibetix.platform.facebook.FacebookPlatformManager;
import com.mibetix.purchase.billing.IabHelper;
import com.mibetix.purchase.billing.IabResult;
import com.mibetix.purchase.billing.Inventory;
import com.mibetix.purchase.billing.Purchase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPBillingWrapper extends IAPWrapper {
    final String TAG = "IAPBillingWrapper";
    private final String GP_CHANNEL = "GooglePlay";
    private static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    /**
     * Static state shared by every listener and entry point: the helper, the current product, the
     * order id used as developer payload, and the purchase waiting to be consumed.
     */
    private static IabHelper _iabHelper;
    private static String _productId = "";
    private static String _payLoad = "";
    private static String _productPrice = "0";
    private static String _productName = "";
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult forwards every code to the
     * helper rather than filtering on this one.
     */
    private static int _rcRequest = 10002;
    private static Purchase _purchase = null;
    private static IAPBillingWrapper _wrapper;
    /**
     * Stays not ready until the helper's setup callback reports success.
     */
    private IAPBillingWrapper(){
        _platform = "GooglePlayMfp";
        _inited = false;
    }

    /**
     * Every call after the first returns the same instance.
     */
    public static IAPBillingWrapper newInstance(){
        if(_wrapper==null){
            _wrapper = new IAPBillingWrapper();
        }
        return _wrapper;
    }
    @Override
    public void initPayment(){

        // _inited turns true only inside the setup callback, so a call made before setup finishes
        // builds another helper.
        if (!_inited ){
            Log.d(TAG, "创建IAB helper...");
            _purchase = null;
            try {
                _iabHelper = new IabHelper(_activity, BASE64_ENCODED_PUBLIC_KEY);
                _iabHelper.enableDebugLogging(true);
                Log.d(TAG, "开始初始化数据...");
                _iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "初化完成.");
                        if (result.isSuccess()) {
                            // Querying right after setup picks up purchases left unconsumed from
                            // earlier sessions, and the inventory listener reports them.
                            _inited = true;
                            Log.d(TAG, "初始化in-app biling成功. Querying inventory.");
                            try {
                                _iabHelper.queryInventoryAsync(mGotInventoryListener);
                            } catch (Exception e) {
                                CrashManager.catchException(e,TAG);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                CrashManager.catchException(e,TAG);
            }
        }
    }

    @Override
    public void startPayment(String jsonStr){
        // The whole JSON text is searched for these prefixes, not the parsed id. Requests without
        // either prefix return with no callback at all.
        if (jsonStr.contains("com.jellyblast.") || jsonStr.contains("com.cmcm.jellyblas")) {
            _productName = "";
            JSONObject jsonObject;
            String productId;
            try {
                jsonObject = new JSONObject(jsonStr);
                // Missing fields fall back to an empty id, price "0" and an empty name.
                productId = jsonObject.optString("productID", "");
                _productPrice = jsonObject.optString("price", "0");
                _productName = jsonObject.optString("productName", "");
            }  catch (Exception e) {
                CrashManager.catchException(e,TAG);
                // A parse failure reports "fail" with empty ids, because no product has been read
                // yet.
                IAPWrapper.nativePayCallback(buildPurchaseJson("fail", "purchase json error","", "", "", ""));
                return;
            }

            // The new order id becomes the developer payload, so the finished purchase carries it
            // back for matching.
            _payLoad = getOrderID();
            _productId = productId;
            // When not ready, setup is started again and this request fails at once; the caller
            // must retry after setup succeeds.
            if (!_inited) {
                // 初始没有成功，则尝试再次初始化
                Log.d(TAG, "初始化没有成功，重新初始化，startpayment中断，请稍后再试");
                initPayment();
                IAPWrapper.nativePayCallback(buildPurchaseJson("fail", "", _productId, _payLoad, "", ""));
            } else {
                try {
                    sendIAPBiData("start", _productId);
                    _iabHelper.launchPurchaseFlow(_activity, _productId, _rcRequest, mPurchaseFinishedListener, _payLoad);
                }  catch (Exception e) {
                    CrashManager.catchException(e,TAG);
                    sendIAPBiData("error", _productId, ERR_EXCEPTION, getErrorDesc(ERR_EXCEPTION) + e.getMessage());
                    IAPWrapper.nativePayCallback(buildPurchaseJson("fail", e.getMessage(),_productId, _payLoad, "", ""));
                    return;
                }
                // The checkout event is logged only after the launch returned without an
                // exception, using the stored price with the currency fixed to USD.
                FacebookPlatformManager.getInstance().logPurchaseFBEvent("fb_mobile_initiated_checkout",GP_CHANNEL,_productName,_productId,_productPrice,"USD");
            }
        }

    }

    @Override
    public void restorePayment(){
        // Restoring gives no direct result: the inventory listener reports one owned item, or
        // nothing if none is owned.
        if (!_inited) {
            // 初始没有成功，则尝试再次初始化
            initPayment();
            IAPWrapper.nativePayCallback(buildPurchaseJson("fail", "",_productId, _payLoad, "", ""));
        } else {
            try {
                _iabHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (Exception e) {
                CrashManager.catchException(e,TAG);
                IAPWrapper.nativePayCallback(buildPurchaseJson("fail", e.getMessage(),_productId, _payLoad, "", ""));
            }
        }
    }

    @Override
    public void finishPayment(String orderId,String productId){
        // orderId is not used; the consume acts on _purchase, whichever purchase the purchase or
        // inventory listener stored last.
        if (productId.contains("com.jellyblast.") || productId.contains("com.cmcm.jellyblas")) {
            // The consume is started from the UI thread, and its result arrives in
            // mConsumeFinishedListener.
            _activity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    try {

                        _iabHelper.consumeAsync(_purchase, mConsumeFinishedListener);
                    } catch (Exception e) {
                        IAPWrapper.nativePayCallback(buildPurchaseJson("fail", e.getMessage(),_productId, _payLoad, "", ""));
                    }
                }
            });

        }
    }

    @Override
    protected String getPayChannel(){
        return String.valueOf(PayChannelEmum.GP_MFP);
    }

    /**
     * Builds a status record from the stored product and order id. If JSONObject fails, a string
     * is put together by hand with the same keys except secendID, and the values are inserted as
     * they are.
     */
    private String buildBehaviorJson(int uiId,String result,String reason){

        String jsonStr;

        try {
            JSONObject object = new JSONObject();

            object.put("secendID", uiId);
            object.put("platform", _platform);
            object.put("result", result);
            object.put("reason", reason);
            object.put("productID", _productId);
            object.put("orderID", _payLoad);

            jsonStr = object.toString();
            Log.d(TAG,jsonStr);
        } catch (JSONException e) {
            CrashManager.catchException(e,TAG);
            jsonStr = "{\"platform\":\""+ _platform +"\"," +
                    "\"result\":\""+result+"\"," +
                    "\"reason\":\""+reason+"\"," +
                    "\"productID\":\"" + _productId + "\"," +
                    "\"orderID\":\""+_payLoad+"\"" +
                    "}";
        }

        return jsonStr;

    }

    @Override
    public boolean getInited(){
        return _inited;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // With no helper yet (initPayment never ran), the result cannot be parsed, so the current
        // request is reported as failed.
        if(_iabHelper == null) {
            IAPWrapper.nativePayCallback(buildPurchaseJson("fail", "onActivityResult : _iabHelper is null.",_productId, _payLoad, "", ""));
        } else {
            try {
                // Pass on the activity result to the helper for handling
                if (_iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                }
            }catch (Exception e){
                CrashManager.catchException(e,TAG);
                IAPWrapper.nativePayCallback(buildPurchaseJson("fail", e.getMessage(),_productId, _payLoad, "", ""));
            }
        }
    }

    // 查询库存
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "查询操作完成");

            // A failed query is only logged; no callback is sent.
            if (result.isFailure()) {
                Log.d(TAG, "查询失败！");
            } else {
                Log.d(TAG, "查询成功！");
                List<String> productList = inventory.getAllOwnedSkus();

                Log.d(TAG, "有库存：" + productList.size() + "个");

                // 有库存
                if (productList.size() != 0) {
                    String productId = productList.get(0);
                    _productId = productId;

                    Purchase purchase = inventory.getPurchase(productId);

                    if( purchase != null) {
                        Log.d(TAG, "属于上次购买没有加上的,去后台校验加没加过");
                        try {

                            _purchase = purchase;
                            // The payload is taken from the stored purchase, so the success
                            // carries the order id of the original purchase, not of the current
                            // request.
                            _payLoad = purchase.getDeveloperPayload();
                            IAPWrapper.nativePayCallback(buildPurchaseJson(
                                    "success","" + result.getResponse(),_productId, _payLoad, "", _purchase.getToken() ));
                            // The price is sent as "0" because the original price is not known
                            // here.
                            FacebookPlatformManager.getInstance().logPurchaseFBEvent("fb_mobile_purchase",GP_CHANNEL,"from inventory",_productId,"0","USD");

                        } catch (Exception e) {
                            CrashManager.catchException(e,TAG);
                            IAPWrapper.nativePayCallback(buildPurchaseJson("error", e.getMessage(),_productId, _payLoad, "", ""));
                        }
                    }
                }
            }
        }
    };

    // 购买完成监听器
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "购买操作完成: " + result + ", 购买的产品: " + purchase);
            // The response code becomes the reason and the payload is left empty. The cancel event
            // fires when the code equals the helper's user-cancelled constant or 1.
            if (result.isFailure()) {
                sendIAPBiData("fail", _productId, result.getResponse(), result.getMessage());
                IAPWrapper.nativePayCallback(buildPurchaseJson("fail",""+result.getResponse(),_productId, "", "", ""));
                if(IabHelper.IABHELPER_USER_CANCELLED==result.getResponse()||1==result.getResponse()) {
                    FacebookPlatformManager.getInstance().logPurchaseFBEvent("fb_mobile_purchase_cancel", GP_CHANNEL, _productName, _productId, _productPrice, "USD");
                }
            } else {
                // The payload is reread from the purchase so that the reported order id is the one
                // returned by the store.
                _payLoad = purchase.getDeveloperPayload();
                Log.d(TAG, "购买成功.");
                // A purchase whose SKU differs from the requested product is reported as a failure
                // and is not kept for consumption.
                if (purchase.getSku().equals(_productId) ) {
                    Log.d(TAG, "购买的产品是金币， 返回购买成功到cpp。");
                    _purchase = purchase;
                    sendIAPBiData("success", _productId, result.getResponse(), result.getMessage());
                    IAPWrapper.nativePayCallback(buildPurchaseJson(
                            "success","" + result.getResponse(),_productId, _payLoad, "", purchase.getToken() ));
                    AppsFlyerManager.getInstance().trackEventPurchase(_productPrice, GP_CHANNEL, _productId, "USD");
                    FacebookPlatformManager.getInstance().logPurchaseFBEvent("fb_mobile_purchase",GP_CHANNEL,_productName,_productId,_productPrice,"USD");
                } else {	// 不是当前需购买的产品，返回回来的东西出错了
                    // The message names the platform and the returned SKU; the requested id goes
                    // in the productID field instead.
                    String errStr = "productId is different:" + _platform + "," + purchase.getSku();
                    sendIAPBiData("fail", _productId, result.getResponse(), errStr);
                    IAPWrapper.nativePayCallback(buildPurchaseJson(
                            "fail",errStr,_productId, _payLoad, "", ""));
                }
            }
        }
    };

    // 补偿监听
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "消耗操作完成. 产品为: " + purchase + ", 结果: " + result);
            // The "payed" analytics event is sent whether the consume succeeded or not.
            sendIAPBiData("payed", _productId, result.getResponse(), result.getMessage());
            if (result.isSuccess()) {
                // 清除消费产品
                Log.d(TAG, "消耗成功！");
                // Clearing the state stops a later finishPayment from consuming the same purchase
                // twice.
                _purchase = null;
                _payLoad = "";
                _productId = "";
                // 再次查询，以防还有未消耗的产品
                try {
                    // Another query reports the next owned item, so a backlog is worked off one
                    // item per consume.
                    _iabHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                    CrashManager.catchException(e,TAG);
                }
            } else {
                // 补偿失败
                Log.d(TAG, "消耗异常！");
            }
        }
    };
}
