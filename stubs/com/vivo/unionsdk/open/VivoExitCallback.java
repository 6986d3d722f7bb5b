/* Stand-in for vivo's union SDK exit callback (com.vivo.unionsdk.open.VivoExitCallback). */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
	void onExitCancel();

	void onExitConfirm();
}
