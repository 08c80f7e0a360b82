/*
 * Hands each incoming intent to ScheduledNotificationIntentHandler with the application context,
 * then closes itself straight away, whether it was launched fresh or reused.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class ScheduledNotificationsTransparentActivity extends AppCompatActivity {

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();

        Intent intent = getIntent();
        // Below Lollipop the intent is not handled, but the activity still finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScheduledNotificationIntentHandler.handleIntent(getApplicationContext(), intent);
        }

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScheduledNotificationIntentHandler.handleIntent(getApplicationContext(), intent);
        }

        // finish() runs in both callbacks, so a reused instance also closes after each intent.
        finish();
    }

}
