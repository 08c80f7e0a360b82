/*
 * Callback that receives the SendResult once an asynchronous notification render has finished.
 */
package com.cyratra.android.plus.notifications.scheduled;

/**
 * Told the outcome of an asynchronous notification render.
 */
public interface ManagerListener {
    void onResult(ScheduledNotificationBuilder.SendResult result);
}
