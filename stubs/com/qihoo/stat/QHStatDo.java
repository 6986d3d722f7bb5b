/* Stand-in for Qihoo 360's statistics SDK: keeps the context it was started with. */
package com.qihoo.stat;

import android.content.Context;

public class QHStatDo {
	public static Context started = null;

	public static void init(Context context) {
		started = context;
	}
}
