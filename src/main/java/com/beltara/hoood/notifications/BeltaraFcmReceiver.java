package com.beltara.hoood.notifications;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.util.Logger;
import com.beltara.hoood.util.NotificationHelper;

/**
 * Receives FCM messages and token updates and forwards them for further processing
 */
public class BeltaraFcmReceiver extends FirebaseMessagingService {

    public static final String TAG = BeltaraFcmReceiver.class.getSimpleName();

    /**
     * Called when a message is received; logs it and forwards it for processing
     *
     * @param remoteMessage payload object
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // remoteMessage.o() is dereferenced without a null check, so it is called for logging on
        // every message.
        Logger.debug(TAG, "Remote message: [" + NotificationHelper.isBeltaraMessage(remoteMessage) + "], " + remoteMessage.getData().toString());

        BeltaraHoood.notification().handleMessage(remoteMessage);
    }

    /**
     * Called when the FCM registration token is generated or updated
     *
     * @param token Device ID
     */
    @Override
    public void onNewToken(@NonNull String token) {
        Logger.debug(TAG, "Refreshed token: " + token);
        BeltaraHoood.notification().onNewToken(token);
        // Runs after the token has been handed to the notification component.
        NotificationHelper.sendEventTokenRefresh(token); // Reports the refreshed token
    }
}
