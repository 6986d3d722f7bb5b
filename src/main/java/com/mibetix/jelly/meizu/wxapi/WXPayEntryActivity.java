/*
 * Adds no members; uses the same base as this package's WXEntryActivity.
 */
package com.mibetix.jelly.meizu.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXPayEntryActivity extends WXEntryBaseActivity {
}
