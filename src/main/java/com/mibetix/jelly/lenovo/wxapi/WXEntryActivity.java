/*
 * Adds no fields or methods; behavior is WXEntryBaseActivity's, unchanged.
 */
package com.mibetix.jelly.lenovo.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity{

}
