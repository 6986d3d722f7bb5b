/* Stand-in for the result codes of Xiaomi's game SDK (com.xiaomi.gamecenter.sdk.MiErrorCode). */
package com.xiaomi.gamecenter.sdk;

public class MiErrorCode {
	public static final int MI_XIAOMI_PAYMENT_SUCCESS = 0;
	public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE = -18003;
	public static final int MI_XIAOMI_PAYMENT_ERROR_PAY_CANCEL = -18004;
	public static final int MI_XIAOMI_EXIT = 10001;
}
