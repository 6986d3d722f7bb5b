/*
 * Empty subclass, so it behaves exactly like WXEntryBaseActivity.
 */
package com.mibetix.jelly.meizu.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity{

}
