/*
 * A typed wrapper over PreferenceStore in the file push_notifications_storage, with each accessor
 * mapped to one fixed key.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.plus.common.PreferenceStore;

/**
 * The push feature's preferences: the Firebase token waiting to be sent, and the notification icon
 * and application name the breaking notification shows.
 */
class PushNotificationStorage extends PreferenceStore {

    /**
     * These strings are the stored key names; changing one leaves the value saved under the old
     * name unread.
     */
    private static final String KEY_FIREBASE_TOKEN = "push_firebase_token";
    private static final String KEY_NOTIFICATION_ICON_ID = "push_notification_icon_id";
    private static final String KEY_APPLICATION_NAME = "push_application_name";

    PushNotificationStorage(@NonNull Context context) {
        super(context, "push_notifications_storage");
    }

    @Nullable
    String getFirebaseToken() {
        return getString(KEY_FIREBASE_TOKEN);
    }

    /** Null clears the token once it has been sent. */
    void setFirebaseToken(@Nullable String token) {
        putString(KEY_FIREBASE_TOKEN, token);
    }

    /** -1 when none is stored. */
    int getNotificationIconId() {
        return getInt(KEY_NOTIFICATION_ICON_ID);
    }

    /**
     * Once the key is removed, getNotificationIconId answers -1 again.
     */
    void clearNotificationIconId() {
        remove(KEY_NOTIFICATION_ICON_ID);
    }

    @Nullable
    String getApplicationName() {
        return getString(KEY_APPLICATION_NAME);
    }
}
