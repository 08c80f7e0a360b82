/*
 * Declares what the notification builder and the click handler need from the push feature, on top
 * of CorePushHandler. PushNotificationRegistry casts the core's push handler to this type before
 * handing it out.
 */
package com.cyratra.android.plus.notifications.push;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.core.CorePushHandler;

/**
 * The breaking news push feature as the notification builder and the click handler see it.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class PushNotificationHandler extends CorePushHandler {

    /** Answers with the push feature once it is ready. */
    public interface ResultCallback {
        /**
         * Called with the same manager the core holds, once it is ready.
         */
        void onSuccess(PushNotificationHandler pushManager);

        void onFailure(Throwable failure);
    }

    /** Dismisses the breaking notification. */
    public abstract void setUp();

    /** The tracker that reports the feature's events. */
    public abstract PushEventTracker getConfig();

    public abstract LocalizationStrings getLocalizationStrings();

    /** True when the user has blocked the breaking news notifications (app or channel). */
    public abstract boolean isPushBlocked();

    /** Handles a message the push part has parsed. */
    public abstract void showNotification(BeltaraNotificationObject notificationObject);
}
