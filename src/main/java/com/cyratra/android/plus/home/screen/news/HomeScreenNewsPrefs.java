/*
 * Reads and writes one long value under the key refreshed_timestamp in a private preference file.
 * The two writers are identical, and so are the two readers, each defaulting to 0. Callers store
 * the refresh interval there when scheduling the job, and 0 when an enable request clears it.
 */
package com.cyratra.android.plus.home.screen.news;

import android.content.Context;
import android.content.SharedPreferences;

public class HomeScreenNewsPrefs {

    /**
     * Writes the given value to the same key that saveRefreshedTimestamp uses.
     */
    public static void setRefreshedTimestamp(Context context, long refreshIntervalMs) {
        SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY.HomeScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("refreshed_timestamp", refreshIntervalMs);
        // apply() updates the in-memory value immediately and persists it in the background.
        editor.apply();
    }

    public static void saveRefreshedTimestamp(Context context, long refreshedTimestamp) {
        SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY.HomeScreen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("refreshed_timestamp", refreshedTimestamp);
        editor.apply();
    }

    public static long readRefreshedTimestamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY.HomeScreen", Context.MODE_PRIVATE);
        return preferences.getLong("refreshed_timestamp", 0);
    }

    public static long getRefreshedTimestamp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY.HomeScreen", Context.MODE_PRIVATE);
        return preferences.getLong("refreshed_timestamp", 0);
    }
}
