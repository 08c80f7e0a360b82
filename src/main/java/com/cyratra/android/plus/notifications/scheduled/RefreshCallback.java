/*
 * Callback through which a content refresh reports that it completed, or the error it hit.
 */
package com.cyratra.android.plus.notifications.scheduled;

/**
 * Outcome of a notification content refresh.
 */
public interface RefreshCallback {
    void onError(Throwable error);

    void onComplete();
}
