/*
 * Stand-in for China Mobile MM's in-app purchase SDK (mm.purchasesdk.Purchase). Its init answers
 * later on the main thread, as the SDK's does. No SMS is sent: an order is answered with `answer`,
 * cancelled unless a test sets another code.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseCode;

public class Purchase {
	public static String answer = PurchaseCode.BILL_CANCEL_FAIL;
	private static Purchase _instance = null;
	private int _orders = 0;

	public static Purchase getInstance() {
		if (_instance == null)
			_instance = new Purchase();
		return _instance;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(PurchaseCode.INIT_OK);
			}
		});
	}

	public String order(Context context, String paycode, OnPurchaseListener listener) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put(OnPurchaseListener.PAYCODE, paycode);
		if (PurchaseCode.ORDER_OK.equals(answer) || PurchaseCode.AUTH_OK.equals(answer))
			info.put(OnPurchaseListener.ORDERID, "mm" + (++_orders));
		listener.onBillingFinish(answer, info);
		return "";
	}
}
