/*
 * Forwards the launch intent, with a function code added, to the Qihoo Matrix SDK and then closes
 * at once.
 */
package com.mibetix.jelly.qihoo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		try {
			// Reading any extra unpacks the extras; if that throws, the activity just closes.
			intent.getStringExtra("try");
		} catch (Throwable e) {
			finish();
			return;
		}
		intent.putExtra("function_code", 2070);
		Matrix.execute(this, intent, null);
		finish();
		return;
	}
}
