/*
 * Holds app-wide remote settings and builds them from a JSON object through a nested Gson
 * deserializer bound by @JsonAdapter. The deserializer reads top-level flags and numbers through
 * JsonUtils, parses nested objects with a Gson instance that only fills @Expose fields, and
 * chooses one entry of the "localization" object by matching the user's language and country.
 * Publisher and configId come from that chosen entry, while nested configs and preview hosts keep
 * their field-initializer defaults when their keys are missing or, for most of them, fail to
 * parse.
 */
package news.readerapp.data.config.model;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;

import timber.log.Timber;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import news.readerapp.fonts.JsonUtils;
import news.readerapp.preferences.AppPreferences;

/**
 * Routes Gson deserialization of this type to AppConfigJsonAdapter instead of field-by-field
 * reflection.
 */
@JsonAdapter(AppConfig.AppConfigJsonAdapter.class)
public class AppConfig implements Serializable {

    private String publisher;

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    private String configId;

    private List<LocaleInfo> availableCountries = new ArrayList<>();

    public void setDisplayUserConsentAfterStories(boolean displayUserConsentAfterStories) {
        this.displayUserConsentAfterStories = displayUserConsentAfterStories;
    }

    public void setFlatStories(boolean flatStories) {
        this.flatStories = flatStories;
    }

    public void setInAppUpdateConfig(InAppUpdateConfig inAppUpdateConfig) {
        this.inAppUpdateConfig = inAppUpdateConfig;
    }

    public void setInfiniteStories(boolean infiniteStories) {
        this.infiniteStories = infiniteStories;
    }

    public void setUserSelectionScreenEnabled(boolean userSelectionScreenEnabled) {
        this.userSelectionScreenEnabled = userSelectionScreenEnabled;
    }

    public void setMoreStoriesFabEnabled(boolean moreStoriesFabEnabled) {
        this.moreStoriesFabEnabled = moreStoriesFabEnabled;
    }

    public void setNotificationEnabledByDefault(boolean notificationEnabledByDefault) {
        this.notificationEnabledByDefault = notificationEnabledByDefault;
    }

    public void setOpenNotificationInStories(boolean openNotificationInStories) {
        this.openNotificationInStories = openNotificationInStories;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setShouldShowUpdatePopup(boolean shouldShowUpdatePopup) {
        this.shouldShowUpdatePopup = shouldShowUpdatePopup;
    }

    public void setShouldUsePerformanceSdk(boolean shouldUsePerformanceSdk) {
        this.shouldUsePerformanceSdk = shouldUsePerformanceSdk;
    }

    public void setUseWebpImageFormat(boolean useWebpImageFormat) {
        this.useWebpImageFormat = useWebpImageFormat;
    }

    public void setStoryNotificationDurationMs(long storyNotificationDurationMs) {
        this.storyNotificationDurationMs = storyNotificationDurationMs;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTestVariant(String testVariant) {
        this.testVariant = testVariant;
    }

    public void setWebViewEnabled(boolean webViewEnabled) {
        this.webViewEnabled = webViewEnabled;
    }

    /**
     * These primitives start as false or 0 on a plain new AppConfig; the deserializer assigns
     * every one of them.
     */
    private boolean shouldShowUpdatePopup;
    private boolean notificationEnabledByDefault;
    private boolean moreStoriesFabEnabled;
    private boolean shouldUsePerformanceSdk;
    private boolean useWebpImageFormat;
    private String testVariant;
    private String testName;
    private boolean webViewEnabled;
    private boolean displayUserConsentAfterStories;
    private boolean userSelectionScreenEnabled;
    private boolean infiniteStories;
    private boolean flatStories;
    private long storyNotificationDurationMs;
    private boolean openNotificationInStories;
    private long localizationCacheTime;
    private boolean liteMode;
    private boolean bottomBarHidden;

    public boolean isShouldShowUpdatePopup() {
        return shouldShowUpdatePopup;
    }

    /**
     * Backed by shouldUsePerformanceSdk, which is read from the "shouldUsePerformanceSdk" key.
     */
    public boolean isPerfAnalyticsEnabled() {
        return shouldUsePerformanceSdk;
    }

    public List<LocaleInfo> getAvailableCountries() {
        return availableCountries;
    }

    public String getConfigId() {
        return this.configId;
    }

    public LayoutSizeConfig getImageSizeOverride() {
        return imageSizeOverride;
    }

    public InAppUpdateConfig getInAppUpdateConfig() {
        return inAppUpdateConfig;
    }

    public long getLocalizationCacheTime() {
        return localizationCacheTime;
    }

    public List<String> getPreviewPageHostNames() {
        return this.previewPageHostNames;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public AnalyticsSamplingConfig getReportFrequency() {
        return reportFrequencyConfig;
    }

    public long getStoryNotificationDurationMs() {
        return storyNotificationDurationMs;
    }

    public String getTestName() {
        return testName;
    }

    public String getTestVariant() {
        return testVariant;
    }

    public boolean isDisplayUserConsentAfterStories() {
        return this.displayUserConsentAfterStories;
    }

    public boolean isFlatStories() {
        return flatStories;
    }

    public boolean isInfiniteStories() {
        return infiniteStories;
    }

    public boolean isMoreStoriesFabEnabled() {
        return moreStoriesFabEnabled;
    }

    public boolean isNotificationEnabledByDefault() {
        return notificationEnabledByDefault;
    }

    public boolean isOpenNotificationInStories() {
        return openNotificationInStories;
    }

    public boolean isUseWebpImageFormat() {
        return useWebpImageFormat;
    }

    public boolean isUserSelectionScreenEnabled() {
        return userSelectionScreenEnabled;
    }

    /**
     * Backed by webViewEnabled, which comes from the "isWebViewEnabled" key.
     */
    public boolean isFullArticleEnabled() {
        return webViewEnabled;
    }

    /** Lite mode: the settings screen leads back to explore and leaves out section order and Twitter. */
    public boolean isLiteMode() {
        return liteMode;
    }

    public boolean isBottomBarHidden() {
        return bottomBarHidden;
    }

    private InAppUpdateConfig inAppUpdateConfig = new InAppUpdateConfig();
    private LayoutSizeConfig imageSizeOverride = new LayoutSizeConfig();
    private AnalyticsSamplingConfig reportFrequencyConfig= new AnalyticsSamplingConfig();
    /**
     * Kept so setPreviewPageHostNames can restore these same defaults after a failure.
     */
    String[] previewDefaultHosts = {"thestartmagazine", "taboolanews"};
    /**
     * Copied into an ArrayList because Arrays.asList is fixed-size and the setter clears and adds
     * to this list.
     */
    private List<String> previewPageHostNames = new ArrayList<>(Arrays.asList(previewDefaultHosts));

    private void setImageSizeOverride(LayoutSizeConfig imageSizeOverride) {
        this.imageSizeOverride = imageSizeOverride;
    }

    // the configured value is in seconds, stored in milliseconds
    private void setLocalizationCacheTime(int cacheTimeSeconds) {
        // The 1000L literal makes this a long multiplication; the default 43200 seconds becomes
        // 43,200,000 ms.
        this.localizationCacheTime = (cacheTimeSeconds * 1000L);
    }

    /**
     * Parses a comma-separated host list; for example " Foo, bar ,,baz" yields ["foo", "bar",
     * "baz"] after trimming, dropping blanks and lowercasing.
     */
    private void setPreviewPageHostNames(String data) {
        try {
            // A null or empty value keeps the current defaults untouched.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            String[] splitData = data.split(",");
            int len = splitData.length;

            // Java's split drops trailing empty pieces, so an input of "," gives length 0 and
            // keeps the defaults.
            if(len <= 0)
                return;

            // The defaults are cleared before any host is added, so input whose pieces are all
            // blank, such as " , ", leaves the list empty.
            this.previewPageHostNames.clear();
            String[] arr = splitData;

            for (String host : arr) {
                String trimmedHost = host.trim();
                if (!trimmedHost.isEmpty()) {
                    this.previewPageHostNames.add(trimmedHost.toLowerCase());
                }
            }

        } catch (Exception e) {
            Timber.e(e, "Unable to set preview page hosts- using defaults instead.", new Object[0]);
            // On any error the list is replaced with a fresh copy of the defaults rather than left
            // partly filled.
            this.previewPageHostNames = new ArrayList<>(Arrays.asList(previewDefaultHosts));
        }
    }

    private void setReportFrequencyConfig(AnalyticsSamplingConfig reportFrequencyConfig) {
        this.reportFrequencyConfig = reportFrequencyConfig;
    }


    /**
     * Matching is case-sensitive, and a null argument throws NullPointerException in a String
     * switch; "MX" gives "es", while "us" or "IT" fall through to "en".
     */
    public static String languageForCountry(String isoCountry) {
        switch (isoCountry) {
            case "IL": return "he";
            case "US":
            case "GB":
                return "en";
            case "ES":
            case "MX":
                return "es";
            case "FR":
                return "fr";
            case "DE":
                return "de";
            case "RU":
                return "ru";
            default:
                return "en";
        }
    }

    public void setAvailableCountries(List<LocaleInfo> availableCountries) {
        this.availableCountries = availableCountries;
    }

    public static class AppConfigJsonAdapter implements JsonDeserializer<AppConfig> {

        /**
         * Needed by resolveLocalizationKey to reach the telephony service, preferences and device
         * country code.
         */
        private Context context;

        public AppConfigJsonAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns the most specific key present in localizationObj, trying "lang_COUNTRY", then
         * "lang*", then "*COUNTRY", and finally "default".
         */
        private static String resolveLocalizationKey(Context context, JsonObject localizationObj) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);

            // Without a TelephonyManager no lookup is tried and the "default" entry is used.
            if(telephonyManager == null)
                return "default";

            AppPreferences pref = new AppPreferences(context);
            String lang, country;
            LocaleInfo userSelectedCountry = pref.getSelectedCountry();

            // A country chosen by the user wins; otherwise the device country is uppercased and
            // its language comes from languageForCountry, so device "fr" tries "fr_FR", then
            // "fr*", then "*FR".
            if(userSelectedCountry == null) {
                country = TBDeviceInfoUtil.getCountryCode(new com.cyratra.android.plus.common.LocalStorage(context), context).toUpperCase();
                lang = languageForCountry(country);
            } else {
                country = userSelectedCountry.getIsoCountry();
                lang = userSelectedCountry.getIsoLanguage();
            }

            // An empty country is only logged; the search continues and can still match the
            // "lang*" key.
            if(country.isEmpty()) {
                Timber.i("getLocalizedCategories: can't get country info from TelephonyManager");
            }

            String search = lang+ "_" + country;

            if(localizationObj.has(search))
                return search;
            search = lang + "*";

            if(localizationObj.has(search))
                return search;
            search = "*" + country;

            if(localizationObj.has(search))
                return search;
            return "default";
        }

        @Override
        public AppConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();
            // Only @Expose-annotated fields of the nested config classes are filled by this
            // instance.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            AppConfig config = new AppConfig();

            // Each guarded nested block keeps its field default when parsing throws; the error is
            // logged instead.
            if (jsonObject.has("reportFrequencyConfig")) {
                try {
                    config.setReportFrequencyConfig(gson.fromJson(jsonObject.get("reportFrequencyConfig"), AnalyticsSamplingConfig.class));
                } catch (Exception e) {
                    Timber.e(e, "%s%s", "Unable to load ", "reportFrequencyConfig");
                }
            }

            // Flags in this group pass true as the literal third argument to JsonUtils, while lite
            // mode and bottom bar pass false.
            config.setShouldUsePerformanceSdk(JsonUtils.getBoolean(jsonObject, "shouldUsePerformanceSdk", true));
            config.setShouldShowUpdatePopup(JsonUtils.getBoolean(jsonObject, "shouldShowUpdatePopup", true));
            config.setNotificationEnabledByDefault(JsonUtils.getBoolean(jsonObject, "isNotificationEnabledByDefault", true));
            config.setMoreStoriesFabEnabled(JsonUtils.getBoolean(jsonObject, "isMoreStoriesFabEnabled", true));
            config.setUseWebpImageFormat(JsonUtils.getBoolean(jsonObject, "useWebpImageFormat", true));
            config.setPreviewPageHostNames(JsonUtils.getString(jsonObject, "previewPageHostNames"));
            config.setTestVariant(JsonUtils.getString(jsonObject, "testVariant"));
            config.setTestName(JsonUtils.getString(jsonObject, "testName"));
            config.setWebViewEnabled(JsonUtils.getBoolean(jsonObject, "isWebViewEnabled", true));
            // Assigned directly because these two fields have no setters.
            config.liteMode = JsonUtils.getBoolean(jsonObject, "isLiteMode", false);
            config.bottomBarHidden = JsonUtils.getBoolean(jsonObject, "isBottomBarHidden", false);

            // Unlike the guarded blocks, a parse error here is not caught and leaves deserialize.
            if (jsonObject.has("inAppUpdateConfig")) {
                    config.setInAppUpdateConfig(gson.fromJson(jsonObject.get("inAppUpdateConfig"), InAppUpdateConfig.class));
            }

            config.setDisplayUserConsentAfterStories(JsonUtils.getBoolean(jsonObject, "isDisplayUserConsentAfterStoriesLoaderFinish", true));

            Type countriesArrayType = new TypeToken<List<LocaleInfo>>() {
            }.getType();
            // Read without a has() check, so the default empty list is overwritten by whatever
            // Gson returns for this element.
            config.setAvailableCountries(gson.fromJson(jsonObject.get("availableCountriesToSelect"), countriesArrayType));

            if (jsonObject.has("imageSizeOverride")) {
                try {
                    config.setImageSizeOverride(gson.fromJson(jsonObject.get("imageSizeOverride"), LayoutSizeConfig.class));
                } catch (Exception e) {
                    Timber.e(e, "%s%s", "Unable to load ", "imageSizeOverride");
                }
            }

            JsonObject localizationObj = jsonObject.getAsJsonObject("localization");

            // The localization object must exist and contain the chosen key, since its entry is
            // read directly.
            String key = resolveLocalizationKey(this.context, localizationObj);
            JsonObject publisherConfigJson = localizationObj.getAsJsonObject(key);

            // Publisher and configId are read here but applied only at the end, after the
            // remaining flags.
            String publisher = publisherConfigJson.get("publisher").getAsString();
            String configuration = publisherConfigJson.get("configId").getAsString();
            config.setUserSelectionScreenEnabled(JsonUtils.getBoolean(jsonObject, "isUserSelectionScreenEnabled", false));
            config.setInfiniteStories(JsonUtils.getBoolean(jsonObject, "infiniteStories", false));
            config.setFlatStories(JsonUtils.getBoolean(jsonObject, "flatStories", false));
            config.setOpenNotificationInStories(JsonUtils.getBoolean(jsonObject, "openNotificationInStories", false));
            // The fallback 15000 is taken as milliseconds and stored as is.
            config.setStoryNotificationDurationMs(JsonUtils.getInt(jsonObject, "storyNotificationDurationInMs", 15000));

            // This value is in seconds and is converted to milliseconds by the private setter.
            config.setLocalizationCacheTime(JsonUtils.getInt(jsonObject, "localizationConfigCacheTime", 43200));

            config.setPublisher(publisher);
            config.setConfigId(configuration);

            return config;
        }
    }
}
