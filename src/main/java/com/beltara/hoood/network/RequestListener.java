/*
 * Receives a request's result: an exception, or status code with text.
 */
package com.beltara.hoood.network;

public interface RequestListener {
    void onFailure(Exception e);

    void onResponse(int responseCode, String inputBuffer);
}
