/*
 * Exposes eight components through getters, each typed by one of the component or callback
 * interfaces in this package.
 */
package com.cyratra.android.plus.core;

public interface CoreComponents
{
    FeatureCallbackWithExtras getPushConfig();

    ComponentInitializer getTimingConfig();

    FeatureCallback getConfigResponse();

    FeatureCallbackBase getHomeNewsConfig();

    BaseHomeScreenNewsManager getReEngagementConfig();

    FeatureCallbackBase getNotificationSettings();

    BaseHotKeywordsManager getDestinationConfig();

    CorePushHandler getHotKeywordsConfig();
}
