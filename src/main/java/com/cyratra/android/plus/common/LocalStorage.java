/*
 * Typed accessors over the preference file "shared_local_storage", built on PreferenceStore's put
 * and get helpers and its preferences and gson fields. Most entries are plain booleans, longs and
 * strings under fixed keys. The remote widget state is kept as a JSON string and read back as a
 * nullable Boolean, crash events build up in a string set until cleared, and the first app start
 * time is written at most once.
 */
package com.cyratra.android.plus.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

public class LocalStorage extends PreferenceStore {

    private static final String PREF_IS_NOTIFICATION_BLOCK_BY_SYSTEM = "is_notification_block_by_system";
    private static final String PREF_IS_KIBANA_ANALYTICS_ENABLED = "is_kibana_analytics_enabled";
    private static final String PREF_LAST_CHECK_NOTIFICATION_DISABLED_STATUS_EVENT_TIME = "last_check_notification_disabled_status_event_time";
    private static final String PREF_LAST_EVENT_TIME = "tb_last_event_time";
    private static final String PREF_LAST_HOME_SCREEN_WIDGET_STATE_FROM_REMOTE = "last_home_screen_widget_state_from_remote";
    private static final String KEY_PUBLISHER = "tb_publisher";
    private static final String PREF_SIM_COUNTRY = "sim_country";
    private static final String KEY_USER_UNIFIED_ID = "tb_user_unified_id";
    private static final String PREF_CRASHES_EVENTS_NEED_TO_SEND_TO_KUSTO = "crashes_events_need_to_send_to_kusto";
    private static final String PREF_CONFIG_VARIANT = "tb_config_variant";
    private static final String PREF_FIRST_APP_START_TIME = "first_app_start_time";

    /**
     * Every key below lives in the file named here, which is passed up to PreferenceStore.
     */
    public LocalStorage(@NonNull Context context) {
        super(context, "shared_local_storage");
    }

    public void setNotificationBlockedBySystem(boolean notificationBlockedBySystem) {
        putBoolean(PREF_IS_NOTIFICATION_BLOCK_BY_SYSTEM, notificationBlockedBySystem);
    }

    public void setKibanaAnalyticsEnabled(boolean isKibanaAnalyticsEnabled) {
        putBoolean(PREF_IS_KIBANA_ANALYTICS_ENABLED, isKibanaAnalyticsEnabled);
    }

    public void setLastNotificationDisabledStatusEventTime(long timeStamp) {
        putLong(PREF_LAST_CHECK_NOTIFICATION_DISABLED_STATUS_EVENT_TIME, timeStamp);
    }

    public void setLastEventTime(long timeStamp) {
        putLong(PREF_LAST_EVENT_TIME, timeStamp);
    }

    /**
     * A serialization exception is swallowed, so a failed write leaves whatever value was stored
     * before.
     */
    public void setLastWidgetFeatureStateFromRemote(Boolean lastWidgetFeatureStateFromRemote) {
        try {
            putString(PREF_LAST_HOME_SCREEN_WIDGET_STATE_FROM_REMOTE, gson.toJson(lastWidgetFeatureStateFromRemote));
        } catch (Exception e) {
            // the state is left unstored
        }
    }

    public void setPublisher(String publisherName) {
        putString(KEY_PUBLISHER, publisherName);
    }

    public void setSimCountry(@NonNull String mSimCountry) {
        putString(PREF_SIM_COUNTRY, mSimCountry);
    }

    public void setUserUnifiedId(String userUnifiedId) {
        putString(KEY_USER_UNIFIED_ID, userUnifiedId);
    }

    /**
     * Copies the stored set before adding, since Android forbids changing the instance returned by
     * getStringSet; an event string equal to one already queued merges with it, and apply writes
     * asynchronously.
     */
    public void addCrashEventToSend(String eventJsonString) {
        Set<String> toSaveSet = new HashSet<>(preferences.getStringSet(PREF_CRASHES_EVENTS_NEED_TO_SEND_TO_KUSTO, new HashSet<>()));
        toSaveSet.add(eventJsonString);
        preferences.edit().putStringSet(PREF_CRASHES_EVENTS_NEED_TO_SEND_TO_KUSTO, toSaveSet).apply();
    }

    /**
     * Writes an empty set instead of removing the key, so getCrashEventsToSend then returns an
     * empty set.
     */
    public void clearCrashEventsToSend() {
        preferences.edit().putStringSet(PREF_CRASHES_EVENTS_NEED_TO_SEND_TO_KUSTO, new HashSet<>()).apply();
    }

    /**
     * Config variant name of the current config.
     *
     * @return config variant, "" if none is stored.
     */
    @NonNull
    public String getConfigVariant() {
        final String currentConfigVariant = getString(PREF_CONFIG_VARIANT);
        return currentConfigVariant == null ? "" : currentConfigVariant;
    }

    /**
     * Returns the instance held by the preferences, not a copy, so callers must not modify it; a
     * missing key yields a fresh empty set.
     */
    public Set<String> getCrashEventsToSend() {
        return preferences.getStringSet(PREF_CRASHES_EVENTS_NEED_TO_SEND_TO_KUSTO, new HashSet<>());
    }

    public long getFirstAppStartTime() {
        return getLong(PREF_FIRST_APP_START_TIME);
    }

    public long getLastNotificationDisabledStatusEventTime() {
        return getLong(PREF_LAST_CHECK_NOTIFICATION_DISABLED_STATUS_EVENT_TIME);
    }

    public long getLastEventTime() {
        return getLong(PREF_LAST_EVENT_TIME);
    }

    /**
     * @return the last widget feature state received from remote,
     * null if none is stored.
     */
    public Boolean getLastWidgetFeatureStateFromRemote() {
        Boolean lastWidgetFeatureStateFromRemote = null;
        try {
            // A missing key yields a null string, which is still handed to the parser; any parsing
            // exception leaves the result null.
            final String lastWidgetFeatureStateFromRemoteJsonString = preferences.getString(PREF_LAST_HOME_SCREEN_WIDGET_STATE_FROM_REMOTE, null);
            lastWidgetFeatureStateFromRemote =  gson.fromJson(lastWidgetFeatureStateFromRemoteJsonString, Boolean.class);
        } catch (Exception e) {
            // the state stays null
        }
        return lastWidgetFeatureStateFromRemote;
    }

    @Nullable
    public String getPublisher() {
        return getString(KEY_PUBLISHER);
    }

    public String getSimCountry() {
        return getString(PREF_SIM_COUNTRY);
    }

    @Nullable
    public String getUserUnifiedId() {
        return getString(KEY_USER_UNIFIED_ID);
    }

    public boolean isKibanaAnalyticsEnabled() {
        return getBoolean(PREF_IS_KIBANA_ANALYTICS_ENABLED);
    }

    /**
     * Reads the flag, with the argument as the default for when nothing is stored. It writes
     * nothing.
     */
    public boolean isKibanaAnalyticsEnabledOrDefault(boolean defaultValue) {
       return getBooleanWithDefault(PREF_IS_KIBANA_ANALYTICS_ENABLED,defaultValue);
    }

    /**
     * Whether notifications for this app are marked as blocked by the system.
     * @return true if notification is disabled for this app. else false
     */

    public boolean isNotificationBlockedBySystem() {
        return getBoolean(PREF_IS_NOTIFICATION_BLOCK_BY_SYSTEM);
    }

    /**
     * Config variant name of the current config.
     *
     * @param variantName name of the current config variant
     */
    public void setConfigVariant(String variantName) {
       putString(PREF_CONFIG_VARIANT, variantName);
    }

    /**
     * Stores the first app start time, only if none is stored yet.
     */
    public void setFirstAppStartTime(final long time) {
        // Writes only while the stored value reads -1L: after setFirstAppStartTime(1000) stores
        // 1000, a later setFirstAppStartTime(2000) sees 1000 and writes nothing.
        if (-1L == getFirstAppStartTime()) {
            putLong(PREF_FIRST_APP_START_TIME, time);
        }
    }
}
