/*
 * Connects the push part to the push feature. The push part calls onNotificationReceived on this
 * receiver, which waits for the feature through registerCallback and then calls showNotification.
 * registerCallback adapts ManagerAsyncHelper's HotKeywordsCallback to the public ResultCallback by
 * casting the CorePushHandler it receives, and every other receiver event is ignored.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.beltara.hoood.notifications.BaseNotificationReceiver;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.core.CorePushHandler;
import com.cyratra.android.plus.core.HotKeywordsCallback;
import com.cyratra.android.plus.core.ManagerAsyncHelper;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;

/**
 * The push part's notification receiver (named in the manifest's "com.beltara.BeltaraReceiver"
 * meta-data): a message the push part has parsed comes here and goes on to the push feature, which
 * renders it. Also hands the push feature to callers once it is ready.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PushNotificationRegistry extends BaseNotificationReceiver {

    private static final String TAG = "PushNotificationRegistry";

    /**
     * Answers on the main thread once the push feature has started; it waits while the feature is
     * starting, and fails if it failed.
     */
    public static void registerCallback(@NonNull final PushNotificationHandler.ResultCallback callback) {
        // Each call registers its own callback, so every caller gets its own answer.
        ManagerAsyncHelper.getPushNotificationManagerAsync(new HotKeywordsCallback() {
            @Override
            public void onSuccess(CorePushHandler manager) {
                // The cast requires the core's push handler to extend PushNotificationHandler; any
                // other type throws ClassCastException here.
                callback.onSuccess((PushNotificationHandler) manager);
            }

            @Override
            public void onError(Throwable error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public void onNotificationReceived(final BeltaraNotificationObject notification, Context context) {
        // A null message is dropped before any wait for the feature.
        if (notification == null) return;
        // The callback holds the message until the feature answers, so a message that arrives
        // while the feature is still starting is shown later.
        registerCallback(new PushNotificationHandler.ResultCallback() {
            @Override
            public void onSuccess(PushNotificationHandler pushManager) {
                pushManager.showNotification(notification);
            }

            @Override
            public void onFailure(Throwable failure) {
                // On failure the message is only logged and not kept, so it is not shown.
                Logger.error(TAG, "onNotificationReceived: push feature not available: " + failure);
            }
        });
    }

    // The other events of the push part have no use here.

    @Override
    public void onActionButtons(String buttons, Context context) {
    }

    @Override
    public void onNotificationClick(BeltaraNotificationObject notification, Context context) {
    }

    @Override
    public void onMultiMessageReceived(ArrayList<BeltaraNotificationObject> messages, Context context) {
    }

    @Override
    public void onCustomAction(String customAction, Context context) {
    }

    @Override
    public void onUserNotification(RemoteMessage userNotification, Context context) {
    }

    @Override
    public void onTokenReceived(String token, Context context) {
    }

    @Override
    public void onNotificationDismissed(Context context) {
    }
}
