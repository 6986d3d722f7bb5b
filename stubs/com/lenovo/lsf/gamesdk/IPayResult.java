/* Stand-in for Lenovo's game SDK payment callback (com.lenovo.lsf.gamesdk.IPayResult). */
package com.lenovo.lsf.gamesdk;

public interface IPayResult {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
