/*
 * Stand-in for China Mobile MM's in-app purchase SDK (mm.purchasesdk): the listener of its
 * answers, as the game calls it.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	public static final String ORDERID = "OrderId";
	public static final String PAYCODE = "Paycode";

	public void onInitFinish(String code);

	public void onBillingFinish(String code, HashMap arg1);
}
