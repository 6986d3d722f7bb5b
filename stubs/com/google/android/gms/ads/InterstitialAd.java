/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd. No network and no
 * fill: a load fails with ERROR_CODE_NO_FILL unless a run or test set `fill`, and then the ad
 * loads. Shown, a loaded ad opens and is closed at once, tapped (the user leaves the game for it)
 * only when a run or test set `tap`. Answers come later on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	/** whether the next loads are filled */
	public static boolean fill = false;
	/** whether the user taps the shown ads */
	public static boolean tap = false;

	private AdListener listener = new AdListener() {
	};
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = fill;
				if (loaded) {
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdOpened();
			if (tap) {
				listener.onAdLeftApplication();
			}
			listener.onAdClosed();
		}
	}
}
