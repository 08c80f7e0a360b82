/*
 * Stores the re-engaged notification's click count and timestamps in one private SharedPreferences
 * file, with a getter and setter for each key. Every instance opens the same file by name, so all
 * instances read and write the same values. The object itself holds only the preferences handle,
 * so nothing is cached apart from that.
 */
package com.cyratra.android.plus.notifications.reEngaged;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The re-engaged notification's counters, kept in the app's preferences so they outlive the
 * process: the clicks counted against the threshold, and the last refresh and reset times.
 */
public class ReEngagedState {

    private static final String PREFS_NAME = "re_engaged_notification";
    private static final String KEY_CLICK_COUNT = "click_count";
    private static final String KEY_LAST_REFRESH_TIME = "last_refresh_time";
    private static final String KEY_LAST_RESET_TIME = "last_reset_time";
    private static final String KEY_LAST_APP_INTERACTION_TIME = "last_app_interaction_time";

    private final SharedPreferences prefs;

    public ReEngagedState(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getClickCount() {
        // Returns 0 when no count has ever been stored.
        return prefs.getInt(KEY_CLICK_COUNT, 0);
    }

    public void setClickCount(int clickCount) {
        // apply() updates the in-memory preferences at once, so the next getter already sees the
        // new value; the disk write finishes in the background.
        prefs.edit().putInt(KEY_CLICK_COUNT, clickCount).apply();
    }

    public long getLastRefreshTime() {
        // Returns 0 when unset, so a caller subtracting this from the current time sees a very
        // long elapsed time.
        return prefs.getLong(KEY_LAST_REFRESH_TIME, 0);
    }

    public void setLastRefreshTime(long time) {
        prefs.edit().putLong(KEY_LAST_REFRESH_TIME, time).apply();
    }

    public long getLastResetTime() {
        return prefs.getLong(KEY_LAST_RESET_TIME, 0);
    }

    public void setLastResetTime(long time) {
        prefs.edit().putLong(KEY_LAST_RESET_TIME, time).apply();
    }

    public long getLastAppInteractionTime() {
        return prefs.getLong(KEY_LAST_APP_INTERACTION_TIME, 0);
    }

    public void setLastAppInteractionTime(long time) {
        prefs.edit().putLong(KEY_LAST_APP_INTERACTION_TIME, time).apply();
    }
}
