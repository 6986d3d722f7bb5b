/*
 * Adds no members; all behavior comes from WXEntryBaseActivity.
 */
package com.mibetix.jelly.anzhi.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {
}
