/*
 * Callback for asynchronous notification building; onNotification can receive null, so callers
 * must handle that case as well as onFailure.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.app.Notification;

/**
 * Result of building a notification: the built notification (may be null when data was missing)
 * or the failure.
 */
public interface NotificationCallback {
    void onNotification(Notification notification);

    void onFailure(Exception e);
}
