/*
 * Declares nothing of its own; WXEntryBaseActivity supplies all its behavior.
 */
package com.mibetix.jelly.huawei.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {
}
