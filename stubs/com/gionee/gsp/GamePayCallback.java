/* Stand-in for Gionee's (Jinli) game platform SDK payment callback (com.gionee.gsp.GamePayCallback). */
package com.gionee.gsp;

public interface GamePayCallback {
	void onPayResult(int resultCode);
}
