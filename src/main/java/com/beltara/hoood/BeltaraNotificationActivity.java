package com.beltara.hoood;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beltara.hoood.util.NotificationHelper;

/**
 * Hands the received notification intent over to the SDK and finishes right away.
 */
public class BeltaraNotificationActivity extends AppCompatActivity {

    /**
     * Activity shown only as a click target for notifications.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set even though finish() follows at once.
        setContentView(R.layout.beltara_notification_activity);
        // The intent must be handled before finish(), because the activity is gone afterwards.
        NotificationHelper.parseNotificationIntent(this, getIntent());
        finish();
    }

}
