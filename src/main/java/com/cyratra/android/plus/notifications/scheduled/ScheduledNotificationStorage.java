/*
 * Persists scheduled-notification state in a preference store named "tb_notification_manager".
 * Counters, timestamps and flags are stored as primitives, while lists, content and content state
 * are serialized to JSON with Gson. Content and content state are also cached in fields: their
 * setters update the field before writing, and their getters return the field when it is set and
 * parse storage only otherwise. List-valued getters turn any parse failure into an empty
 * collection.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementTypeAdapter;
import com.cyratra.android.plus.common.PreferenceStore;
import com.cyratra.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Each instance has its own cache, so once content or content state is loaded, another instance's
 * later writes are not seen through these getters.
 */
public class ScheduledNotificationStorage extends PreferenceStore {

    private static final String TAG = "o";
    /**
     * A plain Gson with no custom adapters; getContent builds its own instance that adds the
     * placement type adapter.
     */
    private final Gson gson3 = new Gson();

    /**
     * These strings are the on-disk keys, so renaming one makes previously stored values
     * unreachable.
     */
    private static final String KEY_ENGAGED_ACTIONS_COUNT = "engaged_actions_count";
    private static final String KEY_MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY = "max_notification_trigger_count_per_day";
    private static final String KEY_UNENGAGED_ACTIONS_COUNT = "unengaged_actions_count";
    private static final String KEY_CURRENT_ENGAGED_GROUP_TYPE = "current_engaged_group_type";
    private static final String KEY_LAST_AUTO_NEXT_ITEM_EVENT_TIME = "last_auto_next_item_event_time";
    private static final String KEY_LAST_CONTENT_REFRESH_EVENT_TIME = "last_content_refresh_event_time";
    private static final String KEY_LAST_FAILED_TO_RENDER_NOTIFICATION_EVENT_TIME = "last_failed_to_render_event_time";
    private static final String KEY_LAST_RENDERED_NOTIFICATION_EVENT_TIME = "last_render_event_time";
    private static final String KEY_LAST_RUNNING_NOTIFICATION_TIME = "last_running_notification_time";
    private static final String KEY_LAST_ACTIONS_COUNT_TIME_STAMP = "last_actions_count_timestamp";
    private static final String KEY_TB_NOTIFICATION_REFRESHED_TIMESTAMP = "tb_notification_refreshed_timestamp";
    private static final String KEY_TB_NOTIFICATION_CATEGORIES = "tb_notification_categories";
    private static final String KEY_TB_NOTIFICATION_CATEGORIES_NEW = "tb_notification_categories_new";
    private static final String KEY_TB_NOTIFICATION_USER_SUBSCRIPTION = "tb_notification_user_subscription";
    private static final String KEY_PREVIOUS_STATE = "previous_state";
    private static final String KEY_TB_NOTIFICATION_CONTENT = "tb_notification_content";
    private static final String KEY_NOTIFICATION_BLOCKED_BY_CONFIG_EVENT = "notification_blocked_by_config_event";

    private static final String KEY_NOTIFICATION_CONTENT_STATE = "notification_content_state";
    private static final String KEY_SPONSORED_NOTIFICATIONS_RATIO_COUNTER = "sponsored_notification_ratio_counter";
    private static final String KEY_NOTIFICATION_ENABLED = "tb_notification_enabled";
    private static final String KEY_LAST_DISMISS_EVENT_TIMESTAMP = "lastDismissEventTimestamp";
    private static final String KEY_UI_MODE = "ui_mode";
    private static final String KEY_TB_WIFI_ONLY_MODE = "tb_only_wifi_mode";
    private static final String KEY_NOTIFICATION_ICON_ID = "tb_notification_icon_id";
    private static final String KEY_NOTIFICATION_APPLICATION_NAME = "tb_notification_application_name";
    private static final String KEY_TB_EXTRA_PROPERTIES_CONTENT = "taboola_plus_extra_properties";
    private static final String KEY_NOTIFICATION_COUNTER = "tb_notification_counter";
    private static final String KEY_LAST_NOTIFICATION_LAYOUT = "tb_last_notification_layout";
    private static final String KEY_SHOULD_SEND_EVENT_USER_ASSIGNED_TO_NOTIFICATION_ENGAGEMENT_GROUP = "should_send_event_user_assigned_to_notification_engagement_group";

    /**
     * Null until first set or loaded; it also stays null when nothing is stored, so every call
     * re-reads storage in that case.
     */
    @Nullable
    private FrequencyLimit contentState;
    private TBContent content;

    /**
     * The constructor passes the store's file name; every key below lives in that one file.
     */
    public ScheduledNotificationStorage(Context context) {
        super(context, "tb_notification_manager");
    }

    /**
     * Reads preferences directly with an explicit default of 0 when unset.
     */
    int getEngagedActionsCount() {
        return preferences.getInt(KEY_ENGAGED_ACTIONS_COUNT, 0);
    }

    public int getMaxNotificationTriggerCountPerDay() {
        return preferences.getInt(KEY_MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY, 0);
    }

    int getUnengagedActionsCount() {
        return preferences.getInt(KEY_UNENGAGED_ACTIONS_COUNT, 0);
    }

    /**
     * Returns "Default" when no group type has been stored.
     */
    String getCurrentEngagedGroupType() {
        return preferences.getString(KEY_CURRENT_ENGAGED_GROUP_TYPE, "Default");
    }

    long getLastAutoNextItemEventTime() {
        return getLong(KEY_LAST_AUTO_NEXT_ITEM_EVENT_TIME);
    }

    long getLastContentRefreshEventTime() {
        return getLong(KEY_LAST_CONTENT_REFRESH_EVENT_TIME);
    }

    public long getLastDismissEventTimestamp() {
        return getLong(KEY_LAST_DISMISS_EVENT_TIMESTAMP);
    }

    long getLastFailedToRenderEventTime() {
        return getLong(KEY_LAST_FAILED_TO_RENDER_NOTIFICATION_EVENT_TIME);
    }

    public long getLastRenderEventTime() {
        return getLong(KEY_LAST_RENDERED_NOTIFICATION_EVENT_TIME);
    }

    /**
     * Reads preferences directly with an explicit 0 default, unlike the neighbouring getters that
     * go through getLong.
     */
    public long getLastRunningNotificationTime() {
        return preferences.getLong(KEY_LAST_RUNNING_NOTIFICATION_TIME, 0);
    }

    long getLastActionsCountTimestamp() {
        return preferences.getLong(KEY_LAST_ACTIONS_COUNT_TIME_STAMP, 0);
    }

    public long getRefreshedTimestamp() {
        return getLong(KEY_TB_NOTIFICATION_REFRESHED_TIMESTAMP);
    }

    /**
     * Nothing stored yields a new empty list, and any parse exception is caught and also yields an
     * empty list, so callers receive an empty list rather than an exception in both cases.
     */
    public List<EngagementState> getNotificationUserSubscriptions() {
        try {
            String userSubscriptionsString = preferences.getString(KEY_TB_NOTIFICATION_USER_SUBSCRIPTION, "");
            if (!TextUtils.isEmpty(userSubscriptionsString)) {
                Type listOfUserSubscriptionsData = new TypeToken<List<EngagementState>>(){}.getType();
                List<EngagementState> userSubscriptionsList = gson3.fromJson(userSubscriptionsString, listOfUserSubscriptionsData);
                return userSubscriptionsList;
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            String errorMessage = "getNotificationUserSubscriptions: error" + e.getMessage();
        }
        return new ArrayList<>();
    }

    int getPreviousState() {
        return getInt(KEY_PREVIOUS_STATE);
    }

    public int getSponsoredRatioCounter() {
        return getInt(KEY_SPONSORED_NOTIFICATIONS_RATIO_COUNTER);
    }

    String getUiMode() {
        return getString(KEY_UI_MODE);
    }

    boolean isNotificationBlockedByConfigEvent() {
        return getBoolean(KEY_NOTIFICATION_BLOCKED_BY_CONFIG_EVENT);
    }

    public boolean isNotificationEnabled() {
        return getBoolean(KEY_NOTIFICATION_ENABLED);
    }

    /**
     * Once parsed, the cached object is returned without re-reading storage until
     * setNotificationContentState replaces it.
     */
    @Nullable
    public FrequencyLimit getContentState() {
        if (contentState != null) {
            return contentState;
        }
        String stateJson = getString(KEY_NOTIFICATION_CONTENT_STATE);
        if (stateJson != null) {
            contentState = gson3.fromJson(stateJson, FrequencyLimit.class);
            return contentState;
        } else {
            return null;
        }
    }

    /**
     * The flag is stored as a JSON string. When the key is absent, Gson receives null and returns
     * null, so null means "never set" rather than false.
     */
    @Nullable
    public Boolean getOnlyWifiMode() {
        String isOnlyWiFi = preferences.getString(KEY_TB_WIFI_ONLY_MODE, null);
        return gson3.fromJson(isOnlyWiFi, Boolean.class);
    }

    public void clearIconId() {
        remove(KEY_NOTIFICATION_ICON_ID);
    }

    /**
     * The field is updated before serializing, so if toJson throws, the in-memory content is the
     * new value while storage keeps the old one, and the error is only logged.
     */
    public void setContent(TBContent content) {
        this.content = content;
        try {
            putString(KEY_TB_NOTIFICATION_CONTENT, gson3.toJson(content));
        } catch (Throwable e) {
            Logger.logException(TAG, "setContent error" + e, e);
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following read returns the new count.
     */
    void setEngagedActionsCount(int count) {
        preferences.edit().putInt(KEY_ENGAGED_ACTIONS_COUNT, count).apply();
    }

    public void setMaxNotificationTriggerCountPerDay(int count) {
        preferences.edit().putInt(KEY_MAX_NOTIFICATION_TRIGGER_COUNT_PER_DAY, count).apply();
    }

    void setUnengagedActionsCount(int count) {
        preferences.edit().putInt(KEY_UNENGAGED_ACTIONS_COUNT, count).apply();
    }

    void setCurrentEngagedGroupType(String engagedGroupType) {
        preferences.edit().putString(KEY_CURRENT_ENGAGED_GROUP_TYPE, engagedGroupType).apply();
    }

    public void setNotificationEnabled(boolean isEnabled) {
        putBoolean(KEY_NOTIFICATION_ENABLED, isEnabled);
    }

    void setLastAutoNextItemEventTime(long timestamp) {
        putLong(KEY_LAST_AUTO_NEXT_ITEM_EVENT_TIME, timestamp);
    }

    void setLastContentRefreshEventTime(long timestamp) {
        putLong(KEY_LAST_CONTENT_REFRESH_EVENT_TIME, timestamp);
    }

    public void setLastDismissEventTimestamp(long timestamp) {
        putLong(KEY_LAST_DISMISS_EVENT_TIMESTAMP, timestamp);
    }

    void setLastFailedToRenderEventTime(long timestamp) {
        putLong(KEY_LAST_FAILED_TO_RENDER_NOTIFICATION_EVENT_TIME, timestamp);
    }

    void setLastRenderEventTime(long timestamp) {
        putLong(KEY_LAST_RENDERED_NOTIFICATION_EVENT_TIME, timestamp);
    }

    public void setLastRunningNotificationTime(long timestamp) {
        preferences.edit().putLong(KEY_LAST_RUNNING_NOTIFICATION_TIME, timestamp).apply();
    }

    void setLastActionsCountTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_LAST_ACTIONS_COUNT_TIME_STAMP, timestamp).apply();
    }

    /** Organic notifications shown in a row; -1 after a sponsored one. */
    int getNotificationCounter() {
        return getInt(KEY_NOTIFICATION_COUNTER);
    }

    void setNotificationCounter(int counter) {
        putInt(KEY_NOTIFICATION_COUNTER, counter);
    }

    /** The JSON of the collapsed and expanded layouts of the last notification rendered. */
    void setLastNotificationLayout(String layoutJson) {
        putString(KEY_LAST_NOTIFICATION_LAYOUT, layoutJson);
    }

    public void setIconId(int iconId) {
        putInt(KEY_NOTIFICATION_ICON_ID, iconId);
    }

    /**
     * The LinkedHashSet drops duplicates and keeps first-seen order before serializing. Example:
     * ["a", "b", "a"] is stored as ["a", "b"].
     */
    void setNotificationCategories(@NonNull List<String> categories) {
        LinkedHashSet<String> categoriesSet = new LinkedHashSet<>(categories);
        String categoriesData = gson3.toJson(categoriesSet);
        preferences.edit().putString(KEY_TB_NOTIFICATION_CATEGORIES, categoriesData).apply();
    }

    /**
     * Stored under its own key, separately from the plain string categories, and written as a
     * whole, replacing the previous deque.
     */
    public void setNotificationCategoriesNew(@NonNull ArrayDeque<EngagementState> categories) {
        String categoriesData = gson3.toJson(categories);
        preferences.edit().putString(KEY_TB_NOTIFICATION_CATEGORIES_NEW, categoriesData).apply();
    }

    /**
     * Like setContent, the cache changes first, and a serialization error is logged without being
     * rethrown.
     */
    public void setNotificationContentState(FrequencyLimit state) {
        this.contentState = state;
        try {
            putString(KEY_NOTIFICATION_CONTENT_STATE, gson3.toJson(state));
        } catch (Throwable e) {
            Logger.logException(TAG, "setNotificationContentState: error " + e, e);
        }
    }

    /**
     * Replaces the whole stored list; no merge with existing entries is done.
     */
    void setNotificationUserSubscriptions(List<EngagementState> userSubscriptionsList) {
        String userSubscriptionsString = gson3.toJson(userSubscriptionsList);
        preferences.edit().putString(KEY_TB_NOTIFICATION_USER_SUBSCRIPTION, userSubscriptionsString).apply();
    }

    void setPreviousState(int state) {
        putInt(KEY_PREVIOUS_STATE, state);
    }

    public void setRefreshedTimestamp(long timestamp) {
        putLong(KEY_TB_NOTIFICATION_REFRESHED_TIMESTAMP, timestamp);
    }

    void setExtraProperties(@Nullable Map<String, String> properties) {
        try {
            putString(KEY_TB_EXTRA_PROPERTIES_CONTENT, gson3.toJson(properties));
        } catch (Throwable e) {
            String errorMessage = "setScheduledNotificationsExtraProperties: error " + e;
        }
    }

    /**
     * Only sets the flag to true; nothing in this class clears it again.
     */
    void setNotificationBlockedByConfigEvent() {
        putBoolean(KEY_NOTIFICATION_BLOCKED_BY_CONFIG_EVENT, true);
    }

    void setShouldSendEventUserAssignedToEngagementGroup(boolean shouldSendEventUserAssignedToEngagementGroup) {
        preferences.edit().putBoolean(KEY_SHOULD_SEND_EVENT_USER_ASSIGNED_TO_NOTIFICATION_ENGAGEMENT_GROUP, shouldSendEventUserAssignedToEngagementGroup).apply();
    }

    public void setSponsoredRatioCounter(int counter) {
        putInt(KEY_SPONSORED_NOTIFICATIONS_RATIO_COUNTER, counter);
    }

    void setUiMode(String uiMode) {
        putString(KEY_UI_MODE, uiMode);
    }

    /**
     * Defaults to true until setShouldSendEventUserAssignedToEngagementGroup stores a value.
     */
    boolean shouldSendEventUserAssignedToEngagementGroup() {
        return preferences.getBoolean(KEY_SHOULD_SEND_EVENT_USER_ASSIGNED_TO_NOTIFICATION_ENGAGEMENT_GROUP, true);
    }

    /**
     * Deserializes with the placement type adapter so placements inside the content are read
     * through it. On a parse failure it logs and returns null, leaving the cache empty so the next
     * call tries again.
     */
    @Nullable
    public TBContent getContent() {
        if (content != null) {
            return content;
        }

        String contentJson = getString(KEY_TB_NOTIFICATION_CONTENT);
        if (!TextUtils.isEmpty(contentJson)) {
            try {
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(TBPlacement.class, new TBPlacementTypeAdapter())
                        .create();
                content = gson.fromJson(contentJson, TBContent.class);
                return content;
            } catch (Throwable e) {
                Logger.logException(TAG, "getContent error" + e, e);
                return null;
            }
        } else {
            return null;
        }
    }

    public int getIconId() {
        return getInt(KEY_NOTIFICATION_ICON_ID);
    }

    @Nullable
    public String getApplicationName() {
        return getString(KEY_NOTIFICATION_APPLICATION_NAME);
    }

    /**
     * No empty check is made before parsing: when nothing is stored, the parse gives no set and
     * the copy throws, so the catch returns an empty list, just as it does for malformed data.
     */
    @NonNull
    public List<String> getNotificationCategories() {
        try {
            String categoriesData = preferences.getString(KEY_TB_NOTIFICATION_CATEGORIES, "");
            Type listOfStringData = new TypeToken<LinkedHashSet<String>>(){}.getType();
            LinkedHashSet<String> categoriesSet = gson3.fromJson(categoriesData, listOfStringData);
            return new ArrayList<>(categoriesSet);
        } catch (Exception e) {
            String errorMessage = "getNotificationCategories: " + e.getMessage();
        }

        return new ArrayList<>();
    }

    /**
     * An empty stored value returns a new empty deque without parsing, and a parse exception also
     * returns an empty deque.
     */
    public ArrayDeque<EngagementState> getNotificationCategoriesNew() {
        try {
            String categoriesData = preferences.getString(KEY_TB_NOTIFICATION_CATEGORIES_NEW, "");
            if (!TextUtils.isEmpty(categoriesData)) {
                Type listOfStringData = new TypeToken<ArrayDeque<EngagementState>>(){}.getType();
                ArrayDeque<EngagementState> categoriesSet = gson3.fromJson(categoriesData, listOfStringData);
                return categoriesSet;
            } else {
                return new ArrayDeque<>();
            }
        } catch (Exception e) {
            String errorMessage = "getNotificationCategoriesQue: error " + e.getMessage();
        }
        return new ArrayDeque<>();
    }
}
