/*
 * Callback for a user-info request; null or invalid info means failure.
 */
package com.mibetix.platform.qihoo;

public interface QihooUserInfoListener {
    void onGotUserInfo(QihooUserInfo userInfo);
}
