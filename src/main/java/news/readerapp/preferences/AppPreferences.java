/*
 * Keeps the app's persisted settings in one private SharedPreferences file, with a getter and
 * setter per key and a default chosen per key for when nothing is stored. Flags, counters,
 * timestamps and report frequencies are stored as primitives. Maps, lists and the selected country
 * are stored as JSON strings through Gson, and the cached view id through org.json. Each write
 * opens its own editor and calls apply(), so the in-memory value changes at once while the disk
 * write happens later.
 */
package news.readerapp.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.plus.notifications.scheduled.EngagementState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import news.readerapp.data.config.model.LocaleInfo;
import news.readerapp.fonts.LegacyPair;

import org.json.JSONObject;

public class AppPreferences {

    public static final String KEY_IS_APP_FIRST_LAUNCH = "is_app_first_launch";
    private static final String KEY_SHOULD_SHOW_ON_BOARDING_ITEM = "should_show_on_boarding_item";
    private static final String KEY_SHOULD_SHOW_ON_BOARDING_ITEM_THIS_SESSION = "should_show_on_boarding_item_this_session";
    private static final String KEY_COUNT_OF_RENDERED_ON_BOARDING_ITEMS = "count_of_rendered_on_boarding_items";
    private static final String KEY_ON_BOARDING_CARD_CHECKED_CATEGORIES = "on_boarding_card_checked_categories";
    private static final String KEY_HINT_SHOULD_DISPLAY_EVENT = "hint_should_display_event_key";
    private static final String KEY_FLAT_LEFT_HINT_SHOULD_DISPLAY_EVENT = "flat_left_hint_should_display_event_key";
    private static final String KEY_FLAT_UP_HINT_SHOULD_DISPLAY_EVENT = "flat_up_hint_should_display_event_key";
    private static final String KEY_LAST_REFRESH_CONTENT_EMPTY_EVENT = "last_refresh_content_empty_event_key";
    private static final String KEY_LAST_REFRESH_CONTENT_SUCCESSFUL_EVENT = "last_refresh_content_successful_event_key";
    private static final String KEY_CUSTOM_FIRST_OPEN_TIME = "custom_first_open_time";
    private static final String KEY_LANGUAGE_WAS_FORCED = "language_was_forced";
    private static final String KEY_REFRESH_NOTIFICATION_AFTER_FORCING_LANGUAGE = "refresh_notification_after_forcing_language";
    private static final String KEY_SHOULD_SHOW_MORE_STORIES_THIS_SESSION = "should_show_more_stories_this_session";
    private static final String KEY_APP_LAST_ACTIVE_TIMESTAMP = "app_last_active_timestamp";
    private static final String KEY_SELECTED_COUNTRY = "selected_country";
    private static final String KEY_LAST_ACTIVE_CATEGORY_ID = "last_active_category_id";
    private static final String KEY_LOCAL_NEWS_REMOVE = "local_news_remove";
    private static final String KEY_LOCAL_NEWS_WEATHER_REMOVE = "local_news_weather_remove";
    private static final String KEY_SHOW_MORE_NOTIFICATION = "show_more_notification";
    private static final String KEY_SHOULD_CLEAR_SDK_PLUS_CACHE = "should_clear_sdk_plus_cache";
    /**
     * Public like KEY_IS_APP_FIRST_LAUNCH; it also serves as the field name inside the JSON object
     * that setCachedViewId stores under this same key.
     */
    public static final String KEY_CACHED_VIEW_ID = "cached_view_id";
    private static final String KEY_IS_APP_ADS_MANAGER_INITIALIZED = "was_ads_manager_initialized";
    private static final String KEY_AD_TEST_DEVICE_IDS = "ad_test_device_ids";
    private static final String KEY_SHOULD_INITIALIZE_ADS = "was_ads_initialization_triggered";
    private static final String KEY_LAST_SIM_COUNTRY = "last_sim_country";
    private static final String KEY_NOTIFY_ME_CATEGORY = "notify_me_category";
    /**
     * A prefix, not a full key: setPlacementEmpty appends the placement name, giving one boolean
     * per placement.
     */
    private static final String KEY_PLACEMENT_EMPTY = "placement_empty_";

    /**
     * For each analytics service there is one boolean enable flag, which reads false when unset,
     * and one float report frequency, which reads -1.0F when unset.
     */
    public static final String KIBANA_ANALYTICS_ENABLED_KEY = "kibana_analytics_enabled";
    private final static String AMPLITUDE_ANALYTICS_ENABLED_KEY = "amplitude_analytics_enabled";
    public static final String KEY_MIXPANEL_ANALYTICS_ENABLED = "mixpanel_analytics_enabled";
    public final static String APPSFLYER_ANALYTICS_ENABLED_KEY = "appsFlyer_analytics_enabled";
    public final static String AMPLITUDE_REPORT_FREQUENCY_KEY = "amplitude_report_frequency";
    public final static String APPSFLYER_REPORT_FREQUENCY_KEY = "appsFlyer_report_frequency";
    public final static String KIBANA_REPORT_FREQUENCY_KEY = "kibana_report_frequency";
    public final static String MIXPANNEL_REPORT_FREQUENCY_KEY = "mixpanel_report_frequency";


    /**
     * Both fields are set once in the constructor, and the one Gson instance is reused for every
     * JSON conversion in this class.
     */
    private SharedPreferences preferences;
    private Gson gson;


    public AppPreferences(Context context) {
        // Every instance, whatever Context it gets, opens the same named file in private mode, so
        // values written through one instance are seen by the others.
        preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public boolean isMixpanelAnalyticsEnabled() {
        return preferences.getBoolean(KEY_MIXPANEL_ANALYTICS_ENABLED, false);
    }

    public boolean isKibanaAnalyticsEnabled() {
        return preferences.getBoolean(KIBANA_ANALYTICS_ENABLED_KEY, false);
    }

    public boolean isAmplitudeAnalyticsEnabled() {
        return preferences.getBoolean(AMPLITUDE_ANALYTICS_ENABLED_KEY, false);
    }

    public boolean isAppsFlyerAnalyticsEnabled() {
        return preferences.getBoolean(APPSFLYER_ANALYTICS_ENABLED_KEY, false);
    }

    /**
     * Defaults to true, so the cache counts as due for clearing until false has been stored.
     */
    public boolean shouldClearSdkPlusCache() {
        return preferences.getBoolean(KEY_SHOULD_CLEAR_SDK_PLUS_CACHE, true);
    }

    public String getLastActiveCategoryId() {
        return preferences.getString(KEY_LAST_ACTIVE_CATEGORY_ID, "");
    }

    public void setLastActiveCategoryId(String categoryId) {
        // Passing null removes the key, after which the getter returns the empty string again.
        preferences.edit().putString(KEY_LAST_ACTIVE_CATEGORY_ID, categoryId).apply();
    }

    public void clearSelectedCountry() {
        // Storing null through the editor removes the key, so getSelectedCountry returns null
        // afterwards.
        preferences.edit().putString(KEY_SELECTED_COUNTRY, null).apply();
    }

    public void setSelectedCountry(LocaleInfo locationTheWeatherWidgetIsSetTo) {
        // The LocaleInfo is kept as its Gson JSON form and read back with the same Gson mapping in
        // getSelectedCountry.
        String geoJson = gson.toJson(locationTheWeatherWidgetIsSetTo);
        preferences.edit().putString(KEY_SELECTED_COUNTRY, geoJson).apply();
    }

    /**
     * Returns null when no country has been stored or after clearSelectedCountry.
     */
    public LocaleInfo getSelectedCountry() {
        String countryNamesJson = preferences.getString(KEY_SELECTED_COUNTRY, null);
        if (countryNamesJson != null) {
            return gson.fromJson(countryNamesJson, LocaleInfo.class);
        }

        return null;
    }

    public void setAppLastActiveTimestamp(long timestamp) {
        preferences.edit().putLong(KEY_APP_LAST_ACTIVE_TIMESTAMP, timestamp).apply();
    }

    public long getTimestamp(String key) {
        // Works for any long key; an unset key reads as the current time, so a missing value looks
        // like a timestamp taken at the moment of the call.
        return preferences.getLong(key, System.currentTimeMillis());
    }

    public void setCustomFirstOpenTime(){
        // Each call overwrites the value with the current epoch milliseconds written as a decimal
        // string.
        preferences.edit().putString(KEY_CUSTOM_FIRST_OPEN_TIME, String.valueOf(System.currentTimeMillis())).apply();
    }

    public String getCustomFirstOpenTime(){
        // Empty string until setCustomFirstOpenTime has run once.
        return preferences.getString(KEY_CUSTOM_FIRST_OPEN_TIME, "");
    }

    public void setShouldShowMoreStoriesThisSession(boolean shouldShowMoreStories) {
        preferences.edit().putBoolean(KEY_SHOULD_SHOW_MORE_STORIES_THIS_SESSION, shouldShowMoreStories).apply();
    }

    public boolean shouldShowMoreStoriesThisSession() {
        // Reads true when the flag has never been written.
        return preferences.getBoolean(KEY_SHOULD_SHOW_MORE_STORIES_THIS_SESSION, true);
    }

    public void setShowMoreNotification(@NonNull HashMap<String, String> notificationIcons) {
        // Replaces the whole stored map; ids not present in notificationIcons are no longer found
        // afterwards.
        String json = gson.toJson(notificationIcons);
        preferences.edit().putString(KEY_SHOW_MORE_NOTIFICATION, json).apply();
    }

    @Nullable
    public String getShowMoreNotification(String articleId) {
        // With nothing stored, Gson parses the empty default to null and the method returns null;
        // malformed JSON is logged and also gives null.
        String json = preferences.getString(KEY_SHOW_MORE_NOTIFICATION, "");
        Type narrationReportType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        try {
            // For example, with {"a1":"Tech"} stored, "a1" returns "Tech" and "b2" returns null.
            HashMap<String, String> map = gson.fromJson(json, narrationReportType);
            if (map != null && map.get(articleId) != null)
                return map.get(articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private Map<String, Integer> getNotifyMeCategoryMap() {
        // Stores article ids against counts, e.g. {"a1":2}; returns null when nothing is stored or
        // the JSON cannot be parsed.
        String json = preferences.getString(KEY_NOTIFY_ME_CATEGORY, "");
        Type narrationReportType = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        try {
            HashMap<String, Integer> map = gson.fromJson(json, narrationReportType);
            if (map != null)
                return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public List<EngagementState> getShowMoreNotificationList() {
        // Reads the same map as getShowMoreNotification and turns each entry into an
        // EngagementState built from the key as article id, the value as icon title and false.
        // With nothing stored the map is null and an empty list comes back. Order follows HashMap
        // iteration, which is unspecified.
        String json = preferences.getString(KEY_SHOW_MORE_NOTIFICATION, "");
        List<EngagementState> engagementList = new ArrayList<>();
        Type narrationReportType = new TypeToken<HashMap<String, String>>() {
        }.getType();
        HashMap<String, String> map = gson.fromJson(json, narrationReportType);
        if (map != null) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String articleId = entry.getKey();
                String iconTitle = entry.getValue();
                engagementList.add(new EngagementState(articleId, iconTitle, false));
            }
        }
        return engagementList;
    }

    public void resetLocalNewsRemoved() {
        // Both flags read true when unset, so the reset writes false explicitly instead of
        // removing the keys.
        preferences.edit().putBoolean(KEY_LOCAL_NEWS_REMOVE, false).apply();
        preferences.edit().putBoolean(KEY_LOCAL_NEWS_WEATHER_REMOVE, false).apply();
    }

    public boolean isLocalNewsRemoved() {
        // Reads true until resetLocalNewsRemoved or another write stores false;
        // isLocalNewsWeatherRemoved behaves the same way.
        return preferences.getBoolean(KEY_LOCAL_NEWS_REMOVE, true);
    }

    /** Marks a placement whose last fetch came back without content (key: placement name). */
    public void setPlacementEmpty(String placementName, boolean isEmpty) {
        // For example, placement "home" is stored under "placement_empty_home".
        preferences.edit().putBoolean(KEY_PLACEMENT_EMPTY + placementName, isEmpty).apply();
    }

    public boolean isLocalNewsWeatherRemoved() {
        return preferences.getBoolean(KEY_LOCAL_NEWS_WEATHER_REMOVE, true);
    }

    public float getKibanaReportFrequency() {
        // Returns -1.0F when no frequency has been stored for this service; the three other
        // frequency getters use the same default.
        return preferences.getFloat(KIBANA_REPORT_FREQUENCY_KEY, -1.0F);
    }

    public void setKibanaReportFrequency(float frequency) {
        preferences.edit().putFloat(KIBANA_REPORT_FREQUENCY_KEY, frequency).apply();
    }

    public float getAmplitudeReportFrequency() {
        return preferences.getFloat(AMPLITUDE_REPORT_FREQUENCY_KEY, -1.0F);
    }

    public void setAmplitudeReportFrequency(float frequency) {
        preferences.edit().putFloat(AMPLITUDE_REPORT_FREQUENCY_KEY, frequency).apply();
    }

    public float getAppsFlyerReportFrequency() {
        return preferences.getFloat(APPSFLYER_REPORT_FREQUENCY_KEY, -1.0F);
    }

    public void setAppsFlyerReportFrequency(float frequency) {
        preferences.edit().putFloat(APPSFLYER_REPORT_FREQUENCY_KEY, frequency).apply();
    }

    public float getMixpanelReportFrequency() {
        return preferences.getFloat(MIXPANNEL_REPORT_FREQUENCY_KEY, -1.0F);
    }

    public void setMixpanelReportFrequency(float frequency) {
        preferences.edit().putFloat(MIXPANNEL_REPORT_FREQUENCY_KEY, frequency).apply();
    }

    public void setAmplitudeAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean(AMPLITUDE_ANALYTICS_ENABLED_KEY, enabled).apply();
    }

    public void setKibanaAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KIBANA_ANALYTICS_ENABLED_KEY, enabled).apply();
    }

    public void setMixpanelAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_MIXPANEL_ANALYTICS_ENABLED, enabled).apply();
    }

    public void setAppsFlyerAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean(APPSFLYER_ANALYTICS_ENABLED_KEY, enabled).apply();
    }

    public void setShouldClearSdkPlusCache(boolean isNewVersion) {
        preferences.edit().putBoolean(KEY_SHOULD_CLEAR_SDK_PLUS_CACHE, isNewVersion).apply();
    }

    public boolean hasShowMoreNotification(String key) {
        // True only when a non-empty value is stored for the key, so an empty-string value counts
        // as absent.
        return !TextUtils.isEmpty(getShowMoreNotification(key));
    }

    public void setOnBoardingCardCheckedCategories(List<String> categoryList) {
        String json = "";
        try {
            // If serialisation throws, the empty string is stored, and
            // getOnBoardingCardCheckedCategories reads that back as an empty list.
            json = gson.toJson(categoryList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences.edit().putString(KEY_ON_BOARDING_CARD_CHECKED_CATEGORIES, json).apply();
    }

    public List<String> getOnBoardingCardCheckedCategories() {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> categoryList = new ArrayList<>();
        String json = preferences.getString(KEY_ON_BOARDING_CARD_CHECKED_CATEGORIES, "");
        try {
            // Anything that cannot be turned into a list, including the empty default, ends in the
            // catch and leaves the list empty; a stored list is copied into a fresh ArrayList.
            categoryList.addAll(gson.fromJson(json, listType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    public void setAdTestDeviceIds(List<String> adTestDeviceIds) {
        String json = "";
        try {
            // As with the checked categories, a failed serialisation stores the empty string,
            // which getAdTestDeviceIds reads back as an empty list.
            json = gson.toJson(adTestDeviceIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preferences.edit().putString(KEY_AD_TEST_DEVICE_IDS, json).apply();
    }

    public List<String> getAdTestDeviceIds() {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        List<String> deviceIds = new ArrayList<>();
        String json = preferences.getString(KEY_AD_TEST_DEVICE_IDS, "");
        try {
            List<String> ids = gson.fromJson(json, listType);
            // The null check lets an empty or absent value give an empty list without passing
            // through the catch.
            if (ids != null)
                deviceIds.addAll(ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceIds;
    }

    public void setCachedViewId(String viewId) {
        // A null or empty id is only logged, and nothing is written, so the value cached earlier
        // stays in place.
        if (!TextUtils.isEmpty(viewId)) {
            try {
                // Stores one JSON object such as {"cached_view_id":"v1","timestamp":"<millis>"},
                // with the time kept as a string.
                JSONObject data = new JSONObject();
                data.put(KEY_CACHED_VIEW_ID, viewId);
                data.put("timestamp", String.valueOf(System.currentTimeMillis()));
                preferences.edit().putString(KEY_CACHED_VIEW_ID, data.toString()).apply();
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        } else
            timber.log.Timber.e("Story viewId is null or empty!");
    }

    @Nullable
    public LegacyPair<String, String> getCachedViewId() {
        String cached = preferences.getString(KEY_CACHED_VIEW_ID, "");
        // Returns a pair of view id and timestamp string only when both fields are present; empty
        // storage, unparsable JSON or a missing field give null.
        if (!TextUtils.isEmpty(cached)) {
            try {
                JSONObject data = new JSONObject(cached);
                if (data.has(KEY_CACHED_VIEW_ID) && data.has("timestamp"))
                    return new LegacyPair<>(data.getString(KEY_CACHED_VIEW_ID), data.getString("timestamp"));

            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }
        return null;
    }

    public int getCountOfRenderedOnBoardingItems() {
        // Reads 0 when unset; callers update it by writing the new total through
        // setCountOfRenderedOnBoardingItems.
        return preferences.getInt(KEY_COUNT_OF_RENDERED_ON_BOARDING_ITEMS, 0);
    }

    public void setCountOfRenderedOnBoardingItems(int count) {
        preferences.edit().putInt(KEY_COUNT_OF_RENDERED_ON_BOARDING_ITEMS, count).apply();
    }

    public boolean shouldShowOnBoardingItem() {
        return preferences.getBoolean(KEY_SHOULD_SHOW_ON_BOARDING_ITEM, false);
    }

    public void setShouldShowOnBoardingItem(boolean shouldShowOnBoardingItem) {
        preferences.edit().putBoolean(KEY_SHOULD_SHOW_ON_BOARDING_ITEM, shouldShowOnBoardingItem).apply();
    }

    /**
     * Unlike shouldShowOnBoardingItem, which reads false when unset, this flag reads true when
     * unset.
     */
    public boolean shouldShowOnBoardingItemThisSession() {
        return preferences.getBoolean(KEY_SHOULD_SHOW_ON_BOARDING_ITEM_THIS_SESSION, true);
    }

    public void setShouldShowOnBoardingItemThisSession(boolean shouldShowOnBoardingItem) {
        preferences.edit().putBoolean(KEY_SHOULD_SHOW_ON_BOARDING_ITEM_THIS_SESSION, shouldShowOnBoardingItem).apply();
    }

    public boolean isAppFirstLaunch() {
        // Reads true until setAppFirstLaunch(false) has been stored.
        return preferences.getBoolean(KEY_IS_APP_FIRST_LAUNCH, true);
    }

    public void setAppFirstLaunch(boolean isAppFirstLaunch) {
        preferences.edit().putBoolean(KEY_IS_APP_FIRST_LAUNCH, isAppFirstLaunch).apply();
    }

    /**
     * The three hint flags read true when unset, and in this class they are only written through
     * the clear methods, which store false; true therefore means the hint has not been cleared
     * yet.
     */
    public boolean isHintDisplayed() {
        return preferences.getBoolean(KEY_HINT_SHOULD_DISPLAY_EVENT, true);
    }

    public boolean isFlatLeftHintDisplayed() {
        return preferences.getBoolean(KEY_FLAT_LEFT_HINT_SHOULD_DISPLAY_EVENT, true);
    }

    public boolean isFlatUpHintDisplayed() {
        return preferences.getBoolean(KEY_FLAT_UP_HINT_SHOULD_DISPLAY_EVENT, true);
    }

    public void clearHintDisplayed() {
        preferences.edit().putBoolean(KEY_HINT_SHOULD_DISPLAY_EVENT, false).apply();
    }

    public void clearFlatLeftHintDisplayed() {
        preferences.edit().putBoolean(KEY_FLAT_LEFT_HINT_SHOULD_DISPLAY_EVENT, false).apply();
    }

    public void clearFlatUpHintDisplayed() {
        preferences.edit().putBoolean(KEY_FLAT_UP_HINT_SHOULD_DISPLAY_EVENT, false).apply();
    }

    public long getLastRefreshContentEmptyTime() {
        // Returns -1 when no such refresh time has been recorded;
        // getLastRefreshContentSuccessfulTime uses the same default.
        return preferences.getLong(KEY_LAST_REFRESH_CONTENT_EMPTY_EVENT, -1);
    }

    public long getLastRefreshContentSuccessfulTime() {
        return preferences.getLong(KEY_LAST_REFRESH_CONTENT_SUCCESSFUL_EVENT, -1);
    }

    public void setLastRefreshContentEmptyTime(long lastEmptyContentRefreshEventSeenTime) {
        preferences.edit().putLong(KEY_LAST_REFRESH_CONTENT_EMPTY_EVENT, lastEmptyContentRefreshEventSeenTime).apply();
    }

    public void setLastRefreshContentSuccessfulTime(long lastNonEmptyContentRefreshEventSeenTime) {
        preferences.edit().putLong(KEY_LAST_REFRESH_CONTENT_SUCCESSFUL_EVENT, lastNonEmptyContentRefreshEventSeenTime).apply();
    }

    public boolean isLanguageWasForced() {
        // Reads false when unset, as does shouldRefreshNotificationAfterForcingLanguage.
        return preferences.getBoolean(KEY_LANGUAGE_WAS_FORCED, false);
    }

    public void setLanguageWasForced(boolean language) {
        preferences.edit().putBoolean(KEY_LANGUAGE_WAS_FORCED, language).apply();
    }

    public void setRefreshNotificationAfterForcingLanguage(boolean refresh) {
        preferences.edit().putBoolean(KEY_REFRESH_NOTIFICATION_AFTER_FORCING_LANGUAGE, refresh).apply();
    }

    public boolean shouldRefreshNotificationAfterForcingLanguage() {
        return preferences.getBoolean(KEY_REFRESH_NOTIFICATION_AFTER_FORCING_LANGUAGE, false);
    }

    public String getLastSimCountry() {
        // Empty string until a country code has been stored.
        return preferences.getString(KEY_LAST_SIM_COUNTRY, "");
    }

    public void setLastSimCountry(@NonNull String lastCountryCode) {
        preferences.edit().putString(KEY_LAST_SIM_COUNTRY, lastCountryCode).apply();
    }

    public boolean isAdsManagerInitialized() {
        return preferences.getBoolean(KEY_IS_APP_ADS_MANAGER_INITIALIZED, false);
    }

    public void setAdsManagerInitialized(boolean isInitialized) {
        preferences.edit().putBoolean(KEY_IS_APP_ADS_MANAGER_INITIALIZED, isInitialized).apply();
    }

    public void setAdsInitializationTriggered(boolean shouldInitialize) {
        preferences.edit().putBoolean(KEY_SHOULD_INITIALIZE_ADS, shouldInitialize).apply();
    }

    /**
     * Returns 0 when no map is stored or the article has no entry; otherwise the stored count is
     * unboxed to int.
     */
    public int getNotifyMeCount(String articleId) {
        Map<String, Integer> map = getNotifyMeCategoryMap();
        if (map != null) {
            try {
                // A null count stored for the id makes unboxing throw, and the catch then falls
                // through to 0.
                if (map.containsKey(articleId))
                    return map.get(articleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Loads the map, stores the previous count plus one for the id, and writes the whole map back
     * as JSON. getNotifyMeCount reads the stored map again to get that previous count. For
     * example, {"a1":2} becomes {"a1":3}, and an unknown id "b2" is added with 1.
     */
    public void incrementNotifyMeCategory(String articleId) {
        Map<String, Integer> map = getNotifyMeCategoryMap();
        if (map == null)
            map = new HashMap<>();

        map.put(articleId, getNotifyMeCount(articleId) + 1);

        String json = gson.toJson(map);
        preferences.edit().putString(KEY_NOTIFY_ME_CATEGORY, json).apply();
    }

    private static final String KEY_INSTALL_REFERRER_RECEIVED = "install_referrer_received";

    /**
     * Marks that the Play Store install referrer broadcast has arrived.
     */
    public void setReferrerReceived(boolean received) {
        preferences.edit().putBoolean(KEY_INSTALL_REFERRER_RECEIVED, received).apply();
    }
}
