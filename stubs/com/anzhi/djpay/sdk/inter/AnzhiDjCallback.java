/* Stand-in for Anzhi's single-game payment SDK callback (com.anzhi.djpay.sdk.inter.AnzhiDjCallback). */
package com.anzhi.djpay.sdk.inter;

public interface AnzhiDjCallback {
	void onCallback(int type, String result);
}
