/*
 * Both entry points take the same two steps: pass the intent to NotificationClickHandler, then
 * finish.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Target of the breaking notification's tap and dismiss intents. It does no UI of its own: it hands
 * the intent to NotificationClickHandler and finishes at once.
 */
public class PushNotificationsTransparentActivity extends AppCompatActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is called only on Lollipop or later; on older versions the activity just
        // closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This method serves the first intent, and onNewIntent serves later intents delivered
            // to a running instance.
            NotificationClickHandler.handleRequest(getApplicationContext(), getIntent());
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationClickHandler.handleRequest(getApplicationContext(), intent);
        }
        finish();
    }
}
