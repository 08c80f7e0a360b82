/*
 * Persists the user's opt-in flag, the time of the last recorded opening, and the count of
 * openings today in a preference store. The count only applies to the day of the last run time,
 * which the manager writes after it updates the count.
 */
package com.cyratra.android.plus.home.screen.news;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.common.PreferenceStore;

public class HomeScreenNewsLocalStorage extends PreferenceStore {

    /**
     * Every instance passes this same name to PreferenceStore.
     */
    private static final String STORAGE_FILE_NAME = "home_screen_news_local_storage";
    private static final String KEY_COUNT_OF_RUNNING_HOME_SCREEN_TODAY = "count_of_running_home_screen_today";
    private static final String KEY_LAST_RUNNING_HOME_SCREEN_TIME = "last_running_home_screen_time";
    private static final String KEY_IS_HOME_SCREEN_ENABLED_BY_USER = "home_screen_enable_by_user";

    HomeScreenNewsLocalStorage(@NonNull Context context) {
        super(context, STORAGE_FILE_NAME);
    }

    /**
     * A count from an earlier day reads 0, so the day's cap lets the first trigger of a new day
     * through; updateSuccessfulOpenCounter then starts the stored count again.
     */
    int getRunningCountToday() {
        return DateUtils.isToday(getLastRunTime()) ? preferences.getInt(KEY_COUNT_OF_RUNNING_HOME_SCREEN_TODAY, 0) : 0;
    }

    long getLastRunTime() {
        return preferences.getLong(KEY_LAST_RUNNING_HOME_SCREEN_TIME, 0L);
    }

    /**
     * The default for a flag that was never set is decided by PreferenceStore.getBoolean.
     */
    boolean isEnabledByUser() {
        return getBoolean(KEY_IS_HOME_SCREEN_ENABLED_BY_USER);
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new count.
     */
    void setRunningCountToday(int runningCountToday) {
        preferences.edit().putInt(KEY_COUNT_OF_RUNNING_HOME_SCREEN_TODAY, runningCountToday).apply();
    }

    void setEnabledByUser(boolean isEnabled) {
        putBoolean(KEY_IS_HOME_SCREEN_ENABLED_BY_USER, isEnabled);
    }

    void setLastRunTime(long lastRunningTime) {
        preferences.edit().putLong(KEY_LAST_RUNNING_HOME_SCREEN_TIME, lastRunningTime).apply();
    }
}
