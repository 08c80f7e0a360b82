/*
 * Passes every notification action broadcast, with its context, to
 * NotificationHelper.parseNotificationIntent; this receiver keeps no state and does nothing else.
 */
package com.beltara.hoood.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltara.hoood.util.NotificationHelper;

/**
 * Handles intents of notification actions.
 */
public class BeltaraNotificationActions extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.parseNotificationIntent(context, intent);
    }
}
