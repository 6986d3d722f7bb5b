/* Stand-in for Qihoo 360's game SDK: the activity that holds its screens. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
