/*
 * Stand-in for China Mobile MM's in-app purchase SDK (mm.purchasesdk): its answer codes.
 */
package mm.purchasesdk.core;

public class PurchaseCode {
	public static final String INIT_OK = "100";
	public static final String ORDER_OK = "102";
	public static final String AUTH_OK = "104";
	public static final String BILL_CANCEL_FAIL = "401";

	public static String getReason(String code) {
		return "code " + code;
	}
}
