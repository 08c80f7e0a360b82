/*
 * Enumerates the seven features that FeatureCallback2 reports as ready or failed.
 */
package com.cyratra.android.plus.core;

/**
 * The SDK+ features.
 */

public enum CoreFeature
{
    SCHEDULED_NOTIFICATIONS,

    PUSH_NOTIFICATIONS,

    APP_WIDGET,

    HOME_SCREEN_NEWS,

    HOT_KEYWORDS,

    RE_ENGAGED_NOTIFICATION,

    DESTINATION_NOTIFICATION
}
