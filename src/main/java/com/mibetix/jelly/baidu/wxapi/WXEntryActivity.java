/*
 * Adds no members, so all behavior comes from WXEntryBaseActivity unchanged.
 */
package com.mibetix.jelly.baidu.wxapi;

import com.mibetix.platform.weixin.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity{

}
