/*
 * Stand-in for iPayNow's pay activity: nothing is paid; it answers cancelled ("02").
 */
package com.ipaynow.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayMethodActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent answer = new Intent();
		answer.putExtra("respCode", "02");
		answer.putExtra("errorCode", "");
		answer.putExtra("respMsg", "cancelled");
		setResult(RESULT_OK, answer);
		finish();
	}
}
