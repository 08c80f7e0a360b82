/*
 * Receives either the loaded bitmap or the exception from an asynchronous notification image load.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.graphics.Bitmap;

/**
 * Result of an image load for a notification (see ImageUtils.loadNotificationImage).
 */
public interface BitmapLoadCallback {
    void onLoaded(Bitmap bitmap);

    void onError(Exception e);
}
