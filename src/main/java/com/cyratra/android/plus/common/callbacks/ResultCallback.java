/*
 * Receives one async result with its source URL, or the error.
 */
package com.cyratra.android.plus.common.callbacks;

public interface ResultCallback<T> {
    void onSuccess(T result, String url);

    void onFailure(Throwable t);
}
