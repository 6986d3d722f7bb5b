/*
 * Pays for products by SMS. startPayment maps a product key to a billing code, builds a message
 * from the identifier, the code and a fixed suffix, and sends it to the number looked up for that
 * code. A key with no billing code is reported to native code as a failed purchase.
 */
package com.mibetix.purchase;

import android.telephony.SmsManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAPIDMWrapper extends IAPWrapper
{
    private IAPIDMWrapper()
    {
        _platform = "IDongMan";
    }

    public void initPayment()
    {
        _inited = true;
    }

    private static final String identifier = "YOUR_IDM_IDENTIFIER";
    // 计费代码对应的短信接收号码
    private static final Map<String, String> ReceiverMp = new HashMap<String, String>()
    {
        // The double-brace initializer creates an anonymous HashMap subclass, which is
        // Serializable and so declares its own serialVersionUID.
        private static final long serialVersionUID = 1L;
        {
            put("B000UI", "11802115020");
            put("B000UJ", "11802115040");
            put("B000UK", "11802115060");
            put("B000UL", "11802115100");
        }
    };

    public void startPayment(String product)
    {
    	String productID = ProductInfo.getIDMProductID(product);
        if (TextUtils.isEmpty(productID))
        {
            nativePayCallback(buildPurchaseJson("fail", "idongman productID is null.", product, "", "", ""));
        }
        else
        {
            String msgcontent = identifier + productID + "001-orderID";
            SmsManager sms = SmsManager.getDefault();
            // divideMessage splits the body into parts that each fit a single SMS, and each part
            // is sent separately to the same number.
            List<String> divideContents = sms.divideMessage(msgcontent);
            for (String text : divideContents)
            {
                sms.sendTextMessage(ReceiverMp.get(productID), null, text, null, null);
            }
        }
    }
}
