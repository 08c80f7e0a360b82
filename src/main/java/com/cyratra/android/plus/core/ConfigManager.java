/*
 * Fetches the remote SDK and languages configs and caches them as timestamped JSON in shared
 * preferences, under separate CURRENT and NEW keys. Every request starts in fetchConfigs, which
 * resolves the advertising id to choose the headers and then asks ConfigHandler2 for both configs.
 * fetchRemoteConfigs joins the two results through ConfigFetcher and writes both key sets.
 * triggerAsyncConfigUpdate refreshes in the background and writes only the NEW keys.
 * getValidCachedConfigs serves the NEW keys while they are unexpired and at config version 2.0.0
 * or above, and it can copy them to CURRENT. Storing a new SDK config also moves sdkConfigStore's
 * current config to previous and may re-roll the analytics sampling flag.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.monitor.MonitorHelper;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.callbacks.HandlerRegistry;
import com.cyratra.android.plus.common.callbacks.ResultCallback;
import com.cyratra.android.plus.common.network.handlers.ConfigHandler2;
import com.cyratra.android.utils.Logger;

import java.util.Map;
import java.util.Random;

/**
 * This class handles the configs logic.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ConfigManager {
    private static final String TAG = "ConfigManager";

    /**
     * Supplies the publisher id and the values MonitorHelper turns into request headers, and
     * receives the analytics sampling flag.
     */
    private final LocalStorage sdkSettings;
    private final AdvertisingIdInfo advertisingId;
    /**
     * Taken from HandlerRegistry, so it is the same handler instance that other users of the
     * registry hold.
     */
    private final ConfigHandler2 configHandler;
    private final Context appContext;
    /**
     * Plain Gson used to read every cached container and to write the language containers and the
     * NEW SDK container; setCurrentSdkConfig builds its own instance with a LocalizationStrings
     * adapter instead.
     */
    private final Gson gson;
    /**
     * Holds the config id plus the current and previous SdkPlusConfig that refreshSamplingFlag
     * compares.
     */
    private final CoreLocalStorage sdkConfigStore;

    /**
     * Receives the outcome of resolveAdvertisingId; each branch of that method calls one of these
     * two methods.
     */
    interface AdvertisingIdListener {
        void onNoAdvertisingId();

        void onAdvertisingIdRetrieved(String advertisingId);
    }

    public ConfigManager(@NonNull Context context, @NonNull LocalStorage sdkSettings,
                         @NonNull HandlerRegistry handlerRegistry, @NonNull AdvertisingIdInfo advertisingId,
                         @NonNull CoreLocalStorage sdkConfigStore) {
        this.appContext = context;
        this.sdkSettings = sdkSettings;
        this.sdkConfigStore = sdkConfigStore;
        this.configHandler = handlerRegistry.getConfigHandler();
        this.advertisingId = advertisingId;
        this.gson = new Gson();
        this.configHandler.getGson();
    }

    /**
     * Overwrites the two SDK keys and the two languages keys with the JSON null, so later reads
     * parse to null and getValidCachedConfigs returns null until new configs are stored;
     * sdkConfigStore is left unchanged.
     */
    public static void clearCachedConfigs(Context context) {
        resetPreference(context, "CURRENT_SDK_CONFIG_JSON_v1_2");
        resetPreference(context, "NEW_SDK_CONFIG_JSON_v1_2");
        resetPreference(context, "CURRENT_LANGUAGES_CONFIG_JSON");
        resetPreference(context, "NEW_LANGUAGES_CONFIG_JSON");
    }

    @Nullable
    private CachedLanguagesConfigContainer getCachedLanguagesConfig(Context context, String key) {
        CachedLanguagesConfigContainer result = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
            final String currentLanguagesConfigJsonStr = preferences.getString(key, null);
            result = gson.fromJson(currentLanguagesConfigJsonStr, CachedLanguagesConfigContainer.class);
        } catch (Exception e) {
            Logger.error(TAG, "getCachedLanguagesConfig fail [" + e.getMessage() + "]", e);
        }
        return result;
    }

    @Nullable
    private CachedSdkConfigContainer getCachedSdkConfig(Context context, String key) {
        CachedSdkConfigContainer result = null;
        try {
            SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
            final String currentConfigJsonStr = preferences.getString(key, null);
            result = gson.fromJson(currentConfigJsonStr, CachedSdkConfigContainer.class);
        } catch (Exception e) {
            Logger.error(TAG, "getCachedSdkConfig fail [" + e.getMessage() + "]", e);
        }
        return result;
    }


    /**
     * Resolves the advertising id first, then sends both requests with identical headers,
     * including the id only when a non-empty one is known. ConfigFetcher and
     * triggerAsyncConfigUpdate both start their requests here.
     */
    private static void fetchConfigs(@NonNull LocalStorage sdkSettings,
                                     @NonNull ConfigHandler2 configHandler,
                                     Context context,
                                     String publisher,
                                     String configId,
                                     AdvertisingIdInfo advertisingId,
                                     ResultCallback<SdkPlusConfig> sdkResultCallback,
                                     ResultCallback<LanguagesConfig> languagesResultCallback) {
        resolveAdvertisingId(context, advertisingId, new AdvertisingIdListener() {
            @Override
            public void onNoAdvertisingId() {
                fetchWithHeaders(MonitorHelper.getHeaders(sdkSettings, context));
            }

            @Override
            public void onAdvertisingIdRetrieved(String advertisingId) {
                fetchWithHeaders(MonitorHelper.getHeadersWithAdvertisingId(sdkSettings, context, advertisingId));
            }

            // The SDK request is issued first, but ConfigFetcher accepts the two results in either
            // order.
            private void fetchWithHeaders(Map<String, String> headers) {
                configHandler.fetchSdkConfig(publisher, configId, headers, sdkResultCallback);
                configHandler.fetchLanguagesConfig(publisher, headers, languagesResultCallback);
            }
        });
    }

    /**
     * A non-null cached id is used without a lookup; null means no id is cached yet, so one is
     * requested from AdvertisingIdInfo. In both paths an empty id is handled the same as a missing
     * one.
     */
    private static void resolveAdvertisingId(Context context, @NonNull AdvertisingIdInfo advertisingIdInfo,
                                             AdvertisingIdListener listener) {
        String storedAdtId = advertisingIdInfo.getCachedAdvertisingId();

        if (storedAdtId != null) {
            if (storedAdtId.isEmpty())
                listener.onNoAdvertisingId();
            else
                listener.onAdvertisingIdRetrieved(storedAdtId);
        } else {
            advertisingIdInfo.requestAdvertisingId(context, new AdvertisingIdInfo.AdvertisingIdCallback() {
                @Override
                public void onIdRetrieved(String advertisingId) {
                    if (advertisingId.isEmpty())
                        listener.onNoAdvertisingId();
                    else
                        listener.onAdvertisingIdRetrieved(advertisingId);
                }

                @Override
                public void onIdUnavailable() {
                    listener.onNoAdvertisingId();
                }
            });
        }
    }

    /**
     * Reads the NEW languages key written by setNewLanguagesConfig; getValidCachedConfigs is its
     * only caller.
     */
    @Nullable
    private CachedLanguagesConfigContainer getNewLanguagesConfig(Context context) {
        return getCachedLanguagesConfig(context, "NEW_LANGUAGES_CONFIG_JSON");
    }

    /**
     * Reads the NEW SDK key written by setNewSdkConfig; getValidCachedConfigs is its only caller.
     */
    @Nullable
    private CachedSdkConfigContainer getNewSdkConfig(Context context) {
        return getCachedSdkConfig(context, "NEW_SDK_CONFIG_JSON_v1_2");
    }

    /**
     * checks if availableVersion is higher than requiredVersion, or equal to it ignoring case
     *
     * @param requiredVersion  minimal version supported, should look like "x.y.z"
     * @param availableVersion available version, should look like x.y.z(-pre-release)
     * @return true if availableVersion is supported
     */
    static boolean isVersionAtLeast(@NonNull String requiredVersion, @NonNull String availableVersion) {
        // if available config version is not set, assume version below the required.
        if (availableVersion.length() == 0) {
            return false;
        } else if (availableVersion.equalsIgnoreCase(requiredVersion)) {
            return true;
        } else {
            // getting configVersion ignoring pre-release
            int preReleaseIndex = availableVersion.indexOf("-");
            if (preReleaseIndex == -1) {
                preReleaseIndex = availableVersion.length();
            }
            // Example: "2.1.0-beta" becomes "2.1.0"; against "2.0.0" the major parts tie at 2 and
            // the minor 1 > 0 returns true. "2.0.0-rc" fails the equalsIgnoreCase match, but it
            // strips to "2.0.0", ties on all three parts and also returns true.
            String releaseVersion = availableVersion.substring(0, preReleaseIndex);

            String[] requiredVersionComponents = requiredVersion.split("\\.");
            String[] availableVersionComponents = releaseVersion.split("\\.");

            // An available version with more or fewer than three dotted parts throws here, and a
            // non-numeric part makes Integer.parseInt below throw NumberFormatException.
            if (availableVersionComponents.length != 3) {
                throw new IllegalArgumentException("Invalid available config version");
            }

            // Compares major, minor and patch in that order, and the first part that differs
            // decides; for example, "1.9.9" against "2.0.0" returns false at the major part.
            for (int i = 0; i < 3; i++) {
                int minVersionCompInt = Integer.parseInt(requiredVersionComponents[i]);
                int availableVersionCompInt = Integer.parseInt(availableVersionComponents[i]);
                if (availableVersionCompInt - minVersionCompInt > 0) {
                    return true;
                } else if (availableVersionCompInt - minVersionCompInt < 0) {
                    return false;
                }
            }
            // config version == minimal config version
            return true;
        }
    }

    /**
     * Stores the string Gson writes for null instead of removing the key, and getCached* parse
     * that back to null.
     */
    private static void resetPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, new Gson().toJson(null)).apply();
    }

    /**
     * Writes the CURRENT languages key. A null container changes nothing. If serialization throws,
     * updatedJson stays null, and putString with a null value removes the key.
     */
    private void setCurrentLanguagesConfig(@NonNull Context context, CachedLanguagesConfigContainer container) {
        if (container != null) {
            String updatedJson = null;
            try {
                updatedJson = gson.toJson(container);
            } catch (Throwable t) {
                Logger.error(TAG, "setCurrentLanguagesConfig: error " + t, t);
            }
            SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("CURRENT_LANGUAGES_CONFIG_JSON", updatedJson).apply();
        }
    }

    /**
     * Writes the CURRENT SDK key with a Gson that has the LocalizationStrings adapter. If
     * serialization fails or yields an empty string, the stored value is kept; a null container
     * serializes to the JSON null and is written like any other.
     */
    private void setCurrentSdkConfig(Context context, CachedSdkConfigContainer container) {
        String updatedJson = null;
        try {
            final GsonBuilder gsonBuilder = new GsonBuilder();
            Gson sdkConfigGson = gsonBuilder.registerTypeAdapter(LocalizationStrings.class, new LocalizationStrings.LocalizationStringsJsonAdapter()).create();
            updatedJson = sdkConfigGson.toJson(container);
        } catch (Throwable t) {
            Logger.error(TAG, "setCurrentSdkConfig: error " + t, t);
        }

        if (!TextUtils.isEmpty(updatedJson)) {
            SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("CURRENT_SDK_CONFIG_JSON_v1_2", updatedJson).apply();
        }
    }

    private void setNewLanguagesConfig(@NonNull Context context, CachedLanguagesConfigContainer container) {
        if (container != null) {
            String updatedJson = null;
            try {
                updatedJson = gson.toJson(container);
            } catch (Throwable t) {
                Logger.error(TAG, "setCurrentLanguagesConfig: error " + t, t);
            }
            SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("NEW_LANGUAGES_CONFIG_JSON", updatedJson).apply();
        }
    }

    /**
     * The store's current JSON is copied to previous before the new config replaces current, so
     * refreshSamplingFlag can compare the old and new sampling rates. A thrown error is logged,
     * and any steps already done stay applied. A null container only clears the store's current
     * config, leaving previous and the NEW key as they were.
     */
    private void setNewSdkConfig(Context context, CachedSdkConfigContainer container) {
        if (container != null) {
            try {
                sdkConfigStore.setPreviousConfigJson(sdkConfigStore.getCurrentConfigJson());
                sdkConfigStore.setCurrentConfig(container.sdkPlusConfig);
                String updatedJson = gson.toJson(container);
                SharedPreferences preferences = context.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("NEW_SDK_CONFIG_JSON_v1_2", updatedJson).apply();
                refreshSamplingFlag();
            } catch (Throwable t) {
                Logger.error(TAG, "setNewSdkConfig: error " + t, t);
            }
        } else {
            sdkConfigStore.setCurrentConfig(null);
        }
    }

    /**
     * nextInt(100) yields 0–99, and the draw passes when it is at most 100 × rate; with a rate of
     * 0.25, the values 0–25 pass, which is 26 of every 100 draws.
     */
    private static boolean isSampled(float samplingRate) {
        int sampleCondition = new Random().nextInt(100);
        return (sampleCondition <= 100 * samplingRate);
    }

    /**
     * Re-rolls the sampling decision only when there is no previous config or the rate has
     * changed, so repeated refreshes at the same rate keep the earlier decision. With no current
     * config, analytics is switched off.
     */
    private void refreshSamplingFlag() {
        SdkPlusConfig previousConfig = sdkConfigStore.getPreviousConfig();
        SdkPlusConfig currentConfig = sdkConfigStore.getCurrentConfig();
        if (currentConfig == null) {
            sdkSettings.setKibanaAnalyticsEnabled(false);
            return;
        }
        float currentSamplingRate = currentConfig.getCoreConfig().getKustoReportFrequency();
        if (previousConfig == null || previousConfig.getCoreConfig().getKustoReportFrequency() != currentSamplingRate) {
            sdkSettings.setKibanaAnalyticsEnabled(isSampled(currentSamplingRate));
        }
    }

    /**
     * Runs both requests through a new ConfigFetcher so the caller gets one joined result. On
     * success, both configs are written to the CURRENT and NEW keys before the version check, so a
     * config below 2.0.0 is still cached while the caller gets onFailure; getValidCachedConfigs
     * rejects it later by version.
     */
    void fetchRemoteConfigs(@NonNull String publisher, @NonNull String configId, @NonNull ConfigCallback callback) {
        new ConfigFetcher().fetch(sdkSettings, configHandler, appContext, publisher, configId, advertisingId, new ConfigCallback() {
            @Override
            public void onSuccess(SdkPlusConfig sdkPlus, LanguagesConfig languages) {
                final CachedSdkConfigContainer newSdkPlusContainer = new CachedSdkConfigContainer(System.currentTimeMillis(), sdkPlus);
                final CachedLanguagesConfigContainer newLanguagesContainer = new CachedLanguagesConfigContainer(System.currentTimeMillis(), languages);

                setCurrentSdkConfig(appContext, newSdkPlusContainer);
                setNewSdkConfig(appContext, newSdkPlusContainer);
                setCurrentLanguagesConfig(appContext, newLanguagesContainer);
                setNewLanguagesConfig(appContext, newLanguagesContainer);

                // Throws if the config version is malformed.
                if (isVersionAtLeast("2.0.0", newSdkPlusContainer.getSdkPlusConfig().getCoreConfig().getConfigVersion())) {
                    callback.onSuccess(sdkPlus, languages);
                } else {
                    Throwable e = new Throwable("minimal config version supported by sdk+ is higher than currently available on the server");
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    @Nullable
    Pair<SdkPlusConfig, LanguagesConfig> getValidCachedConfigs(boolean updateConfigs) {
        boolean valid = false;
        SdkPlusConfig sdkPlusConfig = null;
        LanguagesConfig languagesConfig = null;
        CachedSdkConfigContainer newSdkPlusContainer = null;
        CachedLanguagesConfigContainer newLanguagesContainer = null;
        try {
            newSdkPlusContainer = getNewSdkConfig(appContext);
            newLanguagesContainer = getNewLanguagesConfig(appContext);
            if (newSdkPlusContainer != null)
                sdkPlusConfig = newSdkPlusContainer.getSdkPlusConfig();
            if (newLanguagesContainer != null)
                languagesConfig = newLanguagesContainer.getLanguagesConfig();
            // The && chain stops at the first false, so didExpire and the version check run only
            // on non-null configs.
            valid = sdkPlusConfig != null
                    && languagesConfig != null
                    && !newSdkPlusContainer.didExpire()
                    && !newLanguagesContainer.didExpire()
                    && isVersionAtLeast("2.0.0", sdkPlusConfig.getCoreConfig().getConfigVersion());
        } catch (Exception e) {
            Logger.warn(TAG, "getNewConfigs error when parse current config");
        }

        if (valid) {
            if (updateConfigs) {
                setCurrentSdkConfig(appContext, newSdkPlusContainer);
                setCurrentLanguagesConfig(appContext, newLanguagesContainer);
            }
            return new Pair<>(sdkPlusConfig, languagesConfig);
        }
        return null;
    }

    /**
     * Background refresh with nobody to notify of the outcome.
     */
    void refreshConfigs() {
        triggerAsyncConfigUpdate(null);
    }

    /**
     * Needs both the stored publisher and the config id; without either, no request is made and
     * the callback, if any, gets an IllegalStateException. Results go to the NEW keys only, so
     * they take effect on a later getValidCachedConfigs call.
     */
    public void triggerAsyncConfigUpdate(@Nullable ConfigUpdateCallback callback) {
        String publisher = sdkSettings.getPublisher();
        String configId = sdkConfigStore.getConfigId();

        if (publisher != null && configId != null) {
            ResultCallback<SdkPlusConfig> sdkPlusCallback = new ResultCallback<SdkPlusConfig>() {
                @Override
                public void onSuccess(SdkPlusConfig sdkPlus, String url) {
                    // The caller's callback reports only the SDK request's outcome; the languages
                    // result is stored separately and never reported.
                    setNewSdkConfig(appContext, new CachedSdkConfigContainer(System.currentTimeMillis(), sdkPlus));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }
            };
            ResultCallback<LanguagesConfig> languagesCallback = new ResultCallback<LanguagesConfig>() {
                @Override
                public void onSuccess(LanguagesConfig languagesConfig, String url) {
                    setNewLanguagesConfig(appContext, new CachedLanguagesConfigContainer(System.currentTimeMillis(), languagesConfig));
                }

                @Override
                public void onFailure(Throwable t) {
                    // a failed refresh keeps the cached languages config
                }
            };

            fetchConfigs(sdkSettings, configHandler, appContext, publisher, configId, advertisingId, sdkPlusCallback, languagesCallback);
        } else {
            if (callback != null) {
                callback.onFailure(new IllegalStateException("triggerAsyncConfigsUpdate: can't update config: missing credentials"));
            }
        }
    }

    /**
     * Outcome of triggerAsyncConfigUpdate, tied to the SDK request alone.
     */
    public interface ConfigUpdateCallback {
        void onSuccess();

        void onFailure(Throwable t);
    }

    /**
     * Timestamped SDK config as kept in preferences: the config serializes under the name
     * SdkPlusConfig, and the timestamp under its field name.
     */
    public static class CachedSdkConfigContainer implements Parcelable {
        static final String SDK_PLUS_CONFIG = "SdkPlusConfig";

        @SerializedName(SDK_PLUS_CONFIG)
        private SdkPlusConfig sdkPlusConfig;

        private final long cachingTimestamp;

        public long getCachingTimestamp() {
            return cachingTimestamp;
        }

        CachedSdkConfigContainer(long timestamp, SdkPlusConfig sdkPlusConfig) {
            this.cachingTimestamp = timestamp;
            this.sdkPlusConfig = sdkPlusConfig;
        }

        SdkPlusConfig getSdkPlusConfig() {
            return sdkPlusConfig;
        }

        CachedSdkConfigContainer(Parcel source) {
            this.cachingTimestamp = source.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only the timestamp goes into a Parcel, and the Parcel constructor reads back that same
         * single long.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(cachingTimestamp);
        }

        public static final Parcelable.Creator<CachedSdkConfigContainer> CREATOR = new Parcelable.Creator<CachedSdkConfigContainer>() {
            public CachedSdkConfigContainer createFromParcel(Parcel source) {
                return new CachedSdkConfigContainer(source);
            }

            public CachedSdkConfigContainer[] newArray(int size) {
                return new CachedSdkConfigContainer[size];
            }
        };

        /**
         * Counts as expired when no config is held or when its age exceeds the config's own
         * expiration time. For example, if it was cached at 1,000 ms with a 600,000 ms expiration,
         * it is still valid at 601,000 and expired at 601,001.
         */
        private boolean didExpire() {
            if (sdkPlusConfig == null) {
                return true;
            }
            long timeSinceCachingMS = System.currentTimeMillis() - cachingTimestamp;
            return timeSinceCachingMS > sdkPlusConfig.getCoreConfig().getConfigCacheExpirationTimeMs() ? true : false;
        }
    }

    /**
     * Timestamped languages config, stored as JSON under the names languagesConfig and
     * cachingTimestamp.
     */
    private static class CachedLanguagesConfigContainer implements Parcelable {
        static final String LANG_CONFIG = "languagesConfig";
        static final String CACHING_TIMESTAMP = "cachingTimestamp";

        @SerializedName(LANG_CONFIG)
        private final LanguagesConfig languagesConfig;

        @SerializedName(CACHING_TIMESTAMP)
        private final long cachingTimestamp;

        CachedLanguagesConfigContainer(long timestamp, LanguagesConfig languagesConfig) {
            this.cachingTimestamp = timestamp;
            this.languagesConfig = languagesConfig;
        }

        /**
         * Same rule as the SDK container, except that the expiration time comes from the languages
         * config itself.
         */
        boolean didExpire() {
            if (this.languagesConfig == null) {
                return true;
            }

            long timeSinceCachingMS = System.currentTimeMillis() - cachingTimestamp;
            return (timeSinceCachingMS > this.languagesConfig.getConfigCacheExpirationTimeMs());
        }

        LanguagesConfig getLanguagesConfig() {
            return languagesConfig;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the timestamp first and then the config, and the Parcel constructor reads them
         * back in that order.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeLong(this.cachingTimestamp);
            parcel.writeParcelable(languagesConfig, flags);
        }

        CachedLanguagesConfigContainer(Parcel source) {
            this.cachingTimestamp = source.readLong();
            this.languagesConfig = source.readParcelable(LanguagesConfig.class.getClassLoader());
        }

        public static final Parcelable.Creator<CachedLanguagesConfigContainer> CREATOR = new Parcelable.Creator<CachedLanguagesConfigContainer>() {
            public CachedLanguagesConfigContainer createFromParcel(Parcel source) {
                return new CachedLanguagesConfigContainer(source);
            }

            public CachedLanguagesConfigContainer[] newArray(int size) {
                return new CachedLanguagesConfigContainer[size];
            }
        };
    }

    /**
     * Joined result of fetchRemoteConfigs: success carries both configs, and failure carries the
     * first error.
     */
    public interface ConfigCallback {
        void onSuccess(SdkPlusConfig sdkPlusConfig, LanguagesConfig languagesConfig);

        void onFailure(Throwable t);
    }

    /**
     * Joins one fetch's SDK and languages results into a single ConfigCallback. Both success paths
     * run under sdkLock, so whichever finishes second sees both fields set and reports success.
     * The fields are never reset, so each fetch uses a new instance, as fetchRemoteConfigs does.
     */
    static class ConfigFetcher {
        private SdkPlusConfig sdkPlusConfig;
        private LanguagesConfig languagesConfig;
        private final Object sdkLock = new Object();
        private final Object failureLock = new Object();
        boolean failed = false;
        ConfigCallback callback;

        /**
         * The flag flips from false to true only once under failureLock, so at most one onFailure
         * call gets past this point.
         */
        private void notifyFailure(Throwable e) {
            synchronized (failureLock) {
                if (failed) return;
                failed = true;
            }
            callback.onFailure(e);
        }

        /**
         * Success needs both configs set and no failure recorded.
         */
        private void notifyIfComplete() {
            if (!failed && sdkPlusConfig != null && languagesConfig != null) {
                callback.onSuccess(sdkPlusConfig, languagesConfig);
            }
        }

        void fetch(@NonNull LocalStorage sdkSettings,
                   @NonNull ConfigHandler2 configHandler,
                   Context context,
                   String publisher,
                   String configId,
                   @NonNull AdvertisingIdInfo advertisingId,
                   ConfigCallback sdkCallback) {
            // Set before the requests start, because every result path reports through it.
            this.callback = sdkCallback;
            ConfigManager.fetchConfigs(sdkSettings, configHandler, context, publisher, configId, advertisingId, new ResultCallback<SdkPlusConfig>() {
                @Override
                public void onSuccess(SdkPlusConfig sdkPlus, String url) {
                    synchronized (sdkLock) {
                        // A config rejected below ends the fetch through notifyFailure, and a
                        // later languages success then finds failed set and reports nothing.
                        sdkPlusConfig = sdkPlus;
                        if (sdkPlusConfig == null || sdkPlusConfig.getCoreConfig() == null) {
                            notifyFailure(new Throwable("Failed to parse config"));
                            return;
                        }
                        Gson gson = new Gson();
                        SdkPlusConfigValidator sdkPlusConfigValidator = new SdkPlusConfigValidator();
                        // Turns the parsed config back into JSON with a plain Gson and checks it
                        // with SdkPlusConfigValidator.matchesJson.
                        if (!sdkPlusConfigValidator.matchesJson(gson.toJson(sdkPlusConfig))) {
                            notifyFailure(new Throwable("Sdk plus config is invalid"));
                            return;
                        }
                        notifyIfComplete();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    notifyFailure(t);
                }
            }, new ResultCallback<LanguagesConfig>() {
                @Override
                public void onSuccess(LanguagesConfig languages, String url) {
                    synchronized (sdkLock) {
                        languagesConfig = languages;
                        // A languages config without a languages list counts as a parse failure.
                        if (languagesConfig == null || languagesConfig.getLanguages() == null) {
                            notifyFailure(new Throwable("Failed to parse languages config"));
                            return;
                        }
                        notifyIfComplete();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    notifyFailure(t);
                }
            });
        }
    }
}
