/*
 * Stand-in for China Mobile's statistics agent (com.chinaMobile.MobileAgent), which the game
 * loads by name and tells of its pauses and resumes.
 */
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
