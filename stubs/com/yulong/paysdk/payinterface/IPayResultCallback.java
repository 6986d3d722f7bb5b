/* Stand-in for Coolpad's payment SDK callback (com.yulong.paysdk.payinterface.IPayResultCallback). */
package com.yulong.paysdk.payinterface;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
