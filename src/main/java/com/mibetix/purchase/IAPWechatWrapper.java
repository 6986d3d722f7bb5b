/*
 * Runs one Wechat in-app payment from product JSON to the final native callback. startPayment
 * stores the product name, id and price, then GetPrepayIdTask signs and posts an XML unified order
 * off the UI thread and reads the XML reply. On a prepay_id, genPayReq fills and signs the shared
 * PayReq and sendPayReq passes it to WeixinPlatformManager. Results come back through payFinished,
 * cancelPayment or resumePayment, and each reports through sendIAPBiData and nativePayCallback.
 * Maps keyed by prepay id link each later callback back to its product and order string.
 */
package com.mibetix.purchase;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Xml;

import com.mibetix.client.jni.DeviceManager;
import com.mibetix.platform.CrashManager;
import com.mibetix.platform.weixin.WeixinPlatformManager;
import com.mibetix.utils.HttpUtil;
import com.mibetix.utils.MD5;
import com.mibetix.utils.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class IAPWechatWrapper extends IAPWrapper {

    public static String PLATFORM = "Wechat";
    private static IAPWechatWrapper _wrapper = null;
    final String TAG = "IAPWechatWrapper";
    PayReq req;
    /**
     * Maps a prepay id to the nonce string made in genPayReq. payFinished reports that nonce as
     * the order id when it is present and falls back to the prepay id otherwise.
     */
    private final Map<String, String> _orderMap = new HashMap<String, String>();
    /**
     * Maps a prepay id to its product id, because the payment callbacks carry only the prepay id.
     */
    private final Map<String, String> _productMap = new HashMap<String, String>();
    /**
     * Prepay ids whose success has already been reported. payFinished skips these ids, and
     * resumePayment adds every known id to the list.
     */
    private final List<String> _finishedOrderList = new ArrayList<String>();
    private String _preOrderID = "";
    private String _productName = "";
    private String _productID = "";
    private String _orderID = "";
    /**
     * Price in hundredths of the currency unit, set by startPayment. For example, a JSON price of
     * 6.0 becomes 600 and is sent as total_fee.
     */
    private int _price = 200;

    private IAPWechatWrapper() {
        _platform = PLATFORM;
    }

    /**
     * Takes the MD5 digest of the decimal text of a random int from 0 to 9999. As a side effect
     * the result is stored in _orderID, so a later call overwrites the value from an earlier one.
     */
    private String genNonceStr() {
        _orderID = MD5.getMessageDigest(String.valueOf(new Random()
          .nextInt(10000))
          .getBytes());
        return _orderID;
    }

    /**
     * Builds the out_trade_no by hashing the product, price, user and device ids, the current
     * milliseconds, a random 6-character string and the platform, all joined by '|'.
     */
    private String genOutTradNo() {
        return MD5.getMessageDigest((_productID+"|"+_productName+"|"+_price+"|"+
                DeviceManager.nativeGetUserID() + "|" + DeviceManager.nativeGetUserLevel() + "|" +
                DeviceManager.getOpenUDID() + "|" + DeviceManager.getVendorID()+"|"+
                System.currentTimeMillis()+"|"+ Util.getRandomString(6)+_platform).getBytes());
    }

    /**
     * Appends each pair as name=value& in the list's own order, then key= and the merchant key,
     * and returns the MD5 result in upper case. The list is not sorted here, so the caller must
     * pass it already ordered by name, as genProductArgs does.
     */
    private String genPackageSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i)
              .getName());
            sb.append('=');
            sb.append(params.get(i)
              .getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(WeixinPlatformManager.getWechatKey());

        return MD5.MD5Encode(sb.toString(), "utf-8")
          .toUpperCase();
    }

    /**
     * Requires req to exist, which startPayment ensures, and _preOrderID to be set by
     * onPostExecute. The nonce is generated before the map updates, so _orderID holds this
     * request's nonce when it is stored.
     */
    private void genPayReq() {

        req.appId = WeixinPlatformManager.getWeChatAppID();
        req.partnerId = WeixinPlatformManager.getWechatMchID();
        req.prepayId = _preOrderID;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());
        if(!TextUtils.isEmpty(_orderID)){
            _orderMap.put(_preOrderID,_orderID);
        }
        if(!TextUtils.isEmpty(_productID)){
            _productMap.put(_preOrderID,_productID);
        }
        // The signed string lists the six request fields in alphabetical order by name, followed
        // by the key.
        StringBuilder sb = new StringBuilder();
        sb.append("appid=");
        sb.append(req.appId);
        sb.append("&noncestr=");
        sb.append(req.nonceStr);
        sb.append("&package=");
        sb.append(req.packageValue);
        sb.append("&partnerid=");
        sb.append(req.partnerId);
        sb.append("&prepayid=");
        sb.append(req.prepayId);
        sb.append("&timestamp=");
        sb.append(req.timeStamp);
        sb.append("&key=");
        sb.append(WeixinPlatformManager.getWechatKey());

        req.sign = MD5.MD5Encode(sb.toString(), "utf-8")
          .toUpperCase();
    }

    /**
     * Builds the unified-order XML body with its parameters added in name order. It returns null
     * if any step throws.
     */
    private String genProductArgs() {
        try {
            String nonceStr = genNonceStr();

            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", WeixinPlatformManager.getWeChatAppID()));
            // attach packs the user id, user level, current platform and product id, separated by
            // '|'.
            String attachData = DeviceManager.nativeGetUserID() + "|" + DeviceManager.nativeGetUserLevel() + "|" + DeviceManager.nativeGetCurrentPlatform() + "|" + _productID;
            packageParams.add(new BasicNameValuePair("attach", attachData));
            packageParams.add(new BasicNameValuePair("body", _productName));
            packageParams.add(new BasicNameValuePair("mch_id", WeixinPlatformManager.getWechatMchID()));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", "http://pay.example/jelly_com/blast/chargeCallBack/wx_call"));
            packageParams.add(new BasicNameValuePair("out_trade_no", genOutTradNo()));
            packageParams.add(new BasicNameValuePair("spbill_create_ip", DeviceManager.getIP()));
            packageParams.add(new BasicNameValuePair("total_fee", Integer.toString(_price)));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));

            // The sign is computed over every field added so far and then appended last, so it is
            // not part of its own input.
            String sign = genPackageSign(packageParams);
            packageParams.add(new BasicNameValuePair("sign", sign));

            return toXml(packageParams);
        } catch (Exception e) {
            CrashManager.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
            CrashManager.catchException(e, TAG);
            return null;

        }
    }

    /**
     * Current time in whole seconds; for example, 1700000000123 ms becomes 1700000000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Creates the wrapper on the first call and returns the same object after that, so all order
     * state is shared across payments.
     */
    public static IAPWechatWrapper newInstance() {
        if (_wrapper == null) {
            _wrapper = new IAPWechatWrapper();
        }

        return _wrapper;
    }

    private void sendPayReq() {
        WeixinPlatformManager.getInstance()
          .sendPayRequest(req);
    }

    /**
     * Wraps each pair as <name>value</name> inside an <xml> root, keeping the list order. The
     * string's default-charset bytes are then re-read as ISO8859-1, which gives one char per byte.
     * If that conversion throws, the unconverted string is returned.
     */
    private String toXml(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<" + params.get(i)
              .getName() + ">");


            sb.append(params.get(i)
              .getValue());
            sb.append("</" + params.get(i)
              .getName() + ">");
        }
        sb.append("</xml>");
        String result = sb.toString();
        try {
            result = new String(result.getBytes(), "ISO8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the prepay id of the last PayReq, so it requires a payment to have reached genPayReq.
     * It then reports a cancel.
     */
    public void cancelPayment() {
        sendIAPBiData("cancel", _productMap.get(req.prepayId));
        nativePayCallback(buildPurchaseJson("cancel", "微信没有登录", _productMap.get(req.prepayId), req.prepayId, "", ""));
    }

    /**
     * Flattens each non-root element into a name-to-text map, and a repeated element name keeps
     * its last value. It returns null if parsing throws.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName)) {
                            // nextText moves the parser to the matching end tag, and the following
                            // next() call continues after that tag.
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }

            return xml;
        } catch (Exception e) {
            CrashManager.catchException(e, TAG);
            CrashManager.e(TAG, e.toString());
        }
        return null;

    }

    @Override
    protected String getPayChannel() {
        return String.valueOf(PayChannelEmum.WeChat);
    }

    @Override
    public void initPayment() {
        _inited = true;
    }

    /**
     * An errCode of 0 is a success and -2 is a cancel; any other code is a failure. Cancel and
     * failure pass resp.extData in the product position rather than a value looked up from
     * _productMap.
     */
    public void payFinished(PayResp resp) {
        switch (resp.errCode) {
            case 0:
                // The check reports a success only once per prepay id, even if the callback
                // repeats or resumePayment has already closed the order.
                if(!_finishedOrderList.contains(resp.prepayId)){
                    sendIAPBiData("success", _productMap.get(resp.prepayId));
                    nativePayCallback(buildPurchaseJson("success", resp.errStr, _productMap.get(resp.prepayId), _orderMap.containsKey(resp.prepayId) ? _orderMap.get(resp.prepayId) : resp.prepayId, "", ""));
                    _finishedOrderList.add(resp.prepayId);
                }
                break;
            case -2:
                sendIAPBiData("cancel", _productMap.get(resp.prepayId));
                nativePayCallback(buildPurchaseJson("cancel", resp.errStr, resp.extData, resp.prepayId, "", ""));
                break;


            default:
                sendIAPBiData("fail", _productMap.get(resp.prepayId), resp.errCode, resp.errStr);
                nativePayCallback(buildPurchaseJson("fail", resp.errStr, resp.extData, resp.prepayId, "", ""));
                break;
        }
    }

    /**
     * Marks every prepay id seen so far as finished, so a late success for any of them is ignored
     * by payFinished. It then reports a cancel with all fields empty.
     */
    public void resumePayment() {
        for(String orderId : _productMap.keySet()){
            if(!_finishedOrderList.contains(orderId)){
                _finishedOrderList.add(orderId);
            }
        }
        nativePayCallback(buildPurchaseJson("cancel","","","","",""));
    }

    @Override
    public void startPayment(String iapInfo) {
        CrashManager.setScene(PayChannelEmum.WeChat);
        if(req == null){
            req = new PayReq();
        }
        try {
            JSONObject json = new JSONObject(iapInfo);
            _productName = json.optString("productName");
            _productID = json.optString("productID");
            _price = (int) (json.optDouble("price")*100);
            sendIAPBiData("start", _productID);
        } catch (JSONException e) {
            CrashManager.catchException(e, TAG);
            sendIAPBiData("error", _productID, ERR_EXCEPTION.intValue(), getErrorDesc(ERR_EXCEPTION.intValue()) + e.getMessage());
            nativePayCallback(buildPurchaseJson("fail", String.valueOf(ERR_EXCEPTION), "", "","",""));
            return;
        }

        new GetPrepayIdTask()
          .execute();
    }

    /**
     * The background fetch of a prepay id. It is guarded by a ten-second timer started in
     * onPreExecute.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        private ProgressDialog dialog;
        public GetPrepayIdTask asyncObject;

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
            String entity = genProductArgs();
            Map<String, String> xml = null;
            try {
                byte[] buf = HttpUtil.httpPost(url, entity);
                String content = new String(buf);
                xml = decodeXml(content);
            } catch (Exception e) {
                CrashManager.catchException(e, TAG);
            }
            return xml;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(Map<String, String> result) {

            if (dialog != null) {
                dialog.dismiss();
            }
            // A reply without prepay_id counts as a failure. Its return_msg is reported when the
            // map exists.
            if (result != null && result.containsKey("prepay_id")) {
                _preOrderID = "" + result.get("prepay_id");
                sendIAPBiData("purchasing", _productID);
                genPayReq();
                sendPayReq();
            } else {
                sendIAPBiData(
                  "fail",
                  _productID, ERR_ORDER_NULL,
                  result != null ? ("" + result.get("return_msg")) : "Net Error.");
                IAPWrapper.nativePayCallback(buildPurchaseJson(
                  "fail",
                  getErrorDesc(ERR_ORDER_NULL),
                  "", "","","")
                );
            }

        }

        @Override
        protected void onPreExecute() {
            // Keeps a reference to this task so the timer's anonymous class can check its status
            // and cancel it.
            asyncObject = this;
            dialog = ProgressDialog.show(_activity, "", "获取服务器订单中...");
            // Give up on the prepay request after ten seconds
            new CountDownTimer(10000, 10000) {
                @Override
                public void onFinish() {
                    // The tick interval equals the total time, so onFinish runs once after ten
                    // seconds. A task still pending or running is cancelled, which stops
                    // onPostExecute from running, and a timeout failure is reported instead. If
                    // the task has already finished, the timer does nothing.
                    if (asyncObject.getStatus()
                      .equals(AsyncTask.Status.RUNNING) || asyncObject.getStatus()
                      .equals(AsyncTask.Status.PENDING)) {
                        asyncObject.cancel(true);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        sendIAPBiData("fail", _productID, ERR_TIMEOUT, getErrorDesc(ERR_TIMEOUT.intValue()));
                        nativePayCallback(buildPurchaseJson(
                          "fail",
                          getErrorDesc(ERR_TIMEOUT),
                          "", "",
                          "",
                          ""));
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    //nothing to do
                }
            }.start();
        }
    }

}
