/*
 * Stand-in for AdColony's com.jirbo.adcolony.AdColonyVideoAd: shown (start, then finished) only
 * when AdColony is configured and has a fill; otherwise the attempt finishes not shown, no fill.
 */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	private AdColonyAdListener listener;

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		if (AdColony.configured && AdColony.fill) {
			listener.onAdColonyAdStarted(this);
			shown = true;
		} else {
			noFill = true;
		}
		listener.onAdColonyAdAttemptFinished(this);
	}
}
