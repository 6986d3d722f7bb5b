/* Stand-in for vivo's union SDK payment callback (com.vivo.unionsdk.open.VivoPayCallback). */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
	void onVivoPayResult(String transNo, boolean isSucc, String errorCode);
}
