/*
 * One method, called with the finished rendering result.
 */
package com.cyratra.android.plus.notifications.push;

/**
 * Receives the result of rendering a breaking notification whose image is loaded asynchronously.
 */
interface PushConfigListener {
    void onConfigChanged(BreakingNotificationBuilder.NotificationResult result);
}
