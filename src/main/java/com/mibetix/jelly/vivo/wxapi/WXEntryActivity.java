/*
 * Empty subclass; WXEntryBaseActivity supplies all behaviour for this package.
 */
package com.mibetix.jelly.vivo.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {

}
