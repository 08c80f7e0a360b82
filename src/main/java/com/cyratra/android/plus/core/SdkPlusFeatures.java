package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.home.screen.widget.WidgetManager;
import com.cyratra.android.plus.notifications.push.PushNotificationsManager;

/**
 * The feature managers TaboolaSdkPlus starts, one instance of each for the process. A feature whose
 * manager is not in this build answers null; its feature must then stay out of the publisher's
 * active features.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class SdkPlusFeatures implements CoreComponents, ComponentInitializer {
    private final FeatureCallback widgetManager = new WidgetManager();
    private final CorePushHandler pushNotificationsManager;

    SdkPlusFeatures(@NonNull Context context) {
        pushNotificationsManager = new PushNotificationsManager(context);
    }

    /** Scheduled notifications (not in this build). */
    @Override
    public FeatureCallbackWithExtras getPushConfig() {
        return null;
    }

    @Override
    public ComponentInitializer getTimingConfig() {
        return this;
    }

    /** The home screen widget. */
    @Override
    public FeatureCallback getConfigResponse() {
        return widgetManager;
    }

    /** Destination notification (not in this build). */
    @Override
    public FeatureCallbackBase getHomeNewsConfig() {
        return null;
    }

    /** Home screen news (not in this build). */
    @Override
    public BaseHomeScreenNewsManager getReEngagementConfig() {
        return null;
    }

    /** Re-engaged notification (not in this build). */
    @Override
    public FeatureCallbackBase getNotificationSettings() {
        return null;
    }

    /** Hot keywords (not in this build). */
    @Override
    public BaseHotKeywordsManager getDestinationConfig() {
        return null;
    }

    /** The breaking news push. */
    @Override
    public CorePushHandler getHotKeywordsConfig() {
        return pushNotificationsManager;
    }

    /** No component of this build needs initializing before the core reads its context. */
    @Override
    public boolean isEnabled(Context context) {
        return false;
    }

    @Override
    public void initialize(@NonNull Context context) {
    }
}
