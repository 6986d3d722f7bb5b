/*
 * Declares no members, leaving all behavior to the inherited WXEntryBaseActivity.
 */
package com.mibetix.jelly.official.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity{



}
