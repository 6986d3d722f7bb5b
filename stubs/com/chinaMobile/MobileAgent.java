/*
 * Stand-in for China Mobile's statistics agent (com.chinaMobile.MobileAgent), which the game
 * loads by name and tells of its pauses and resumes. Nothing is sent: it counts them.
 */
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {
	public static int pauses = 0;
	public static int resumes = 0;

	public static void onPause(Context context) {
		pauses++;
	}

	public static void onResume(Context context) {
		resumes++;
	}
}
