package com.mibetix.platform;

/** The video ads' part of the activity's lifecycle, handed to AdColony (which acts once initialised). */
public class VideoAdManager {
	private static VideoAdManager _instance = null;

	public static VideoAdManager getInstance() {
		if (_instance == null) {
			_instance = new VideoAdManager();
		}
		return _instance;
	}

	private VideoAdManager() {
	}

	public void onPause() {
		AdColonyManager.getInstance().onPause();
	}

	public void onResume() {
		AdColonyManager.getInstance().onResume();
	}

	// AdColony has no end call: the ads stay paused once the activity is gone
	public void onDestroy() {
		AdColonyManager.getInstance().onPause();
	}
}
