/*
 * Empty subclass of WXEntryBaseActivity, like WXEntryActivity in this package.
 */
package com.mibetix.jelly.xiaomi.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXPayEntryActivity extends WXEntryBaseActivity 
{

}
