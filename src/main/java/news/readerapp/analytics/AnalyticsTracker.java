/*
 * Sends the app's analytics events to several analytics services, and builds the user-property
 * payloads that go with them. Each callback puts its arguments into a string map under fixed keys
 * and hands the map to trackEvent. trackEvent logs the event to Firebase at once. It then either
 * flushes AnalyticsStorage to AppsFlyer, Amplitude, the Kusto sender and Mixpanel, or parks the
 * event in storage until all four report frequencies are set and the application reports analytics
 * ready. The Kusto and Amplitude user-property maps are static, filled on first use and reused
 * after that, so their values reflect the moment they were first built. trackCampaign and
 * logSourcePair skip this gate: the first sends only to Firebase, the second only to Mixpanel and
 * Kusto.
 */
package news.readerapp.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amplitude.api.Amplitude;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.newsplace.app.R;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.storage.AnalyticsStorage;
import news.readerapp.config.ReaderComponent;
import news.readerapp.data.config.model.AppConfig;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.attribution2.AttributionSource;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.fonts.FontSettings;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.model.RecommendationItemData;

import org.json.JSONException;
import org.json.JSONObject;

import static news.readerapp.analytics.AnalyticsEvent.*;

/**
 * Each instance keeps some state between calls: the reused item parameter map, the cached device
 * id and the lazily fetched AppConfig. The two user-property maps are static and so are shared by
 * all instances.
 */
public class AnalyticsTracker implements AnalyticsCallbacks {

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    /**
     * Fixed version strings. buildPayload and getAppsFlyerUserProperties report them under the two
     * sdk version keys.
     */
    private static final String TABOOLA_PLUS_SDK_VERSION = "2.6.2-RC2";
    private static final String TABOOLA_API_SDK_VERSION = "2.9.1";

    private static final String EVENT_TYPE_TAG = "event_type";
    /**
     * Every outgoing event carries the time trackEvent created it under this key. Firebase,
     * AppsFlyer, Amplitude and Mixpanel get the raw milliseconds string, while sendKustoEvent
     * replaces it with a formatted Timestamp.
     */
    private static final String EVENT_TIMESTAMP_TAG = "event_triggered_timestamp";

    /**
     * Besides being a plain parameter, the value under this key becomes the prefix of the
     * Amplitude and Mixpanel event name, through getItemCategory and buildEventName.
     */
    private static final String ITEM_CATEGORY_TAG = "item_category";

    private static final String PLACEMENT_NAME_TAG = "placement";
    private static final String SECTION_PLACEMENT_NAME_TAG = "section_placement_name";
    private static final String SECTION_TITLE_TAG = "section_title";
    private static final String SECTION_STATE_TAG = "section_state";
    private static final String SUB_CATEGORY_PLACEMENT_NAME_TAG = "sub_category_placement_name";
    private static final String SUB_CATEGORY_TITLE_TAG = "sub_category_title";
    private static final String SUB_CATEGORY_POSITION_TAG = "sub_category_position";
    private static final String ITEM_ID_TAG = "item_id";
    private static final String ITEM_POSITION_TAG = "item_position";
    private static final String SECTION_ITEM_POSITION_TAG = "section_item_position";
    private static final String STORY_POSITION_TAG = "story_position";
    private static final String SUB_STORY_POSITION_TAG = "sub_story_item_position";
    private static final String STORY_DEPTH_POSITION_TAG = "story_depth_position";
    private static final String ITEM_BRANDING_TAG = "item_branding";
    private static final String IS_ORGANIC_TAG = "is_organic";
    private static final String HAS_RECENT_LABEL = "has_recent_label";
    private static final String ITEM_FEED_TYPE = "item_feed_type";
    private static final String URL_TAG = "url";
    private static final String TEST_VARIANT_TAG = "testVariant";
    private static final String TEST_NAME_TAG = "testName";

    private static final String CATEGORY_TAG = "category";
    private static final String SECTION_FROM_POSITION_TAG = "section_from_position";
    private static final String SECTION_TO_POSITION_TAG = "section_to_position";
    private static final String CHOSEN_CONTENT_TAG = "chosen_content";

    private static final String ACTION_TAG = "action";
    private static final String AD_UNIT_TAG = "ad_unit";
    private static final String AD_TYPE_TAG = "ad_type";

    private static final String COUNT_TAG = "counter";
    private static final String CONTENT_CATEGORY_TAG = "content_category";
    private static final String AVAILABLE_VERSION_TAG = "availableVersion";
    private static final String IAU_EXCEPTION_TAG = "IAUException";

    private static final String ATTEMPT_NUMBER = "attemptNumber";
    private static final String UPDATE_TYPE = "updateType";

    private static final String VIDEO_PLACEMENT_NAME_TAG = "video_placement_name";
    private static final String VIDEO_DURATION_TAG = "video_duration";
    private static final String VIDEO_DURATION_LIMIT_TAG = "video_duration_limit";
    private static final String VIDEO_ID_TAG = "video_id";
    private static final String VIDEO_BRANDING_TAG = "video_branding";
    private static final String VIDEO_TITLE_TAG = "video_title";
    private static final String VIDEO_QUARTILE_TAG = "video_quartile_percents";
    private static final String VIDEO_VIEWED_TIME_TAG = "video_viewed_time";
    private static final String IS_VIDEO_MUTED_TAG = "is_video_muted";
    private static final String ERROR_CODE_NAME_TAG = "error_code_name";

    private static final String IS_FIRST_CONTENT_BATCH_TAG = "is_first_content_batch";
    private static final String NUM_SUB_STORY_ITEMS_TAG = "num_sub_story_items";

    private static final String STORY_TITLE_TAG = "story_title";
    private static final String DIRECTION_TAG = "direction";
    private static final String ERROR_MESSAGE_TAG = "error_message";
    private static final String ERROR_REASON_TAG = "error_reason";
    private static final String CONFIG_NAME_TAG = "config_name";

    /**
     * ARTICLE_ITEMS_VISIBLE_TAG and CAROUSEL_ITEMS_VISIBLE_STORY_ID_TAG hold the same key string,
     * so the counts from logNumbered and reportStatus arrive under one parameter name and differ
     * only in event type.
     */
    private static final String ARTICLE_ITEMS_VISIBLE_TAG = "items_viewed_by_user";

    private static final String CAROUSEL_ITEMS_VISIBLE_STORY_ID_TAG = "items_viewed_by_user";

    private static final String VIEW_TYPE_TAG = "view_type";
    private static final String ACTUAL_ITEMS_COUNT_TAG = "actual_items_count";
    private static final String EXPECTED_ITEMS_COUNT_TAG = "expected_items_count";

    private static final String CLICKED_BUTTON_TYPE_TAG = "clickedButtonType";

    private static final String SELECTED_SCREEN_TAG = "selected_screen";

    private static final String TRC_CONTENT_TYPE_TAG = "trc_content_type";
    private static final String PREVIEW_PAGE_TITLE_TAG = "previewPageTitle";
    private static final String PREVIEW_PAGE_READ_MORE_URL_TAG = "previewPageReadMoreClickUrl";
    private static final String PREVIEW_PAGE_IMAGE_URL_TAG = "previewPageImageUrl";
    private static final String TWITTER_USER_ID = "twitterUserId";

    private static final String COMPLETED_TAG = "isCompleted";

    private static final String SETTING_CHANGES_TAG = "setting_changes";
    private static final String THEME_TAG = "theme";
    private static final String FEEDBACK_ID_TAG = "feedback_id";

    private static final String ACTIVITY_NAME = "activity_name";
    private static final String SYSTEM_THEME = "system_theme";
    private static final String FONT_SIZE_TAG = "font_size";
    private static final String CLICK_LOCATION_TAG = "click_location";
    private static final String IMAGE_URL_TAG = "image_url";

    private static final String CAMPAIGN_REFERRER = "referrer";
    /**
     * Static, so it is shared by every instance in the process. getKustoUserProperties fills it
     * the first time it finds it empty and hands back the same map afterwards.
     */
    private static Map<String, Object> kustoUserProperties = new HashMap<>();
    /**
     * Static cache behind buildPayload. It is filled once when empty, so later changes to theme,
     * font size or deep link are not reflected until the map is emptied.
     */
    private static Map<String, Object> amplitudeUserProperties = new HashMap<>();
    /**
     * Only sendItemEvent uses this map. It is cleared and refilled on each item event rather than
     * allocated anew, and then passed to trackEvent.
     */
    private HashMap<String, String> eventParams = new HashMap<>();
    /**
     * Sink for the Kusto path: sendKustoEvent passes event payloads to sendEvent, and
     * sendKustoUserProperties passes user-property payloads to sendEventQuietly.
     */
    private AnalyticsSender analyticsConfig;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Holds events tracked while the readiness gate in trackEvent is closed. The next tracked
     * event that passes the gate flushes them.
     */
    private AnalyticsStorage eventStorage;
    private Context context;
    /**
     * Cached once it is non-empty. While it stays empty, each getDeviceId call repeats the
     * lookups.
     */
    private String deviceId;
    private AppPreferences preferences;
    /**
     * Source of the attribution and configuration values added to payloads: publisher, config ids,
     * Firebase config key, deep link, UTM fields and attribution source.
     */
    private AttributionPrefs kustoLogger;
    /**
     * Starts null and is fetched lazily by addTestVariant from the application's data component,
     * which may not exist yet at construction time.
     */
    private AppConfig appConfig;

    private MixpanelAPI mixpanel;

    /**
     * The events sendItemEvent accepts. Any other event passed to it, null included, is logged and
     * dropped.
     */
    private List<AnalyticsEvent> itemClickEvents = new ArrayList<>(Arrays.asList(SHARE_CLICK_EVENT, ARTICLE_CLICK_EVENT,
        CAROUSEL_CLICK_EVENT, STORY_READ_MORE_EVENT, STORY_SWIPE_UP_EVENT, STORY_SWIPE_DOWN_EVENT, GOTO_PUBLISHER_CLICK_EVENT));
    private AdvertisingIdInfo advertisingIdInfo;
    private DfpEventReporter adTracker;

    /**
     * Only builds collaborators and sends nothing. The context is kept because later payload
     * building reads package info, resources, telephony and strings through it.
     */
    public AnalyticsTracker(@NonNull Context context, @NonNull BackgroundExecutor executor) {
        this.context = context;

        analyticsConfig = new AnalyticsSender();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        eventStorage = new AnalyticsStorage(context, executor);
        preferences = new AppPreferences(context);
        kustoLogger = new AttributionPrefs(context);
        mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN, false);
        advertisingIdInfo = new AdvertisingIdInfo(context);
        adTracker = new DfpEventReporter();
    }

    /**
     * Gives the default locale's toString form, language and country joined by an underscore, for
     * example "en_US".
     */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    /**
     * Adds the deep link and the three UTM values only when a deep link URL is stored. The UTM
     * values are then added even if empty, so a payload either has all four keys or none of them.
     */
    private void addDeepLinkProperties(Map<String, Object> userProperties) {

        String deepLinkUrl = kustoLogger.getDeepLinkUrl();

        if (!TextUtils.isEmpty(deepLinkUrl)) {
            userProperties.put("deepLink", deepLinkUrl);
            userProperties.put("utmSource", kustoLogger.getUtmSource());
            userProperties.put("utmCampaign", kustoLogger.getUtmCampaign());
            userProperties.put("utmMedium", kustoLogger.getUtmMedium());
        }
    }

    /**
     * Shared final step of the video callbacks: adds the section title and duration limit only
     * when they carry information, then tracks the event with the caller's map.
     */
    private void sendVideoEvent(@NonNull AnalyticsEvent eventName, @NonNull Map<String, String> eventProperties, String sectionTitle, long videoDurationLimit) {
        if (!TextUtils.isEmpty(sectionTitle)) {
            eventProperties.put(SECTION_TITLE_TAG, sectionTitle);
        }

        // -1 means no limit. reportTimedEvent passes it, so its events never carry the duration
        // limit key, while a limit of 0 is still reported.
        if (videoDurationLimit != -1) {
            eventProperties.put(VIDEO_DURATION_LIMIT_TAG, String.valueOf(videoDurationLimit));
        }
        trackEvent(eventName, eventProperties);
    }

    /**
     * Pushes caller-supplied user properties to Amplitude and Mixpanel, merged on top of the
     * cached Amplitude payload.
     */
    private void sendAmplitudeUserProperties(@NonNull Map<String, String> properties) {
        // buildPayload returns a new JSONObject built from the cached map, so the keys added below
        // change only this payload and not the static cache.
        JSONObject userProperties = buildPayload(context);

        try {
            for (String key : properties.keySet()) {
                // A caller key that matches a cached key replaces the cached value in this
                // payload. If a put throws, the keys added before it are kept and the rest are
                // skipped.
                userProperties.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            timber.log.Timber.i("sendAmplitudeUserProperties: %s", e.getMessage());
            timber.log.Timber.e(e);
            e.printStackTrace();
        }

        Amplitude.getInstance().setUserProperties(userProperties);

        if (mixpanel != null) {

            MixpanelAPI.People peopleUpdates = mixpanel.getPeople();
            // Mixpanel's distinct id is used as both the people-profile identity and the "Device
            // ID" property. The same JSON is set on the profile and registered as super
            // properties, so later Mixpanel events carry it too.
            peopleUpdates.identify(mixpanel.getDistinctId());
            peopleUpdates.set("Device ID", mixpanel.getDistinctId());
            peopleUpdates.set(userProperties);
            mixpanel.identify(mixpanel.getDistinctId());
            mixpanel.registerSuperProperties(userProperties);

        }
    }

    /**
     * Unlike buildPayload, this map is rebuilt on every AppsFlyer event. Telephony, package info
     * and AppConfig are therefore read again each time.
     */
    private JSONObject getAppsFlyerUserProperties(@NonNull Context context) {
        Map<String, Object> userProperties = new HashMap<>();

        try {
            userProperties.put("appId", context.getPackageName());
            userProperties.put("appVersion", getAppVersion(context));
            userProperties.put("sdk+(TaboolaPlus)version", TABOOLA_PLUS_SDK_VERSION);
            userProperties.put("sdk(TaboolaApi)version", TABOOLA_API_SDK_VERSION);
            userProperties.put("simCountry", getSimCountry(context));
            userProperties.put("androidVersion", Build.VERSION.SDK_INT);
            userProperties.put("deviceModel", TBDeviceInfoUtil.getDeviceModel());
            // The stored key gets a fixed suffix: a key "abc" becomes "abc_v2", and a null key
            // becomes the string "null_v2" through string concatenation.
            userProperties.put("firebaseConfigKey", kustoLogger.getFirebaseConfigKey() + "_v2");

            addDeepLinkProperties(userProperties);
            addTestVariant(userProperties);
        } catch (Exception e) {
            timber.log.Timber.i("getAppsFlyerUserProperties: parsing issue %1s", e.toString());
            timber.log.Timber.e(e);
            e.printStackTrace();
        }

        return toJsonObject(userProperties);

    }

    /**
     * Merges the stored event's properties with its creation timestamp for Amplitude and Mixpanel.
     * A caller property named event_triggered_timestamp is overwritten by the real timestamp.
     */
    private Map<String, String> buildEventProperties(news.readerapp.analytics.storage.AnalyticsEvent event) {
        Map<String, String> eventProperties = new HashMap<>();
        if (event.getProperties() != null) {
            eventProperties.putAll(event.getProperties());
        }
        eventProperties.put(EVENT_TIMESTAMP_TAG, event.getTimestamp());
        return eventProperties;
    }

    /**
     * Maps the stored attribution source to one of three origin labels; every enum value other
     * than the two listed becomes "download".
     */
    private void addInstallationOrigin(Map<String, Object> properties) {
        String source = kustoLogger.getAttributionSource();

        try {

            // A null from getEnumFromValue makes the enum switch throw NullPointerException. That
            // lands in the catch, so the origin key is left out and only a debug line is logged.
            switch (AttributionSource.getEnumFromValue(source)) {

                case DEEP_LINK_SOURCE:
                    properties.put("installation_origin", "deeplink");
                    break;

                case PRELOAD_FILE_SOURCE:
                    properties.put("installation_origin", "preload");
                    break;

                default:
                    properties.put("installation_origin", "download");
                    break;
            }
        } catch (Exception e) {
            timber.log.Timber.d("Unknown value for attribution source");
        }
    }

    /**
     * Adds the A/B test variant when AppConfig can be reached. While the data component is
     * missing, the lookup is retried on each call and the key is left out.
     */
    private void addTestVariant(@NonNull Map<String, Object> userProperties) {

        if (appConfig == null) {
            ReaderComponent appComponent = ReaderApplication.getDataComponent();

            if (appComponent != null) {
                appConfig = appComponent.getAppConfigModel();
            }
        }

        if (appConfig != null) {
            userProperties.put(TEST_VARIANT_TAG, appConfig.getTestVariant());
        }
    }

    private synchronized Map<String, Object> getKustoUserProperties(@NonNull Context context) {

        // Guards against the static map having been nulled elsewhere in the process before it is
        // filled.
        if (kustoUserProperties == null) {
            kustoUserProperties = new HashMap<>();
        }

        // The map is filled only while it is empty. If a lookup throws partway, the entries
        // already added keep it non-empty, so it is not rebuilt on later calls.
        if (kustoUserProperties.size() == 0) {
            try {
                kustoUserProperties.put("os_name", getOsVersion());
                kustoUserProperties.put("carrier", TBDeviceInfoUtil.getCarrierName(context));
                kustoUserProperties.put("device_manufacturer", getDeviceManufacturer());
                kustoUserProperties.put("app", context.getString(R.string.app_name));
                // This payload uses a fixed app id string, while the Amplitude and AppsFlyer
                // payloads use context.getPackageName().
                kustoUserProperties.put("appId", "com.newsplace.app");
                kustoUserProperties.put("app_version", getAppVersion(context));
                kustoUserProperties.put("simCountry", SdkDetailsHelper.getSimCountryIso(context));
                kustoUserProperties.put("language", getLocaleString());
                kustoUserProperties.put("androidVersion", Build.VERSION.SDK_INT);
                kustoUserProperties.put("deviceModel", TBDeviceInfoUtil.getDeviceModel());
                kustoUserProperties.put("PublisherId", kustoLogger.getPublisherId());
                kustoUserProperties.put("ConfigId", kustoLogger.getConfigId());
                kustoUserProperties.put("publisher", kustoLogger.getPublisherName());
                kustoUserProperties.put("device_id", getDeviceId());
                kustoUserProperties.put("firebaseConfigKey", kustoLogger.getFirebaseConfigKey() + "_v2");

                addTestVariant(kustoUserProperties);
            } catch (Exception e) {
                timber.log.Timber.i("getKustoUserProperties: parsing issue %1s", e.toString());
                timber.log.Timber.e(e);
                e.printStackTrace();
            }
        }

        return kustoUserProperties;
    }

    /**
     * Resolves an id in three steps, each used only if the previous one left it empty: the value
     * from advertisingIdInfo, then Google's advertising id, then Amplitude's device id.
     */
    private String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = advertisingIdInfo.e();
            try {
                // When this call succeeds, its id, even if null, replaces the first value. When it
                // throws, the first value is kept and the error is logged.
                deviceId = AdvertisingIdClient.getAdvertisingIdInfo(ReaderApplication.getCoreComponent().getContext()).getId();
            } catch (Exception e) {
                timber.log.Timber.e(e, "Unable to get device id from Google Advertising ID Client");
            }
            // An empty or null id after both lookups falls back to Amplitude's own device id. A
            // non-empty result is cached in the field for later calls.
            if (TextUtils.isEmpty(deviceId)) {
                timber.log.Timber.e("Unable to get device id from SDK/Google (fallback to Amplitude)");
                deviceId = Amplitude.getInstance().getDeviceId();
            }
        }
        return deviceId;
    }

    /**
     * Gives the versionName of this package, or an empty string if the package manager cannot find
     * the package.
     */
    public static String getAppVersion(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Gives the SIM's country code from TelephonyManager, or an empty string when the service is
     * unavailable.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            return telephonyManager.getSimCountryIso();
        } else {
            return "";
        }
    }

    /**
     * Sums every value in MainActivity.sharedPositions and returns the total as a string. Values 2
     * and 3 give "5", and an empty collection gives "0".
     */
    private String getStoryDepth() {
        int sum = 0;
        for (int i = 0; i < MainActivity.sharedPositions.size(); i++) {
            sum += MainActivity.sharedPositions.valueAt(i);
        }
        return String.valueOf(sum);
    }

    /**
     * An event with no properties map gives an empty category.
     */
    private String getItemCategory(news.readerapp.analytics.storage.AnalyticsEvent event) {
        // A map whose category value is present but empty also gives "". The result feeds
        // buildEventName as the event name prefix.
        return event.getProperties() != null && !TextUtils.isEmpty(event.getProperties().get(ITEM_CATEGORY_TAG))
            ? event.getProperties().get(ITEM_CATEGORY_TAG) : "";
    }

    /**
     * Reads the night-mode bits from the system-wide configuration, not this app's own
     * configuration.
     */
    private String getSystemThemeName() {
        int nightModeFlags =
            Resources.getSystem().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;

        // Only UI_MODE_NIGHT_NO counts as light. Both UI_MODE_NIGHT_YES and
        // UI_MODE_NIGHT_UNDEFINED produce "system_dark".
        return nightModeFlags == Configuration.UI_MODE_NIGHT_NO ? "system_light" : "system_dark";
    }

    /**
     * Prefixes the event name with the item category, adding one underscore only if the name lacks
     * a leading one. Category "home" with "click" gives "home_click", "home" with "_click" also
     * gives "home_click", and an empty category leaves "click".
     */
    private String buildEventName(String eventName, String itemCategory) {
        if (TextUtils.isEmpty(itemCategory)) {
            return eventName;
        } else {
            return itemCategory + (eventName.startsWith("_") ? eventName : "_" + eventName);
        }
    }

    /**
     * Callback given to eventStorage.flushEvents. It receives the stored events as a raw list and
     * sends each one to AppsFlyer, Amplitude, Kusto and Mixpanel, but not Firebase, which
     * trackEvent already covered when each event was created.
     */
    private void dispatchStoredEvent(news.readerapp.analytics.storage.AnalyticsEvent currentEvent, List l) {
        // The current event is appended after everything storage hands over, so it goes out last
        // in this batch.
        l.add(currentEvent);
        for (news.readerapp.analytics.storage.AnalyticsEvent event : (List<news.readerapp.analytics.storage.AnalyticsEvent>) l) {
            // Entries that are null or have no event name are skipped silently; the rest each go
            // to all four services in the order below.
            if (event != null && event.getEventName() != null) {
                sendAppsFlyerEvent(event);
                sendAmplitudeEvent(event);
                sendKustoEvent(event, false);
                sendMixpanelEvent(event, false);
            }
        }
    }

    /**
     * Treats null and "" alike and leaves the key out in both cases. Callers that use isEmpty()
     * directly would instead throw on null.
     */
    private void putIfNotEmpty(HashMap<String, String> stringStringHashMap, String key, String value) {
        if (value != null && !value.isEmpty()) {
            stringStringHashMap.put(key, value);
        }
    }

    /**
     * Amplitude uses getAnalyticsName, while Firebase, AppsFlyer and Kusto use
     * getKustoAnalyticsName. An event with an empty Amplitude name is logged and not sent here,
     * even if the other services send it.
     */
    private void sendAmplitudeEvent(news.readerapp.analytics.storage.AnalyticsEvent event) {
        if (!TextUtils.isEmpty(event.getEventName().getAnalyticsName())) {
            if (preferences.isAmplitudeAnalyticsEnabled()) {
                try {
                    String eventName = buildEventName(event.getEventName().getAnalyticsName(), getItemCategory(event));
                    // User properties are set before every logged event, from the cached payload,
                    // so each event carries them.
                    Amplitude.getInstance().setUserProperties(buildPayload(context));
                    Amplitude.getInstance().logEvent(eventName, new JSONObject(buildEventProperties(event)));
                    // Asks the SDK to upload queued events right away. Any exception in this block
                    // is logged and stops only the Amplitude send.
                    Amplitude.getInstance().uploadEvents();
                } catch (Exception e) {
                    timber.log.Timber.e("Amplitude event is not sent: %s", e.getMessage());
                }
            }
        } else {
            timber.log.Timber.i("event doesn't contain name for amplitude, ignore event");
        }
    }


    /**
     * Tracks an event that has no parameters. trackEvent then builds the stored event without a
     * properties map.
     */
    private void sendEvent(@NonNull AnalyticsEvent event) {
        trackEvent(event, null);
    }

    /**
     * Central path for almost every callback. It wraps the event with a random UUID and the
     * current time, logs it to Firebase, then either sends it along with all stored events or
     * stores it. A null event is logged and dropped.
     */
    private void trackEvent(AnalyticsEvent event, @Nullable Map<String, String> eventProperties) {
        if (event != null) {
            // Taken once here, so every service receives the same creation time, even when the
            // event is held in storage and sent later.
            String timestamp = String.valueOf(System.currentTimeMillis());
            news.readerapp.analytics.storage.AnalyticsEvent storedEvent;
            if (eventProperties != null) {
                storedEvent = new news.readerapp.analytics.storage.AnalyticsEvent(generateEventId(), timestamp, event, eventProperties);
            } else {
                storedEvent = new news.readerapp.analytics.storage.AnalyticsEvent(generateEventId(), timestamp, event);
            }

            try {
                // Firebase sits outside the readiness gate, so each event reaches Firebase once,
                // right away. If this call throws, the catch below also skips the store-or-flush
                // step.
                sendFirebaseEvent(storedEvent);
                //Send event to Appsflyer, amplitude, kusto, mixpanel, etc
                boolean samplingSdkInitialized = allPositive(preferences.getAppsFlyerReportFrequency(), preferences.getAmplitudeReportFrequency(),
                    preferences.getKibanaReportFrequency(), preferences.getMixpanelReportFrequency());
                boolean analyticsReady = ReaderApplication.isAnalyticsReady();
                // Both conditions must hold: all four report frequencies above -1, see
                // allPositive, and the application reporting analytics ready. Otherwise the event
                // waits in storage.
                if (samplingSdkInitialized && analyticsReady) {
                    news.readerapp.analytics.storage.AnalyticsEvent currentEvent = storedEvent;
                    // Flushing hands over every parked event together with the current one, so the
                    // first event that passes the gate also sends the backlog.
                    eventStorage.flushEvents(l -> dispatchStoredEvent(currentEvent, l));
                } else {
                    // Not ready yet: keep the event until it can be sent with the others
                    eventStorage.addEvent(storedEvent);
                }
            } catch (Exception e) {
                // Any exception from Firebase, storage or dispatch ends up here. The event is then
                // neither resent nor stored again.
                timber.log.Timber.e(e, "Unable to send analytics event. %s", e.getMessage());
            }

        } else {
            timber.log.Timber.i("Analytics event name is null, impossible to send event");
        }
    }

    /**
     * Sends one event to AppsFlyer when enabled in preferences. User properties are nested as a
     * JSONObject under "UserProperties" and the event's own parameters under "eventProperties",
     * instead of being flattened into the top-level map.
     */
    private void sendAppsFlyerEvent(news.readerapp.analytics.storage.AnalyticsEvent event) {
        if (preferences.isAppsFlyerAnalyticsEnabled()) {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("UserProperties", getAppsFlyerUserProperties(context));

            eventParams.put(EVENT_TIMESTAMP_TAG, event.getTimestamp());

            if (event.getProperties() != null) {
                eventParams.put("eventProperties", new JSONObject(event.getProperties()));
            }

            AppsFlyerLib.getInstance().logEvent(context, event.getEventName().getKustoAnalyticsName(), eventParams);
        }
    }

    /**
     * Builds the shared parameter set for item clicks and swipes from the optional recommendation
     * item. Without an item it reports "No branding", false flags and position -1.
     */
    private void sendItemEvent(@NonNull String category, @NonNull String placement, @NonNull String id, @NonNull String url, @Nullable RecommendationItemData recommendationItem, AnalyticsEvent eventName) {

        if (itemClickEvents.contains(eventName)) {
            String branding = "No branding";
            boolean isOrganic = false;
            boolean hasRecentLabel = false;
            String itemFeedType = "";
            int itemPosition = -1;
            int storyPosition = -1;
            int subStoryItemPosition = -1;
            if (recommendationItem != null) {
                // The item's zero-based position becomes one-based here: position 0 is reported as
                // 1.
                subStoryItemPosition = recommendationItem.getPosition() + 1;
                branding = recommendationItem.getBranding();
                isOrganic = recommendationItem.isOrganic();
                hasRecentLabel = recommendationItem.getHasRecentLabel();
                itemFeedType = recommendationItem.getFeedItemType();
                itemPosition = recommendationItem.getSectionParentPosition();
                storyPosition = recommendationItem.getStoryParentPosition();
            }
            // The field is reused across calls. Clearing it first means each event starts with
            // only the keys set below.
            eventParams.clear();
            eventParams.put(ITEM_CATEGORY_TAG, category);
            eventParams.put(PLACEMENT_NAME_TAG, placement);
            eventParams.put(ITEM_ID_TAG, id);
            // Exactly one position scheme is used. An item at section position 3 with item
            // position 0 reports item_position "3" and section_item_position "1". With no section
            // position but story position 2, it reports story_position "2", sub-story "1" and the
            // current story depth. Otherwise item_position carries the one-based item position.
            if (itemPosition > 0) {
                eventParams.put(ITEM_POSITION_TAG, String.valueOf(itemPosition));
                eventParams.put(SECTION_ITEM_POSITION_TAG, String.valueOf(subStoryItemPosition));
            } else if (storyPosition > 0) {
                eventParams.put(STORY_POSITION_TAG, String.valueOf(storyPosition));
                eventParams.put(SUB_STORY_POSITION_TAG, String.valueOf(subStoryItemPosition));
                eventParams.put(STORY_DEPTH_POSITION_TAG, getStoryDepth());
            } else {
                eventParams.put(ITEM_POSITION_TAG, String.valueOf(subStoryItemPosition));
            }
            eventParams.put(ITEM_BRANDING_TAG, branding);
            eventParams.put(URL_TAG, url);
            eventParams.put(IS_ORGANIC_TAG, String.valueOf(isOrganic));
            eventParams.put(HAS_RECENT_LABEL, String.valueOf(hasRecentLabel));
            if (!TextUtils.isEmpty(itemFeedType)) {
                eventParams.put(ITEM_FEED_TYPE, itemFeedType);
            }
            trackEvent(eventName, eventParams);
        } else {
            // Reached for any event outside itemClickEvents, including null, so nothing is tracked
            // for that call.
            timber.log.Timber.e("Expecting events: %s or %s or %s or %s or %s or %s, but got [%s]",
                SHARE_CLICK_EVENT.name(), ARTICLE_CLICK_EVENT, CAROUSEL_CLICK_EVENT, STORY_READ_MORE_EVENT, STORY_SWIPE_UP_EVENT,
                STORY_SWIPE_DOWN_EVENT, eventName == null ? "null" : eventName.name());
        }
    }

    /**
     * Turns the milliseconds string into java.sql.Timestamp's text form, year-month-day
     * hour:minute:second plus a fraction, in the default time zone. A non-numeric string throws
     * NumberFormatException.
     */
    private String formatTimestamp(String timestamp) {
        Timestamp tmpTimestamp = new Timestamp(Long.parseLong(timestamp));
        return tmpTimestamp.toString();
    }

    /**
     * Ad events built here carry only the ad unit and category. logPlacementDetails additionally
     * adds the ad type.
     */
    private void sendAdEvent(@NonNull AnalyticsEvent eventName, String category, String adUnit) {
        HashMap<String, String> adError = new HashMap<>();
        adError.put(AD_UNIT_TAG, adUnit);
        adError.put(CATEGORY_TAG, category);
        trackEvent(eventName, adError);
    }

    private String generateEventId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns null when there is no error. trackEvent then stores the consent event with no
     * properties map at all rather than an empty one.
     */
    private Map<String, String> toErrorMap(com.google.android.ump.FormError e) {
        Map<String, String> errorMap = null;
        if (e != null) {
            errorMap = new HashMap<>();
            errorMap.put(ERROR_MESSAGE_TAG, e.getMessage());
        }
        return errorMap;
    }

    /**
     * Copies the timestamp first and then every event property into the bundle, so a property with
     * the timestamp key would overwrite it. Firebase is keyed by the Kusto name, the same name
     * AppsFlyer uses.
     */
    private void sendFirebaseEvent(news.readerapp.analytics.storage.AnalyticsEvent event) {
        Bundle firebaseEventProperties = new Bundle();

        firebaseEventProperties.putString(EVENT_TIMESTAMP_TAG, event.getTimestamp());

        if (event.getProperties() != null) {
            for (Map.Entry<String, String> entry : event.getProperties().entrySet()) {
                firebaseEventProperties.putString(entry.getKey(), entry.getValue());
            }
        }

        firebaseAnalytics.logEvent(event.getEventName().getKustoAnalyticsName(), firebaseEventProperties);

    }

    /**
     * Sends one event payload to AnalyticsSender when Kibana reporting is enabled, or always when
     * the flag is true, as used by logSourcePair. An empty Kusto name means nothing is sent.
     */
    private void sendKustoEvent(news.readerapp.analytics.storage.AnalyticsEvent event, boolean doItRegardlessUserPreferences) {
        if (preferences.isKibanaAnalyticsEnabled() || doItRegardlessUserPreferences) {

            if (TextUtils.isEmpty(event.getEventName().getKustoAnalyticsName())) {
                return;
            }

            Map<String, Object> properties = new HashMap<>();

            if (event.getProperties() != null) {
                properties.putAll(event.getProperties());
            }

            // The event type and formatted timestamp go in after the caller's properties, so they
            // win over same-named caller keys.
            properties.put(EVENT_TYPE_TAG, event.getEventName().getKustoAnalyticsName());
            properties.put(EVENT_TIMESTAMP_TAG, formatTimestamp(event.getTimestamp()));
            // "time" and "date_formatted" record when the payload is sent, which for a stored
            // event can be well after event_triggered_timestamp.
            properties.put("time", new Timestamp(System.currentTimeMillis()).toString());
            properties.put("date_formatted", new Date().toString());


            // The cached user properties are merged last, so keys such as appId or language
            // replace any event property with the same name.
            properties.putAll(getKustoUserProperties(context));

            analyticsConfig.sendEvent(toJsonObject(properties));
        }
    }

    /**
     * Copies a map into a new JSONObject, giving an empty object for a null or empty map. A key
     * whose put throws is logged and skipped while the others are kept.
     */
    private JSONObject toJsonObject(Map<String, Object> userProperties) {
        JSONObject result = new JSONObject();

        if (userProperties == null || userProperties.size() == 0) {
            return result;
        }

        for (String key : userProperties.keySet()) {
            try {
                result.put(key, userProperties.get(key));
            } catch (JSONException e) {
                timber.log.Timber.e("Unable to add key [" + key + "] while creating JSONObject from map");
                e.printStackTrace();
            }
        }

        return result;
    }

    private void sendKustoUserProperties(@NonNull Map<String, String> userProperties) {
        // Copies the cached map before merging, so caller properties reach this payload without
        // entering the static cache. Caller values override cached ones with the same key.
        Map<String, Object> analyticsConfigUserProperties = new HashMap<>(getKustoUserProperties(context));

        if (userProperties != null) {
            analyticsConfigUserProperties.putAll(userProperties);
        }

        JSONObject kustoUserPropertiesJson = new JSONObject();

        try {
            for (String key : analyticsConfigUserProperties.keySet()) {
                kustoUserPropertiesJson.put(key, analyticsConfigUserProperties.get(key));
            }
        } catch (JSONException e) {
            timber.log.Timber.i("sendKustoUserProperties: %s", e.getMessage());
            timber.log.Timber.e(e);
            e.printStackTrace();
        }

        // User properties go through sendEventQuietly, unlike events, which go through sendEvent.
        // The Kibana preference is not checked on this path.
        analyticsConfig.sendEventQuietly(kustoUserPropertiesJson);
    }

    /**
     * Mirrors sendAmplitudeEvent: same name rule and category prefix. Before each tracked event it
     * refreshes the Mixpanel identity, profile and super properties from the cached payload. The
     * flag bypasses the Mixpanel preference.
     */
    private void sendMixpanelEvent(news.readerapp.analytics.storage.AnalyticsEvent event, boolean doItRegardlessUserPreferences) {
        if (!TextUtils.isEmpty(event.getEventName().getAnalyticsName())) {
            if (preferences.isMixpanelAnalyticsEnabled() || doItRegardlessUserPreferences) {
                try {
                    String eventName = buildEventName(event.getEventName().getAnalyticsName(), getItemCategory(event));
                    JSONObject userProperties = buildPayload(context);
                    MixpanelAPI.People peopleUpdates = mixpanel.getPeople();
                    peopleUpdates.identify(mixpanel.getDistinctId());
                    peopleUpdates.set("Device ID", mixpanel.getDistinctId());
                    peopleUpdates.set(userProperties);
                    mixpanel.identify(mixpanel.getDistinctId());
                    mixpanel.registerSuperProperties(userProperties);
                    mixpanel.track(eventName, new JSONObject(buildEventProperties(event)));
                } catch (Exception e) {
                    timber.log.Timber.e("Mixpanel event is not sent: %s", e.getMessage());
                }
            }
        } else {
            timber.log.Timber.i("event doesn't contain name for Mixpanel, ignore event");
        }
    }

    /**
     * Copies the caller's properties, which may be null, then adds the system theme and font size
     * name. These two therefore override any caller values under the same keys.
     */
    public void trackFirstRun(Map<String, String> userProperties) {
        HashMap<String, String> firstRunProperties = new HashMap<>();
        if (userProperties != null) {
            firstRunProperties.putAll(userProperties);
        }
        firstRunProperties.put(SYSTEM_THEME, getSystemThemeName());
        firstRunProperties.put(FONT_SIZE_TAG, FontSettings.getFontSizeName());
        trackEvent(APPLICATION_FIRST_RUN_EVENT, firstRunProperties);
    }

    public void trackThemeChanged(String newTheme) {
        HashMap<String, String> themeChangeProperties = new HashMap<>();
        themeChangeProperties.put(THEME_TAG, newTheme);
        trackEvent(CHANGE_THEME_EVENT, themeChangeProperties);
    }

    public void trackAppResumed(@NonNull String activityName) {
        Map<String, String> activityProperties = new HashMap<>();
        activityProperties.put(ACTIVITY_NAME, activityName);
        trackEvent(APP_RESUMED_EVENT, activityProperties);
    }

    public void trackAppStarted() {
        sendEvent(APP_STARTED_EVENT);
    }

    /** A return after a session reset starts a new session, so it is reported as an app start. */
    public void trackAppReopened() {
        sendEvent(APP_STARTED_EVENT);
    }

    public void trackAppBackground() {
        sendEvent(APP_BACKGROUND_EVENT);
    }

    public void trackUserConsentSettingClick() {
        sendEvent(USER_CONSENT_SETTING_CLICK);
    }

    public void trackTwitterSignInCancel() {
        sendEvent(TWITTER_FEED_SIGN_IN_CANCEL_EVENT);
    }

    /**
     * Each entry becomes one Firebase user property, applied immediately and outside the readiness
     * gate.
     */
    public void setFirebaseUserProperties(@NonNull Map<String, String> userProperties) {
        for (Map.Entry<String, String> entry : userProperties.entrySet()) {
            firebaseAnalytics.setUserProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Fans user properties out to Firebase, Amplitude and Mixpanel, and then Kusto. AppsFlyer is
     * not included.
     */
    public void sendUserProperties(@NonNull Map<String, String> userProperties) {
        setFirebaseUserProperties(userProperties);
        sendAmplitudeUserProperties(userProperties);
        sendKustoUserProperties(userProperties);
    }

    /**
     * Adds the referrer to the caller's own map, so the caller sees that key afterwards. The event
     * goes only to Firebase and is never stored or flushed.
     */
    public void trackCampaign(@NonNull HashMap<String, String> campaignProperties, @NonNull String referrer) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        campaignProperties.put(CAMPAIGN_REFERRER, referrer);
        // Campaign events only go to Firebase
        sendFirebaseEvent(new news.readerapp.analytics.storage.AnalyticsEvent(generateEventId(), timestamp, APPLY_CAMPAIGN_EVENT, campaignProperties));
    }

    public void trackImageLoadFailed(String imageUrl, String errorReason) {
        HashMap<String, String> imageLoadFailedParams = new HashMap<>();
        imageLoadFailedParams.put(IMAGE_URL_TAG, imageUrl);
        imageLoadFailedParams.put(ERROR_REASON_TAG, errorReason);
        trackEvent(IMAGE_LOAD_FAILED_EVENT, imageLoadFailedParams);
    }


    @Override
    public void onSessionStart() {
        sendEvent(DOWNLOAD_STARTED);
    }

    @Override
    public void onSessionEnd() {
        sendEvent(TWITTER_FEED_TWEETS_FROM_TWITTER_SERVER_EVENT);
    }

    @Override
    public void logStoriesThreeDots() {
        sendEvent(STORIES_THREE_DOTS);
    }

    /**
     * Builds a video event with id and duration converted to strings, then leaves the section
     * title and limit to sendVideoEvent. An empty title or a limit of -1 drops that key.
     */
    @Override
    public void reportSizedEvent(String videoPlacementName, String itemCategory, String sectionTitle, long videoId, String videoTitle,
                                 String branding, long videoDuration, long videoDurationLimit) {
        HashMap<String, String> videoEvent = new HashMap<>();
        videoEvent.put(VIDEO_PLACEMENT_NAME_TAG, videoPlacementName);
        videoEvent.put(ITEM_CATEGORY_TAG, itemCategory);
        videoEvent.put(VIDEO_TITLE_TAG, videoTitle);
        videoEvent.put(VIDEO_BRANDING_TAG, branding);
        videoEvent.put(VIDEO_ID_TAG, String.valueOf(videoId));
        videoEvent.put(VIDEO_DURATION_TAG, String.valueOf(videoDuration));
        sendVideoEvent(VIDEO_STARTED_PLAYING, videoEvent, sectionTitle, videoDurationLimit);
    }

    @Override
    public void logStop() {
        sendEvent(DOWNLOAD_COMPLETE);
    }

    @Override
    public void logClear() {
        sendEvent(DISABLE_NOTIFICATIONS_IN_SETTINGS_EVENT);
    }

    @Override
    public void logRetry() {
        sendEvent(DISABLE_HOME_SCREEN_FROM_SETTINGS_EVENT);
    }

    @Override
    public void logViewed(@NonNull String category) {
        Map<String, String> params = new HashMap<>();
        params.put(ITEM_CATEGORY_TAG, category);
        trackEvent(FEED_REFRESH_EVENT, params);
    }

    @Override
    public void logFinish() {
        sendEvent(DAGGER_COMPONENT_INIT_FAILED);
    }

    @Override
    public void logViewedPair(String adUnit, String error) {
        HashMap<String, String> adError = new HashMap<>();
        adError.put(AD_UNIT_TAG, adUnit);
        adError.put(AD_TYPE_TAG, "native_interstitial");
        adError.put(ERROR_MESSAGE_TAG, error);
        trackEvent(INTERSTITIAL_AD_FAILED_EVENT, adError);
    }

    @Override
    public void logSize(@NonNull String category, String title, int position, int subStoryItemPosition) {
        HashMap<String, String> params = new HashMap<>();
        params.put(STORY_POSITION_TAG, String.valueOf(subStoryItemPosition));
        params.put(ACTION_TAG, title);
        params.put(COUNT_TAG, String.valueOf(position));
        params.put(CONTENT_CATEGORY_TAG, category);
        trackEvent(NOTIFICATION_SUBSCRIBE, params);
    }

    @Override
    public void reportPageView(String category, String placementName) {
        HashMap<String, String> carouselVisibleParams = new HashMap<>();
        carouselVisibleParams.put(ITEM_CATEGORY_TAG, category);
        // An empty placement name leaves the key out. The value must not be null, because
        // isEmpty() is called on it directly.
        if (!placementName.isEmpty()) {
            carouselVisibleParams.put(SECTION_PLACEMENT_NAME_TAG, placementName);
        }
        trackEvent(CAROUSEL_VISIBLE_EVENT, carouselVisibleParams);
    }

    @Override
    public void reportItemView(String category, String itemError) {
        HashMap<String, String> carouselVisibleParams = new HashMap<>();
        carouselVisibleParams.put(ITEM_CATEGORY_TAG, category);
        carouselVisibleParams.put(ERROR_MESSAGE_TAG, itemError);
        trackEvent(TWITTER_FEED_EMPTY_EVENT, carouselVisibleParams);
    }

    @Override
    public void reportRecommendation(@NonNull String category, @NonNull String placement, @NonNull String id, @NonNull String url, @Nullable RecommendationItemData recommendationItem) {
        sendItemEvent(category, placement, id, url, recommendationItem, STORY_READ_MORE_EVENT);
    }

    @Override
    public void logIndex(String category) {
        HashMap<String, String> carouselVisibleParams = new HashMap<>();
        carouselVisibleParams.put(ITEM_CATEGORY_TAG, category);
        trackEvent(TWITTER_FEED_TWEETS_VISIBLE_EVENT, carouselVisibleParams);
    }

    @Override
    public void setVisible(boolean isLoggedOut) {
        // A single boolean chooses between two events, and neither carries parameters.
        sendEvent(isLoggedOut ? TWITTER_LOGOUT_PERFORMED_EVENT : TWITTER_LOGOUT_CANCELED_EVENT);
    }

    @Override
    public void reportScrollDepth(@NonNull String category, int itemPosition) {

        Map<String, String> feedScrollDepthParams = new HashMap<>();
        feedScrollDepthParams.put(ITEM_CATEGORY_TAG, category);
        feedScrollDepthParams.put(ITEM_POSITION_TAG, Integer.toString(itemPosition));
        trackEvent(FEED_SCROLL_EVENT, feedScrollDepthParams);
    }

    @Override
    public void onAppBackground() {
        sendEvent(NATIVE_DLG_CLOSE);
    }

    @Override
    public void logResume() {
        sendEvent(NATIVE_DLG_SHOWN);
    }

    @Override
    public void logReset() {
        sendEvent(STORIES_SHARE);
    }

    /**
     * Always passes -1, so these events never include a duration limit, only a section title when
     * one is given.
     */
    @Override
    public void reportTimedEvent(String videoPlacementName, String itemCategory, String sectionTitle, long videoId,
                                 String videoTitle, String videoBranding) {
        HashMap<String, String> videoEvent = new HashMap<>();
        videoEvent.put(VIDEO_PLACEMENT_NAME_TAG, videoPlacementName);
        videoEvent.put(ITEM_CATEGORY_TAG, itemCategory);
        videoEvent.put(VIDEO_ID_TAG, String.valueOf(videoId));
        videoEvent.put(VIDEO_TITLE_TAG, videoTitle);
        videoEvent.put(VIDEO_BRANDING_TAG, videoBranding);
        sendVideoEvent(VIDEO_VISIBLE, videoEvent, sectionTitle, -1);
    }

    @Override
    public void reportUpdateError(IAUException e) {
        Map<String, String> params = new HashMap<>();
        params.put(IAU_EXCEPTION_TAG, e.getMessage());
        trackEvent(UPGRADE_FAILURE, params);
    }

    @Override
    public void onStart() {
        sendEvent(WHATS_NEXT_CLICK);
    }

    @Override
    public void reportStatus(int numberOfVisibleItems, String twitterUserId) {
        HashMap<String, String> searchItemParams = new HashMap<>();
        searchItemParams.put(TWITTER_USER_ID, twitterUserId);
        searchItemParams.put(CAROUSEL_ITEMS_VISIBLE_STORY_ID_TAG, Integer.toString(numberOfVisibleItems));
        trackEvent(TWITTER_FEED_ITEM_VISIBLE_EVENT, searchItemParams);
    }

    /**
     * Forwards to logWithParams with the batch flag as an extra parameter. The placement name
     * becomes the placement key and errorReason the error reason.
     */
    @Override
    public void reportFlagEvent(String errorReason, String placementName, boolean isInitial) {
        HashMap<String, String> adError = new HashMap<>();
        adError.put(IS_FIRST_CONTENT_BATCH_TAG, String.valueOf(isInitial));
        logWithParams(errorReason, placementName, adError);
    }

    /**
     * rate is reported as the quartile percent, timeSpent as viewed time and totalDuration as
     * duration, while duration is the limit handed to sendVideoEvent. A value of -1 there drops
     * the limit key.
     */
    @Override
    public void reportFullEvent(String videoPlacementName, String itemCategory, String sectionTitle, long videoId, String videoTitle,
                                String videoBranding, int rate, long timeSpent, long totalDuration, long duration) {
        HashMap<String, String> videoEvent = new HashMap<>();
        videoEvent.put(VIDEO_PLACEMENT_NAME_TAG, videoPlacementName);
        videoEvent.put(ITEM_CATEGORY_TAG, itemCategory);
        videoEvent.put(VIDEO_ID_TAG, String.valueOf(videoId));
        videoEvent.put(VIDEO_TITLE_TAG, videoTitle);
        videoEvent.put(VIDEO_BRANDING_TAG, videoBranding);
        videoEvent.put(VIDEO_VIEWED_TIME_TAG, String.valueOf(timeSpent));
        videoEvent.put(VIDEO_DURATION_TAG, String.valueOf(totalDuration));
        videoEvent.put(VIDEO_QUARTILE_TAG, String.valueOf(rate));
        sendVideoEvent(VIDEO_WATCHED_IN_PERCENTS, videoEvent, sectionTitle, duration);
    }

    /**
     * The category is fixed to "previewPage" no matter where the click came from, so this category
     * prefixes the Amplitude and Mixpanel event name.
     */
    @Override
    public void reportTriple(String contentHash, String branding, String readMoreUrl) {
        Map<String, String> previewPageEventParams = new HashMap<>();
        previewPageEventParams.put(ITEM_CATEGORY_TAG, "previewPage");
        previewPageEventParams.put(ITEM_ID_TAG, contentHash);
        previewPageEventParams.put(ITEM_BRANDING_TAG, branding);
        previewPageEventParams.put(URL_TAG, readMoreUrl);
        trackEvent(NATIVE_READ_MORE_CLICK, previewPageEventParams);
    }

    /**
     * Reports to the DFP reporter first and then tracks the caller-chosen event. The DFP report is
     * made even when the tracked event ends up only in storage.
     */
    @Override
    public void reportPlacementRequest(@NonNull TBPlacement placement, @NonNull AnalyticsEvent eventName, String category, @NonNull String adUnit) {
        timber.log.Timber.d("sendDfpAdFailedToLoadedMobileEvent: category " + category + "_dfp_fail" + " adUnit:" + adUnit);
        adTracker.reportDfpFail(placement, category, adUnit);
        sendAdEvent(eventName, category, adUnit);
    }

    @Override
    public void setDebugMode(boolean isMobile) {
        sendEvent(isMobile ? UPDATE_METHOD_PLAY_APP : UPDATE_METHOD_WEBSITE);
    }

    @Override
    public void reportClickEvent(String category, String name, String title, String position) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ITEM_CATEGORY_TAG, category);
        params.put(SUB_CATEGORY_PLACEMENT_NAME_TAG, name);
        params.put(SUB_CATEGORY_TITLE_TAG, title);
        params.put(SUB_CATEGORY_POSITION_TAG, position);
        trackEvent(SUB_CATEGORY_CLICK_EVENT, params);
    }

    @Override
    public void logDimensions(String title, String name, int fromPosition, int toPosition) {
        HashMap<String, String> sectionEventParams = new HashMap<>();
        sectionEventParams.put(SECTION_TITLE_TAG, title);
        sectionEventParams.put(SECTION_PLACEMENT_NAME_TAG, name);
        sectionEventParams.put(SECTION_FROM_POSITION_TAG, String.valueOf(fromPosition));
        sectionEventParams.put(SECTION_TO_POSITION_TAG, String.valueOf(toPosition));
        trackEvent(SETTINGS_SECTION_POSITION_CHANGED, sectionEventParams);
    }

    @Override
    public void onArticleOpened(String category) {
        HashMap<String, String> subCategoryEventParams = new HashMap<>();
        subCategoryEventParams.put(ITEM_CATEGORY_TAG, category);
        trackEvent(SUB_CATEGORY_EMPTY_EVENT, subCategoryEventParams);
    }

    @Override
    public void onArticleClosed(String category) {
        HashMap<String, String> carouselVisibleParams = new HashMap<>();
        carouselVisibleParams.put(ITEM_CATEGORY_TAG, category);
        trackEvent(CAROUSEL_EMPTY_EVENT, carouselVisibleParams);
    }

    @Override
    public void logUserConsentUpdateSuccess() {
        sendEvent(USER_CONSENT_UPDATE_SUCCESS);
    }

    @Override
    public void logPrompt(String category) {
        HashMap<String, String> nativeAdParams = new HashMap<>();
        nativeAdParams.put(ITEM_CATEGORY_TAG, category);
        nativeAdParams.put(AD_TYPE_TAG, "native");
        trackEvent(NATIVE_AD_OPENED_EVENT, nativeAdParams);
    }

    @Override
    public void logUpdateFailure(IAUException e) {
        Map<String, String> params = new HashMap<>();
        params.put(IAU_EXCEPTION_TAG, e.getMessage());
        trackEvent(UPGRADE_CANCEL, params);
    }

    @Override
    public void logSource(String category) {
        Map<String, String> params = new HashMap<>();
        params.put(ITEM_CATEGORY_TAG, category);
        trackEvent(MORE_STORIES_FAB_CLICK, params);
    }

    @Override
    public void logNumbered(@NonNull String category, int position) {
        Map<String, String> feedScrollDepthParams = new HashMap<>();
        feedScrollDepthParams.put(ITEM_CATEGORY_TAG, category);
        feedScrollDepthParams.put(ARTICLE_ITEMS_VISIBLE_TAG, Integer.toString(position));
        trackEvent(ARTICLE_ITEM_VISIBLE, feedScrollDepthParams);
    }

    /**
     * The title goes to the section title through sendVideoEvent, while the name parameter becomes
     * the video title key.
     */
    @Override
    public void logTimed(String placement, String category, String title, long id, String name, String branding, long duration, long limit) {
        HashMap<String, String> videoWatchedParams = new HashMap<>();
        videoWatchedParams.put(VIDEO_PLACEMENT_NAME_TAG, placement);
        videoWatchedParams.put(ITEM_CATEGORY_TAG, category);
        videoWatchedParams.put(VIDEO_ID_TAG, String.valueOf(id));
        videoWatchedParams.put(VIDEO_TITLE_TAG, name);
        videoWatchedParams.put(VIDEO_BRANDING_TAG, branding);
        videoWatchedParams.put(VIDEO_DURATION_TAG, String.valueOf(duration));


        sendVideoEvent(VIDEO_COMPLETED, videoWatchedParams, title, limit);
    }

    /**
     * Delegates to logLabel, so this is tracked as the menu content event with the fixed chosen
     * content "exit menu".
     */
    @Override
    public void logSync() {
        logLabel("exit menu");
    }

    @Override
    public void logTagged(String storyTitle, String storyCategory) {
        HashMap<String, String> firstStoryItemParams = new HashMap<>();
        firstStoryItemParams.put(PLACEMENT_NAME_TAG, storyTitle);
        firstStoryItemParams.put(ITEM_CATEGORY_TAG, storyCategory);
        trackEvent(FETCH_ITEM_SUCCESS, firstStoryItemParams);
    }

    @Override
    public void logTriple(String story, String storyTitle, String story_err) {
        HashMap<String, String> videoEvent = new HashMap<>();
        videoEvent.put(VIDEO_PLACEMENT_NAME_TAG, story);
        videoEvent.put(ITEM_CATEGORY_TAG, storyTitle);
        videoEvent.put(ERROR_CODE_NAME_TAG, story_err);
        trackEvent(VIDEO_EXCEPTION, videoEvent);
    }

    @Override
    public void logBegin() {
        sendEvent(USER_ACCEPT_THE_UPDATE);
    }

    @Override
    public void logBundle(String carouselName, String itemCarouselTitle, String carouselTitle, String carouselPosition) {
        HashMap<String, String> countItemsEventParams = new HashMap<>();
        countItemsEventParams.put(ITEM_CATEGORY_TAG, carouselName);
        countItemsEventParams.put(SECTION_PLACEMENT_NAME_TAG, itemCarouselTitle);
        countItemsEventParams.put(SECTION_TITLE_TAG, carouselTitle);
        countItemsEventParams.put(ITEM_POSITION_TAG, carouselPosition);
        trackEvent(SECTION_VISIBLE_EVENT, countItemsEventParams);
    }

    @Override
    public void logMetric(String category, String itemCategory) {
        HashMap<String, String> subCategoryCarouselAllItemParams = new HashMap<>();
        subCategoryCarouselAllItemParams.put(ITEM_CATEGORY_TAG, category);
        // The item category must be non-null, since isEmpty() is called on it. Empty leaves the
        // section placement key out.
        if (!itemCategory.isEmpty()) {
            subCategoryCarouselAllItemParams.put(SECTION_PLACEMENT_NAME_TAG, itemCategory);
        }
        trackEvent(CAROUSEL_SHOW_ALL_EVENT, subCategoryCarouselAllItemParams);
    }

    @Override
    public void logTitled(String category, String placementName) {
        HashMap<String, String> sectionShowAllParams = new HashMap<>();
        sectionShowAllParams.put(ITEM_CATEGORY_TAG, category);
        if (!placementName.isEmpty()) {
            sectionShowAllParams.put(SECTION_PLACEMENT_NAME_TAG, placementName);
        }
        trackEvent(SECTION_SHOW_ALL_EVENT, sectionShowAllParams);
    }

    @Override
    public void logUpdateCheckError(IAUException e) {
        Map<String, String> params = new HashMap<>();
        params.put(IAU_EXCEPTION_TAG, e.getMessage());
        trackEvent(NO_THANKS_PRESSED, params);
    }

    @Override
    public void logActionDone() {
        sendEvent(CLICK_ON_MENU);
    }

    @Override
    public void logOpened() {
        sendEvent(CLOSE_SETTINGS_EVENT);
    }

    @Override
    public void logOpenSimple(String errorMessage) {
        HashMap<String, String> previewPageFailParams = new HashMap<>();
        previewPageFailParams.put(ERROR_MESSAGE_TAG, errorMessage);
        trackEvent(VIGNETTE_FETCH_FAILED, previewPageFailParams);
    }

    @Override
    public void logLoaded() {
        sendEvent(USER_SELECTION_APPEARED);
    }

    @Override
    public void logUpdate(String itemCategory, String itemCarouselTitle) {
        HashMap<String, String> mainCarouselSowAllItemParams = new HashMap<>();
        mainCarouselSowAllItemParams.put(ITEM_CATEGORY_TAG, itemCategory);
        if (!itemCarouselTitle.isEmpty()) {
            mainCarouselSowAllItemParams.put(SECTION_PLACEMENT_NAME_TAG, itemCarouselTitle);
        }
        trackEvent(CAROUSEL_SCROLL_EVENT, mainCarouselSowAllItemParams);
    }

    @Override
    public void logPairTwo(String settingsName, String success) {
        HashMap<String, String> clickParams = new HashMap<>();
        clickParams.put(CATEGORY_TAG, settingsName);
        clickParams.put(ACTION_TAG, success);
        trackEvent(VIGNETTE_CLICK, clickParams);
    }

    @Override
    public void logFailure(String itemCategory) {
        HashMap<String, String> sectionEmptyParams = new HashMap<>();
        sectionEmptyParams.put(ITEM_CATEGORY_TAG, itemCategory);
        trackEvent(SECTION_EMPTY_EVENT, sectionEmptyParams);
    }

    @Override
    public void logBatch() {
        sendEvent(ENABLE_NOTIFICATIONS_IN_SETTINGS_EVENT);
    }

    @Override
    public void logName(String feedbackId) {
        Map<String, String> sendFeedbackFromSettingsEventParam = new HashMap<>();
        sendFeedbackFromSettingsEventParam.put(FEEDBACK_ID_TAG, feedbackId);
        trackEvent(SEND_FEEDBACK_FROM_SETTINGS_EVENT, sendFeedbackFromSettingsEventParam);
    }

    @Override
    public void logMessage(String clickLocation) {
        HashMap<String, String> clickParams = new HashMap<>();
        clickParams.put(CLICK_LOCATION_TAG, clickLocation);
        trackEvent(LOCAL_NEWS_SMOKE_TEST_CLICK, clickParams);
    }

    @Override
    public void logFeedView(@NonNull String category) {
        Map<String, String> feedViewParams = new HashMap<>();
        feedViewParams.put(ITEM_CATEGORY_TAG, category);
        trackEvent(FEED_VIEW_EVENT, feedViewParams);
    }

    @Override
    public void logItemEvent(@NonNull String category, @NonNull String placement, @NonNull String id, @NonNull String url, @Nullable RecommendationItemData recommendationItem, AnalyticsEvent eventName) {
        sendItemEvent(category, placement, id, url, recommendationItem, eventName);
    }

    @Override
    public void logToggle(boolean isNext, @NonNull String placement, @NonNull String url, int position, int subStoryItemPosition) {
        // The boolean picks next or back, and both carry the same four keys.
        Map<String, String> seeMoreEventParams = new HashMap<>();
        seeMoreEventParams.put(PLACEMENT_NAME_TAG, placement);
        seeMoreEventParams.put(URL_TAG, url);
        seeMoreEventParams.put(STORY_POSITION_TAG, String.valueOf(position));
        seeMoreEventParams.put(SUB_STORY_POSITION_TAG, String.valueOf(subStoryItemPosition));
        trackEvent(isNext ? SUB_STORY_NEXT_EVENT : SUB_STORY_BACK_EVENT, seeMoreEventParams);
    }

    @Override
    public void logToggleDetailed(boolean isExpanded, @NonNull String action, @NonNull String id, @NonNull String url, int position, int subStoryItemPosition) {
        Map<String, String> storyResumePauseParams = new HashMap<>();
        storyResumePauseParams.put(PLACEMENT_NAME_TAG, action);
        storyResumePauseParams.put(ITEM_ID_TAG, id);
        storyResumePauseParams.put(URL_TAG, url);
        storyResumePauseParams.put(STORY_POSITION_TAG, String.valueOf(position));
        storyResumePauseParams.put(SUB_STORY_POSITION_TAG, String.valueOf(subStoryItemPosition));
        trackEvent(isExpanded ? STORY_RESUME_EVENT : STORY_PAUSE_EVENT, storyResumePauseParams);
    }

    @Override
    public void logPause() {
        sendEvent(ENABLE_HOME_SCREEN_FROM_SETTINGS_EVENT);
    }

    @Override
    public void logUserConsentFormAvailable(boolean available) {
        sendEvent(available ? USER_CONSENT_FORM_AVAILABLE : USER_CONSENT_FORM_NOT_AVAILABLE);
    }

    @Override
    public void logIndexed(@NonNull String name, int position, @NonNull String action) {
        Map<String, String> storySwitchEventParams = new HashMap<>();
        storySwitchEventParams.put(STORY_TITLE_TAG, name);
        storySwitchEventParams.put(STORY_POSITION_TAG, Integer.toString(position));
        storySwitchEventParams.put(DIRECTION_TAG, action);
        trackEvent(STORY_SWIPE_EVENT, storySwitchEventParams);
    }

    @Override
    public void logFlagged(String id, String name, boolean isHidden) {
        HashMap<String, String> sectionStateParams = new HashMap<>();
        sectionStateParams.put(SECTION_TITLE_TAG, id);
        sectionStateParams.put(SECTION_PLACEMENT_NAME_TAG, name);
        sectionStateParams.put(SECTION_STATE_TAG, String.valueOf(isHidden));
        trackEvent(SETTINGS_SECTION_STATE_CHANGED, sectionStateParams);
    }

    @Override
    public void logConditional(String c_type, boolean firstBatch) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TRC_CONTENT_TYPE_TAG, c_type);
        params.put(IS_FIRST_CONTENT_BATCH_TAG, String.valueOf(firstBatch));
        trackEvent(TRC_NO_CONTENT_EVENT, params);
    }

    @Override
    public void logEnd() {
        sendEvent(ON_BACK_PRESS_NPE);
    }

    @Override
    public void logNothing() {
        sendEvent(STORY_EXPERIENCE_COMPLETED_EVENT);
    }

    @Override
    public void logStoryExperienceExit(boolean isCompleted) {
        HashMap<String, String> exitParams = new HashMap<>();
        exitParams.put(COMPLETED_TAG, String.valueOf(isCompleted));
        trackEvent(STORY_EXPERIENCE_EXIT_EVENT, exitParams);
    }

    @Override
    public void logSlot(String tab) {
        HashMap<String, String> bottomNavigationClickParams = new HashMap<>();
        bottomNavigationClickParams.put(SELECTED_SCREEN_TAG, tab);
        trackEvent(BOTTOM_NAVIGATION_CLICK, bottomNavigationClickParams);
    }

    @Override
    public void logPairDetail(String id, String configurationTab) {
        Map<String, String> sendFeedbackFromPreviewPageEventParams = new HashMap<>();
        sendFeedbackFromPreviewPageEventParams.put(FEEDBACK_ID_TAG, configurationTab);
        if (id.equalsIgnoreCase("previewPage")) {
            trackEvent(SEND_FEEDBACK_FROM_PREVIEWPAGE_EVENT, sendFeedbackFromPreviewPageEventParams);
        } else if (id.equalsIgnoreCase("ShowMoreCarouselItem")) {
            trackEvent(SEND_FEEDBACK_FROM_SHOW_ALL_CAROUSEL_ITEM_EVENT, sendFeedbackFromPreviewPageEventParams);
        } else if (id.equalsIgnoreCase("ShowMoreSectionItem")) {
            trackEvent(SEND_FEEDBACK_FROM_SHOW_ALL_SECTION_ITEM_EVENT, sendFeedbackFromPreviewPageEventParams);
        } else {
            trackEvent(SEND_FEEDBACK_FROM_FEED_EVENT, sendFeedbackFromPreviewPageEventParams);
        }
    }

    /**
     * Reports the same upgrade failure event and key as reportUpdateError, but takes any
     * exception. A null message is stored as a null value.
     */
    @Override
    public void logFatal(Exception e) {
        Map<String, String> params = new HashMap<>();
        params.put(IAU_EXCEPTION_TAG, e.getMessage());
        trackEvent(UPGRADE_FAILURE, params);
    }

    @Override
    public void logException(Exception e) {
        Map<String, String> params = new HashMap<>();
        params.put(IAU_EXCEPTION_TAG, e.getMessage());
        trackEvent(UPGRADE_FAILURE, params);
    }

    @Override
    public void logWith(String itemCategory, String sectionPlacementName) {
        HashMap<String, String> subCategoryCarouselAllItemParams = new HashMap<>();
        subCategoryCarouselAllItemParams.put(ITEM_CATEGORY_TAG, itemCategory);
        putIfNotEmpty(subCategoryCarouselAllItemParams, SECTION_PLACEMENT_NAME_TAG, sectionPlacementName);
        trackEvent(TWITTER_CAROUSEL_SCROLL_EVENT, subCategoryCarouselAllItemParams);
    }

    @Override
    public void logPair(String error_message, String url) {
        Map<String, String> webViewErrorParams = new HashMap<>();
        webViewErrorParams.put(URL_TAG, url);
        webViewErrorParams.put(ERROR_MESSAGE_TAG, error_message);
        trackEvent(WEB_VIEW_ERROR, webViewErrorParams);
    }

    @Override
    public void logCategory(String category) {
        HashMap<String, String> twitterLoginFinishEventParams = new HashMap<>();
        twitterLoginFinishEventParams.put(ITEM_CATEGORY_TAG, category);
        trackEvent(TWITTER_FEED_SIGN_IN_DONE_EVENT, twitterLoginFinishEventParams);
    }

    @Override
    public void logQuad(String firstStoryItemTitle, String itemCategory, String make, String model) {
        HashMap<String, String> subCategoryVisibleItemParams = new HashMap<>();
        subCategoryVisibleItemParams.put(ITEM_CATEGORY_TAG, firstStoryItemTitle);
        subCategoryVisibleItemParams.put(SECTION_PLACEMENT_NAME_TAG, itemCategory);
        subCategoryVisibleItemParams.put(SECTION_TITLE_TAG, make);
        subCategoryVisibleItemParams.put(SUB_CATEGORY_TITLE_TAG, model);
        trackEvent(SUB_CATEGORY_VISIBLE_EVENT, subCategoryVisibleItemParams);
    }

    /**
     * Returns a new JSONObject each call from the static cache. This is the payload for Amplitude
     * user properties and for Mixpanel people and super properties.
     */
    @Override
    public JSONObject buildPayload(@NonNull Context context) {

        if (amplitudeUserProperties == null) {
            amplitudeUserProperties = new HashMap<>();
        }

        // Filled only while empty. Theme, font size, deep link and test variant are read once, so
        // later changes do not reach Amplitude or Mixpanel until the map is emptied again.
        if (amplitudeUserProperties.size() == 0) {
            amplitudeUserProperties.put("appId", context.getPackageName());
            amplitudeUserProperties.put("appVersion", getAppVersion(context));
            amplitudeUserProperties.put("sdk+(TaboolaPlus)version", TABOOLA_PLUS_SDK_VERSION);
            amplitudeUserProperties.put("sdk(TaboolaApi)version", TABOOLA_API_SDK_VERSION);
            amplitudeUserProperties.put("simCountry", getSimCountry(context));
            amplitudeUserProperties.put("publisher", kustoLogger.getPublisherName());
            amplitudeUserProperties.put("deviceId", getDeviceId());
            // The theme reading goes through the core component's settings store, which must be
            // available when the cache is first filled.
            amplitudeUserProperties.put("theme", getThemeName());
            amplitudeUserProperties.put("firebaseConfigKey", kustoLogger.getFirebaseConfigKey() + "_v2");
            amplitudeUserProperties.put(FONT_SIZE_TAG, FontSettings.getFontSizeName());

            addDeepLinkProperties(amplitudeUserProperties);
            addTestVariant(amplitudeUserProperties);
            // The installation origin is left out if the attribution lookup throws, and the cache
            // then stays without it.
            addInstallationOrigin(amplitudeUserProperties);
        }

        return toJsonObject(amplitudeUserProperties);
    }

    /**
     * A stored setting of 1 means "Light" and 2 means "Dark". Any other value defers to the system
     * night mode.
     */
    private String getThemeName() {
        int themeValue = ReaderApplication.getCoreComponent().getUserSettingsStore().getSelectedTheme();
        if (themeValue == 1) {
            return "Light";
        } else if (themeValue == 2) {
            return "Dark";
        }
        return getSystemThemeName();
    }

    @Override
    public void logStart(String story) {
        HashMap<String, String> veganUrlParams = new HashMap<>();
        veganUrlParams.put(ITEM_CATEGORY_TAG, story);
        trackEvent(STORY_EMPTY_EVENT, veganUrlParams);
    }

    @Override
    public void logResumeWith(@NonNull String id) {
        Map<String, String> settingsChangesParams = new HashMap<>();
        settingsChangesParams.put(SETTING_CHANGES_TAG, id);
        trackEvent(EDIT_SETTINGS_EVENT, settingsChangesParams);
    }

    @Override
    public void logLabelled(String veganUrl, String errorMessage) {
        Map<String, String> twitterLoginFailedParams = new HashMap<>();
        twitterLoginFailedParams.put(ITEM_CATEGORY_TAG, veganUrl);
        twitterLoginFailedParams.put(ERROR_MESSAGE_TAG, errorMessage);
        trackEvent(TWITTER_FEED_SIGN_IN_FAILED_EVENT, twitterLoginFailedParams);
    }

    @Override
    public void logIdle() {
        sendEvent(UPDATE_AVAILABILITY);
    }

    @Override
    public void logLabel(@NonNull String category) {
        HashMap<String, String> twitterLoginSideMenuParams = new HashMap<>();
        twitterLoginSideMenuParams.put(CHOSEN_CONTENT_TAG, category);
        trackEvent(MENU_CONTENT_CLICK, twitterLoginSideMenuParams);
    }

    @Override
    public void logEmpty() {
        sendEvent(USER_SELECTION_TRANSITION_AUTO);
    }

    /**
     * The placement and reason go in first, and any extra parameters are merged after them, so an
     * extra map can override those two keys.
     */
    @Override
    public void logWithParams(String error, String category, Map<String, String> errorParams) {
        HashMap<String, String> firstStoryItemErrorParams = new HashMap<>();
        firstStoryItemErrorParams.put(PLACEMENT_NAME_TAG, category);
        firstStoryItemErrorParams.put(ERROR_REASON_TAG, error);
        if (errorParams != null) {
            firstStoryItemErrorParams.putAll(errorParams);
        }
        trackEvent(FETCH_ITEM_ERROR, firstStoryItemErrorParams);
    }

    /**
     * Reads the attempt's two public fields and reports both as strings.
     */
    @Override
    public void logUpdateInfo(com.cyratra.android.infra.inappupdate.UpdateAttempt updateAttempt) {
        Map<String, String> params = new HashMap<>();
        params.put(ATTEMPT_NUMBER, String.valueOf(updateAttempt.attemptNumber));
        params.put(UPDATE_TYPE, String.valueOf(updateAttempt.updateType));
        trackEvent(IN_APP_UPGRADE_DISPLAY, params);
    }

    @Override
    public void logSkip() {
        sendEvent(ARTICLE_CLOSED_EVENT);
    }

    @Override
    public void logStopAll() {
        sendEvent(UPDATE_SUCCESS);
    }

    @Override
    public void logSourceOnly(String ad) {
        HashMap<String, String> adParams = new HashMap<>();
        adParams.put(AD_UNIT_TAG, ad);
        adParams.put(AD_TYPE_TAG, "native_interstitial");
        trackEvent(INTERSTITIAL_AD_SHOWN_EVENT, adParams);
    }

    @Override
    public void logUrl(String error) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ERROR_MESSAGE_TAG, error);
        trackEvent(VIGNETTE_DISPLAY_FAILED, params);
    }

    @Override
    public void logProgress(int version) {
        Map<String, String> params = new HashMap<>();
        params.put(AVAILABLE_VERSION_TAG, String.valueOf(version));
        trackEvent(AVAILABLE_VERSION_CODE, params);
    }

    /**
     * Besides the story and sub-story numbers, reports the current summed depth from getStoryDepth
     * at the moment of the call.
     */
    @Override
    public void logSizeDetailed(@NonNull String pathOrTitle, @NonNull String name, int action, int length) {
        HashMap<String, String> storyVisibleParams = new HashMap<>();
        storyVisibleParams.put(PLACEMENT_NAME_TAG, pathOrTitle);
        storyVisibleParams.put(STORY_TITLE_TAG, name);
        storyVisibleParams.put(STORY_POSITION_TAG, String.valueOf(action));
        storyVisibleParams.put(SUB_STORY_POSITION_TAG, String.valueOf(length));
        storyVisibleParams.put(STORY_DEPTH_POSITION_TAG, getStoryDepth());
        trackEvent(SUB_STORY_VISIBLE_EVENT, storyVisibleParams);
    }

    /**
     * The tag argument is reported as the URL and the veganUrl argument as the item category. The
     * name must be non-null and is left out when empty.
     */
    @Override
    public void logKeyedAction(String veganUrl, int position, String tag, String placeMent, String name) {
        HashMap<String, String> twitterCarouselItemClickParams = new HashMap<>();
        twitterCarouselItemClickParams.put(ITEM_CATEGORY_TAG, veganUrl);
        twitterCarouselItemClickParams.put(PLACEMENT_NAME_TAG, placeMent);
        twitterCarouselItemClickParams.put(SECTION_ITEM_POSITION_TAG, String.valueOf(position));
        twitterCarouselItemClickParams.put(URL_TAG, tag);
        if (!name.isEmpty()) {
            twitterCarouselItemClickParams.put(SECTION_PLACEMENT_NAME_TAG, name);
        }
        trackEvent(TWITTER_CAROUSEL_CLICK_EVENT, twitterCarouselItemClickParams);
    }

    /**
     * The arguments are swapped against their names: branding goes to the url key and category to
     * the error message key.
     */
    @Override
    public void logKeyValue(String category, @NonNull String branding) {
        Map<String, String> params = new HashMap<>();
        params.put(URL_TAG, branding);
        params.put(ERROR_MESSAGE_TAG, category);
        trackEvent(OPEN_BROWSER_INSTEAD_OF_PREVIEW_EVENT, params);
    }

    @Override
    public void logClicked(String category) {
        HashMap<String, String> twitterSignInVisibleParams = new HashMap<>();
        twitterSignInVisibleParams.put(ITEM_CATEGORY_TAG, category);
        trackEvent(TWITTER_FEED_SIGN_IN_VISIBLE_EVENT, twitterSignInVisibleParams);
    }

    @Override
    public void logDismissed(String vegan_url) {
        HashMap<String, String> twitterScrollTop = new HashMap<>();
        twitterScrollTop.put(ITEM_CATEGORY_TAG, vegan_url);
        trackEvent(TWITTER_FEED_SCROLL_TO_TOP_EVENT, twitterScrollTop);
    }

    /**
     * Each argument goes to a differently named key: id to url, configuration tab to error
     * message, title to error reason and description to item id.
     */
    @Override
    public void logDismissedDetailed(@NonNull String id, String configurationTab, @NonNull String title, @NonNull String description) {
        Map<String, String> cfgParams = new HashMap<>();
        cfgParams.put(URL_TAG, id);
        cfgParams.put(ERROR_MESSAGE_TAG, configurationTab);
        cfgParams.put(ERROR_REASON_TAG, title);
        cfgParams.put(ITEM_ID_TAG, description);
        trackEvent(PREVIEW_PAGE_ERROR, cfgParams);
    }

    @Override
    public void logKey(String branding) {
        HashMap<String, String> adChoiceClickParams = new HashMap<>();
        adChoiceClickParams.put(ITEM_CATEGORY_TAG, branding);
        adChoiceClickParams.put(AD_TYPE_TAG, "native");
        trackEvent(NATIVE_AD_CLICK_EVENT, adChoiceClickParams);
    }

    @Override
    public void logSingle(String placementName) {
        Map<String, String> clickParams = new HashMap<>();
        clickParams.put(CLICKED_BUTTON_TYPE_TAG, placementName);
        trackEvent(USER_SELECTION_CLICKED_BUTTON, clickParams);
    }

    @Override
    public void logAwake() {
        sendEvent(TWITTER_FEED_TWEETS_FROM_TABOOLA_SERVER_EVENT);
    }

    @Override
    public void logSleep() {
        sendEvent(INSTALLING);
    }

    @Override
    public void logPlacement(String itemCategory, String title) {
        HashMap<String, String> subCategoryCarouselTitleParams = new HashMap<>();
        subCategoryCarouselTitleParams.put(ITEM_CATEGORY_TAG, itemCategory);
        subCategoryCarouselTitleParams.put(SUB_CATEGORY_TITLE_TAG, title);
        trackEvent(SUB_CATEGORY_SCROLL_EVENT, subCategoryCarouselTitleParams);
    }

    /**
     * Chooses the carousel or article click event from the item. With no item the event is null,
     * so sendItemEvent logs an error and nothing is tracked.
     */
    @Override
    public void logRecommendation(@NonNull String category, @NonNull String placement, @NonNull String id, @NonNull String url, @Nullable RecommendationItemData recommendationItem) {
        AnalyticsEvent analyticsEvent = recommendationItem != null
            ? recommendationItem.isCarouselItem() ? CAROUSEL_CLICK_EVENT : ARTICLE_CLICK_EVENT
            : null;
        sendItemEvent(category, placement, id, url, recommendationItem, analyticsEvent);
    }

    @Override
    public void logClosedAll() {
        sendEvent(STORIES_SETTINGS);
    }

    /**
     * A null FormError sends the event without properties. See toErrorMap.
     */
    @Override
    public void logPlacementResult(com.google.android.ump.FormError e) {
        trackEvent(USER_CONSENT_DISMISSED, toErrorMap(e));
    }

    /**
     * Unlike reportPlacementRequest and logPlacementSnapshot, this path goes through
     * logPlacementDetails, so the event also carries ad type "DFP".
     */
    @Override
    public void logPlacementStart(@NonNull TBPlacement placement, @NonNull AnalyticsEvent eventName, String category, @NonNull String adUnit) {
        timber.log.Timber.d("sendDfpImpressionMobileEvent: category " + category + "_dfp_imp" + " adUnit:" + adUnit);
        adTracker.reportDfpImp(placement, category, adUnit);
        logPlacementDetails(eventName, adUnit, category, "DFP");
    }

    @Override
    public void logTaggedRecommendation(@NonNull String category, @NonNull String placement, @NonNull String id, @NonNull String url, @Nullable RecommendationItemData recommendationItem) {
        sendItemEvent(category, placement, id, url, recommendationItem, SHARE_CLICK_EVENT);
    }

    @Override
    public void logHomeEvent(String veganUrl) {
        HashMap<String, String> twitterCarouselVisibleParams = new HashMap<>();
        twitterCarouselVisibleParams.put(ITEM_CATEGORY_TAG, veganUrl);
        trackEvent(TWITTER_CAROUSEL_EMPTY_EVENT, twitterCarouselVisibleParams);
    }

    @Override
    public void logHomeError(String veganUrl) {
        HashMap<String, String> twitterSignInParams = new HashMap<>();
        twitterSignInParams.put(ITEM_CATEGORY_TAG, veganUrl);
        trackEvent(TWITTER_FEED_SIGN_IN_CLICK_EVENT, twitterSignInParams);
    }

    @Override
    public void logPlacementSummary(com.google.android.ump.FormError e) {
        trackEvent(USER_CONSENT_UPDATE_FAILURE, toErrorMap(e));
    }

    @Override
    public void logHomeRecommendation(@NonNull String category, @NonNull String placement, @NonNull String id, @NonNull String url, @Nullable RecommendationItemData recommendationItem) {
        sendItemEvent(category, placement, id, url, recommendationItem, GOTO_PUBLISHER_CLICK_EVENT);
    }

    /**
     * A null ad unit is left out, but category and ad type are put even when null.
     */
    @Override
    public void logPlacementDetails(AnalyticsEvent eventName, String adUnit, String category, String adType) {
        HashMap<String, String> adError = new HashMap<>();
        if (adUnit != null) adError.put(AD_UNIT_TAG, adUnit);
        adError.put(CATEGORY_TAG, category);
        adError.put(AD_TYPE_TAG, adType);
        trackEvent(eventName, adError);
    }

    /**
     * Reports the test variant to the DFP reporter as well as tracking it through the normal event
     * path.
     */
    @Override
    public void logPlacementOpen(@NonNull TBPlacement placement, @NonNull String testVariant, @NonNull String testName) {
        timber.log.Timber.d("sendPageViewTestVariantEvent: testVariant: " + testVariant + " testName: " + testName);
        adTracker.reportSlotVariant(placement, testVariant, testName);
        HashMap<String, String> testVariantParams = new HashMap<>();
        testVariantParams.put(TEST_VARIANT_TAG, testVariant);
        testVariantParams.put(TEST_NAME_TAG, testName);
        trackEvent(PAGE_VIEW_TEST_VARIANT, testVariantParams);
    }

    @Override
    public void logPlacementSnapshot(@NonNull TBPlacement placement, @NonNull AnalyticsEvent eventName, String category, @NonNull String adUnit) {
        timber.log.Timber.d("sendDfpAdLoadedMobileEvent: category " + category + "_dfp_load" + " adUnit:" + adUnit);
        adTracker.reportDfpLoad(placement, category, adUnit);
        sendAdEvent(eventName, category, adUnit);
    }

    @Override
    public void logWarning(String vegan_url) {
        HashMap<String, String> params = new HashMap<>();
        params.put(ITEM_CATEGORY_TAG, vegan_url);
        trackEvent(STORY_EMPTY_EVENT, params);
    }

    @Override
    public void logResult(com.google.android.ump.FormError e) {
        trackEvent(USER_CONSENT_LOAD_FAILURE, toErrorMap(e));
    }

    @Override
    public void logEnabledFlag(boolean isExpanded, @NonNull String action, @NonNull String contentHash, int position, int subStoryItemPosition) {
        Map<String, String> item = new HashMap<>();
        item.put(PLACEMENT_NAME_TAG, action);
        item.put(URL_TAG, contentHash);
        item.put(STORY_POSITION_TAG, String.valueOf(position));
        item.put(SUB_STORY_POSITION_TAG, String.valueOf(subStoryItemPosition));
        trackEvent(isExpanded ? STORY_RESUME_EVENT : STORY_PAUSE_EVENT, item);
    }

    @Override
    public void logRaw(String error) {
        Map<String, String> params = new HashMap<>();
        params.put(ERROR_MESSAGE_TAG, error);
        trackEvent(HOT_KEYWORDS_FAILED, params);
    }

    @Override
    public void logTag(String veganUrl) {
        HashMap<String, String> interstitialClosedParams = new HashMap<>();
        interstitialClosedParams.put(AD_UNIT_TAG, veganUrl);
        interstitialClosedParams.put(AD_TYPE_TAG, "native_interstitial");
        trackEvent(INTERSTITIAL_AD_CLOSED_EVENT, interstitialClosedParams);
    }

    /**
     * Bypasses trackEvent completely: no Firebase, AppsFlyer or Amplitude send, no storage and no
     * readiness gate. The event goes straight to Mixpanel and Kusto.
     */
    @Override
    public void logSourcePair(String branding, String story_err) {
        HashMap<String, String> remoteConfigFailedParams = new HashMap<>();
        remoteConfigFailedParams.put(CONFIG_NAME_TAG, branding);
        remoteConfigFailedParams.put(ERROR_MESSAGE_TAG, story_err);

        String timestamp = String.valueOf(System.currentTimeMillis());
        news.readerapp.analytics.storage.AnalyticsEvent storedEvent = new news.readerapp.analytics.storage.AnalyticsEvent(generateEventId(), timestamp, REMOTE_CONFIG_FETCH_FAILED, remoteConfigFailedParams);
        //Send event to Mixpanel and Kusto regardless of user preferences
        sendMixpanelEvent(storedEvent, true);
        sendKustoEvent(storedEvent, true);
    }

    @Override
    public void logNamed(@NonNull String c_type) {
        HashMap<String, String> adNativeEventParams = new HashMap<>();
        adNativeEventParams.put(ERROR_MESSAGE_TAG, c_type);
        adNativeEventParams.put(AD_TYPE_TAG, "native");
        trackEvent(STORY_NATIVE_ADD_EMPTY_EVENT, adNativeEventParams);
    }

    @Override
    public void logEventName(@NonNull String ad) {
        HashMap<String, String> adNativeEventParams = new HashMap<>();
        adNativeEventParams.put(AD_UNIT_TAG, ad);
        adNativeEventParams.put(AD_TYPE_TAG, "native");
        trackEvent(STORY_NATIVE_ADD_VISIBLE_EVENT, adNativeEventParams);
    }

    /**
     * The caller chooses the event. The int arguments fill the story and sub-story positions,
     * disabledButton the URL, and the current story depth is added.
     */
    @Override
    public void logPositioned(String placementName, String veganUrl, String disabledButton, int getKeyValuePair, int contentHash, AnalyticsEvent readerErrorMessage) {
        HashMap<String, String> sizedStoryItemParams = new HashMap<>();
        sizedStoryItemParams.put(ITEM_CATEGORY_TAG, placementName);
        sizedStoryItemParams.put(PLACEMENT_NAME_TAG, veganUrl);
        sizedStoryItemParams.put(STORY_POSITION_TAG, String.valueOf(getKeyValuePair));
        sizedStoryItemParams.put(SUB_STORY_POSITION_TAG, String.valueOf(contentHash));
        sizedStoryItemParams.put(URL_TAG, disabledButton);
        sizedStoryItemParams.put(STORY_DEPTH_POSITION_TAG, getStoryDepth());
        trackEvent(readerErrorMessage, sizedStoryItemParams);
    }

    @Override
    public void logCount(int actionType) {
        Map<String, String> params = new HashMap<>();
        params.put("dialogClick", String.valueOf(actionType));
        trackEvent(NATIVE_DLG_CLICK, params);
    }

    /**
     * Same keys as logToggleDetailed, but the boolean selects the sub-story next or back events
     * instead of resume or pause.
     */
    @Override
    public void logFlaggedDetail(boolean isExpanded, @NonNull String action, @NonNull String id, @NonNull String url, int position, int subStoryItemPosition) {
        Map<String, String> storyResumePauseParams = new HashMap<>();
        storyResumePauseParams.put(PLACEMENT_NAME_TAG, action);
        storyResumePauseParams.put(ITEM_ID_TAG, id);
        storyResumePauseParams.put(URL_TAG, url);
        storyResumePauseParams.put(STORY_POSITION_TAG, String.valueOf(position));
        storyResumePauseParams.put(SUB_STORY_POSITION_TAG, String.valueOf(subStoryItemPosition));
        trackEvent(isExpanded ? SUB_STORY_NEXT_EVENT : SUB_STORY_BACK_EVENT, storyResumePauseParams);
    }

    @Override
    public void logTrio(@NonNull String placementName, @NonNull String publisher, @NonNull String articleImageUrl) {
        Map<String, String> previewPageShowParams = new HashMap<>();
        previewPageShowParams.put(PREVIEW_PAGE_TITLE_TAG, placementName);
        previewPageShowParams.put(PREVIEW_PAGE_READ_MORE_URL_TAG, publisher);
        previewPageShowParams.put(PREVIEW_PAGE_IMAGE_URL_TAG, articleImageUrl);
        trackEvent(PREVIEW_PAGE_SHOW_EVENT, previewPageShowParams);
    }

    @Override
    public void logRange(String view_type, int actualItemsCount, int expectedItemsCount) {
        HashMap<String, String> params = new HashMap<>();
        params.put(VIEW_TYPE_TAG, view_type);
        params.put(ACTUAL_ITEMS_COUNT_TAG, String.valueOf(actualItemsCount));
        params.put(EXPECTED_ITEMS_COUNT_TAG, String.valueOf(expectedItemsCount));

        trackEvent(HIDE_MULTIPLE_ARTICLES_VIEW, params);
    }

    /**
     * The last int is reported as the number of sub-story items, not as a position.
     */
    @Override
    public void logSized(@NonNull String name, @NonNull String action, int position, int subStoryItemPosition) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PLACEMENT_NAME_TAG, name);
        params.put(STORY_TITLE_TAG, action);
        params.put(STORY_POSITION_TAG, String.valueOf(position));
        params.put(NUM_SUB_STORY_ITEMS_TAG, String.valueOf(subStoryItemPosition));
        trackEvent(STORY_VISIBLE_EVENT, params);
    }

    @Override
    public void logTick() {
        sendEvent(USER_CONSENT_FORM_SHOWN);
    }

    @Override
    public void logFlush() {
        sendEvent(WAIT_FOR_THE_NEXT_DAY);
    }

    @Override
    public void logTwitterCredentialsStoreFailed(String category, String errorMessage, String twitterUserId) {
        Map<String, String> credentialsFailedParams = new HashMap<>();
        credentialsFailedParams.put(ITEM_CATEGORY_TAG, category);
        credentialsFailedParams.put(ERROR_MESSAGE_TAG, errorMessage);
        credentialsFailedParams.put(TWITTER_USER_ID, twitterUserId);
        trackEvent(TWITTER_FEED_STORE_USER_CREDENTIALS_FAILED_EVENT, credentialsFailedParams);
    }

    @Override
    public void logClickedDetailed(String itemCategory, int sectionItemPosition, String tag, String twitterUserId) {
        HashMap<String, String> articleFeedItemClickParams = new HashMap<>();
        articleFeedItemClickParams.put(ITEM_CATEGORY_TAG, itemCategory);
        articleFeedItemClickParams.put(SECTION_ITEM_POSITION_TAG, String.valueOf(sectionItemPosition));
        articleFeedItemClickParams.put(URL_TAG, tag);
        articleFeedItemClickParams.put(TWITTER_USER_ID, twitterUserId);
        trackEvent(TWITTER_FEED_ITEM_CLICK_EVENT, articleFeedItemClickParams);
    }

    @Override
    public void logOrigin(String ad) {
        HashMap<String, String> adParams = new HashMap<>();
        adParams.put(AD_UNIT_TAG, ad);
        adParams.put(AD_TYPE_TAG, "native_interstitial");
        trackEvent(INTERSTITIAL_AD_LOADED_EVENT, adParams);
    }

    @Override
    public void logAction(@NonNull String placementName) {
        Map<String, String> interstitialShownParams = new HashMap<>();
        interstitialShownParams.put(PLACEMENT_NAME_TAG, placementName);
        trackEvent(MORE_CONTENT_EVENT, interstitialShownParams);
    }

    @Override
    public void logVersus(String veganUrl, String placementName) {
        HashMap<String, String> twitterCarouselVisibleParams = new HashMap<>();
        twitterCarouselVisibleParams.put(ITEM_CATEGORY_TAG, veganUrl);
        putIfNotEmpty(twitterCarouselVisibleParams, SECTION_PLACEMENT_NAME_TAG, placementName);
        trackEvent(TWITTER_CAROUSEL_VISIBLE_EVENT, twitterCarouselVisibleParams);
    }

    @Override
    public void logBootstrap() {
        sendEvent(OPEN_SETTINGS_EVENT);
    }

    /**
     * Arguments map by position: position becomes the section title and id the duration limit
     * passed to sendVideoEvent, while name and index are reported as video id and duration.
     */
    @Override
    public void logComplete(String story, String category, String title, String position, String action, long name, long index, long id, boolean exists) {
        HashMap<String, String> muteButtonParams = new HashMap<>();
        muteButtonParams.put(VIDEO_PLACEMENT_NAME_TAG, story);
        muteButtonParams.put(ITEM_CATEGORY_TAG, category);
        muteButtonParams.put(VIDEO_TITLE_TAG, title);
        muteButtonParams.put(VIDEO_BRANDING_TAG, action);
        muteButtonParams.put(VIDEO_ID_TAG, String.valueOf(name));
        muteButtonParams.put(VIDEO_DURATION_TAG, String.valueOf(index));
        muteButtonParams.put(IS_VIDEO_MUTED_TAG, String.valueOf(exists));
        sendVideoEvent(VIDEO_MUTE_BUTTON_CLICK, muteButtonParams, position, id);
    }

    /**
     * The caller chooses the event. Like logTimed, but it also records the current summed story
     * depth.
     */
    @Override
    public void logFullEntry(String videoPlacementName, String itemCategory, String title, long id, String name, String branding, long duration, long limit, AnalyticsEvent eventName) {
        HashMap<String, String> videoWatchedParams = new HashMap<>();
        videoWatchedParams.put(VIDEO_PLACEMENT_NAME_TAG, videoPlacementName);
        videoWatchedParams.put(ITEM_CATEGORY_TAG, itemCategory);
        videoWatchedParams.put(VIDEO_ID_TAG, String.valueOf(id));
        videoWatchedParams.put(VIDEO_TITLE_TAG, name);
        videoWatchedParams.put(VIDEO_BRANDING_TAG, branding);
        videoWatchedParams.put(VIDEO_DURATION_TAG, String.valueOf(duration));
        videoWatchedParams.put(STORY_DEPTH_POSITION_TAG, getStoryDepth());

        sendVideoEvent(eventName, videoWatchedParams, title, limit);

    }

    // True only when every value is above -1
    private boolean allPositive(float first, float second, float third, float fourth) {
        // For frequencies 0.5, 1, 0 and -1 the last check fails, so trackEvent stores the event
        // instead of sending it. A frequency of exactly 0 passes.
        return first > -1.0F && second > -1.0F && third > -1.0F && fourth > -1.0F;
    }
}
