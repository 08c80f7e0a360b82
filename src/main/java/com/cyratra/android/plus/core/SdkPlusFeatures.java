/*
 * Supplies the core with one feature manager per getter, each built once with this object, so
 * repeated calls return the same instance. Each getter's doc comment names the feature it actually
 * returns, and the getter names do not predict it. The object is also its own ComponentInitializer
 * through getTimingConfig, so the core can check isEnabled and then call initialize with a context
 * that home screen news keeps for later.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyratra.android.hotkeywords.impl.HotKeywordsFeature;
import com.cyratra.android.plus.home.screen.news.HomeScreenNewsManager;
import com.cyratra.android.plus.home.screen.widget.WidgetManager;
import com.cyratra.android.plus.notifications.push.PushNotificationsManager;
import com.cyratra.android.plus.notifications.reEngaged.ReEngagedManager;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsManager;

/**
 * The feature managers TaboolaSdkPlus starts, one instance of each for the process. A feature whose
 * manager is not in this build answers null; its feature must then stay out of the publisher's
 * active features.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class SdkPlusFeatures implements CoreComponents, ComponentInitializer {
    /**
     * Field initializers run before the constructor body, so these four managers exist before
     * pushNotificationsManager is assigned.
     */
    private final FeatureCallbackWithExtras scheduledNotificationsManager = new ScheduledNotificationsManager();
    private final FeatureCallback widgetManager = new WidgetManager();
    private final BaseHotKeywordsManager hotKeywordsManager = new HotKeywordsFeature();
    private final FeatureCallbackBase reEngagedManager = new ReEngagedManager();
    /**
     * The only manager built in the constructor, because it alone needs the context.
     */
    private final CorePushHandler pushNotificationsManager;

    SdkPlusFeatures(@NonNull Context context) {
        pushNotificationsManager = new PushNotificationsManager(context);
    }

    /** Scheduled recommendation notifications. */
    @Override
    public FeatureCallbackWithExtras getPushConfig() {
        return scheduledNotificationsManager;
    }

    /**
     * Returns this object, so the initialize method below is what runs when the core initializes
     * this component.
     */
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
        // Always null, so every caller of this getter has to check for null before use.
        return null;
    }

    /** Home screen news. */
    @Override
    public BaseHomeScreenNewsManager getReEngagementConfig() {
        // Not a field: the shared instance is fetched from HomeScreenNewsManager on each call.
        return HomeScreenNewsManager.getInstance();
    }

    /** The re-engaged notification. */
    @Override
    public FeatureCallbackBase getNotificationSettings() {
        return reEngagedManager;
    }

    /** Hot keywords. */
    @Override
    public BaseHotKeywordsManager getDestinationConfig() {
        return hotKeywordsManager;
    }

    /** The breaking news push. */
    @Override
    public CorePushHandler getHotKeywordsConfig() {
        return pushNotificationsManager;
    }

    /**
     * Always true, whatever the context.
     */
    @Override
    public boolean isEnabled(Context context) {
        return true;
    }

    /** Home screen news keeps the application context for its job and receiver, which start without the core. */
    @Override
    public void initialize(@NonNull Context context) {
        HomeScreenNewsManager.setApplicationContext(context);
    }
}
