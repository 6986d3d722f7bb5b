/* Stand-in for AdColony's com.jirbo.adcolony.AdColonyAd: how an attempt to show an ad went. */
package com.jirbo.adcolony;

public class AdColonyAd {
	boolean shown = false;
	boolean noFill = false;

	public boolean shown() {
		return shown;
	}

	public boolean notShown() {
		return !shown;
	}

	public boolean noFill() {
		return noFill;
	}

	/**
	 * Always false in this stub, whereas AdColony reports true when the viewer skipped.
	 */
	public boolean skipped() {
		return false;
	}

	public boolean canceled() {
		return false;
	}
}
