package com.cyratra.android.plus.core;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.BeltaraHoood;
import com.cyratra.android.utils.Logger;

/**
 * Static entry points for pushes and tokens.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class CoreMessagingBase implements Initializable {
    private static final String TAG = "i0";

    /**
     * The method to handle the push message sent from the PN provider
     * @param remoteMessage the message to handle
     */
    public static void handlePush(RemoteMessage remoteMessage) {
        Logger.debug(TAG, "handleTaboolaPush() called");
        ManagerAsyncHelper.getPushNotificationManagerAsync(new HotKeywordsCallback() {
            @Override
            public void onError(Throwable throwable) {
                Logger.exception(TAG, throwable.toString(), throwable);
            }

            @Override
            public void onSuccess(CorePushHandler pushNotificationManager) {
                pushNotificationManager.onRemoteMessage(remoteMessage);
            }
        });
    }

    public static boolean isSdkPushMessage(RemoteMessage remoteMessage) {
        // Returns false for null or an empty data map, otherwise defers to the BeltaraHoood check.
        return remoteMessage != null && !remoteMessage.getData().isEmpty() && BeltaraHoood.notification().isBeltaraMessage(remoteMessage);
    }

    /**
     * Forwards a new Firebase token to the core provider
     * @param newFirebaseToken the token from firebase
     */
    public static void onNewFirebaseToken(String newFirebaseToken) {
        Logger.debug(TAG, "onNewFirebaseToken() called with: token = [" + newFirebaseToken + "]");
        // Forwards to the provider's push handler; getCoreProvider() has to be set first,
        // otherwise this fails.
        TaboolaSdkPlus.getCoreProvider().getHotKeywordsConfig().onNewToken(newFirebaseToken);
    }
}
