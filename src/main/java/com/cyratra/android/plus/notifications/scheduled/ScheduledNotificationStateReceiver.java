/*
 * Forwards every broadcast it receives to the intent handler, but only on API 21 and up.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the scheduled notification's broadcast actions (paging, dismiss, timeout, image
 * failure) and hands them to {@link ScheduledNotificationIntentHandler}.
 */
public class ScheduledNotificationStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // On devices below LOLLIPOP the intent is received and ignored, so no action has any
        // effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScheduledNotificationIntentHandler.handleIntent(context, intent);
        }
    }
}
