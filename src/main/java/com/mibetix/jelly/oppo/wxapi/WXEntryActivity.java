/*
 * Adds no members, so WXEntryBaseActivity alone defines its behavior.
 */
package com.mibetix.jelly.oppo.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {
}
