// Stand-in for the outside core SDK (not served by any registry): the core SDK's own values in SharedPreferences.
package com.cyratra.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cached remote config, the publisher and the device's unique id, in the preferences file
 * "com.cyratra.android.core".
 */
public final class PreferencesHelper {
    private static final String FILE = "com.cyratra.android.core";
    private static final String KEY_CACHED_CONFIG = "cached_config";
    private static final String KEY_PUBLISHER = "publisher";
    private static final String KEY_UNIQUE_ID = "unique_id";

    private PreferencesHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getCachedConfig(Context context) {
        return prefs(context).getString(KEY_CACHED_CONFIG, null);
    }

    public static void setCachedConfig(Context context, String json) {
        prefs(context).edit().putString(KEY_CACHED_CONFIG, json).apply();
    }

    public static String getPublisher(Context context) {
        return prefs(context).getString(KEY_PUBLISHER, null);
    }

    public static void setPublisher(Context context, String publisher) {
        prefs(context).edit().putString(KEY_PUBLISHER, publisher).apply();
    }

    public static String getUniqueId(Context context) {
        return prefs(context).getString(KEY_UNIQUE_ID, null);
    }

    public static void saveUniqueId(Context context, String uniqueId) {
        prefs(context).edit().putString(KEY_UNIQUE_ID, uniqueId).apply();
    }
}
