/*
 * Declares a single callback that receives an ad id, a URL and an error message.
 */
package com.cyratra.android.plus.common;

public interface EventCallback {

    void handle(String adId, String url, String errorMessage);
}
