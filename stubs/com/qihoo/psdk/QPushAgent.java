/* Stand-in for Qihoo 360's push SDK: keeps the context it was started with. */
package com.qihoo.psdk;

import android.content.Context;

public class QPushAgent {
	public static Context started = null;

	public static void init(Context context) {
		started = context;
	}
}
