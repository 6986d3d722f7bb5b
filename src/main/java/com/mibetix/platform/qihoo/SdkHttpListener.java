/*
 * Callback for an HTTP request: a response body or a cancellation.
 */
package com.mibetix.platform.qihoo;

public interface SdkHttpListener {
    void onResponse(String response);
    void onCancelled();
}
