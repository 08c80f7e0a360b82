/*
 * Holds the components that the SDK+ features share and drives core startup. The constructor
 * builds storage, the ExceptionReporter and the ConfigManager, then installs a frequent-crash
 * exception handler on the worker executor, based on whatever config is cached.
 * initWithPublisherInfo stores the publisher identity and either applies a valid cached config at
 * once and refreshes it, or fetches the config on the main executor. Both paths end in
 * applyConfigs, which validates the core config, fills the localization fields, schedules
 * refreshes, sets initialized and calls back. Until that succeeds, sdkPlusConfig, publisherName
 * and localizationStrings are null.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.cyratra.android.PublisherInfo;
import com.cyratra.android.SdkCore;
import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.events.TaboolaMobileEvent;
import com.cyratra.android.monitor.MonitorHelper2;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.common.callbacks.HandlerRegistry;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;
import com.cyratra.android.plus.core.kill_switch.FrequentCrashExceptionHandler;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.State;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Core class of the Sdk plus.
 * Responsible to hold the items common to all features, such as config and localStorage
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SdkPlusCore extends SdkPlusComponents {

    /**
     * base context of the App
     */
    private final Context context;

    private final ExecutorProvider executors;

    private static final String TAG = "b0";
    /**
     * Core local storage. The ExceptionReporter reads config JSON from it, ConfigManager receives
     * it, it holds the config id, and it is passed to each refresh scheduling call.
     */
    private final CoreLocalStorage networkManager;
    private final RefreshScheduler refreshScheduler;
    private final LocalStorage localStorage;
    private final SdkCore sdkCore;
    private final ConfigManager configManager;
    private final Gson gson;

    //data received from the config
    private SdkPlusConfig sdkPlusConfig;

    private String publisherName;

    /**
     * Passed to the frequent-crash handler; applyConfigs also uses it to dispatch the notification
     * config refresh event.
     */
    private final ExceptionReporter notificationsHelper;
    /**
     * Set at most once, on the worker thread, and only when the cached or default config enables
     * frequent-crash blocking; it stays null otherwise.
     */
    private FrequentCrashExceptionHandler killSwitch;
    private final HandlerRegistry eventsManager;
    private LocalizationStrings localizationStrings;
    /**
     * Set to true in applyConfigs before the success callback runs, so isInitialized is already
     * true inside onSuccess.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final MonitorHelper2 monitor;

    /**
     * The order of steps matters: the executors exist before the last step uses the worker
     * executor, and networkManager is built before the ExceptionReporter and ConfigManager that
     * take it. The ExceptionReporter receives this while the constructor is still running.
     */
    public SdkPlusCore(@NonNull Context context, @NonNull SdkCore sdkCore,
                       @NonNull RefreshScheduler refreshScheduler, @NonNull HandlerRegistry eventSender,
                       @NonNull MonitorHelper2 monitor) {
        this.sdkCore = sdkCore;
        this.refreshScheduler = refreshScheduler;
        this.eventsManager = eventSender;
        this.context = context;
        this.monitor = monitor;
        executors = new ExecutorProvider();

        localStorage = new LocalStorage(context);
        networkManager = new CoreLocalStorage(context);
        notificationsHelper = new ExceptionReporter(this, networkManager);
        configManager = new ConfigManager(context, localStorage, eventsManager, getAdvertisingIdInfo(),
                networkManager);
        gson = new Gson();

        // Load local config to define frequent crash kill switch
        executors.getWorkerExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions are logged and swallowed, so startup goes on without the
                // frequent-crash handler.
                try {
                    initUncaughtExceptionHandler();
                } catch (Exception e) {
                    Logger.exception(TAG, "error while initSdkPlusUncaughtExceptionHandler", e);
                }
            }
        });
    }

    /**
     * When no cached SdkPlusConfig is available, a default FrequentCrashBlockConfig decides
     * whether blocking is enabled. The handler is created on this worker thread but registered on
     * the main thread through the main executor.
     */
    @WorkerThread
    private void initUncaughtExceptionHandler() {

        FrequentCrashBlockConfig frequentCrashBlockConfig = null;

        Pair<SdkPlusConfig, LanguagesConfig> cachedConfigs = configManager.getValidCachedConfigs(false);
        if (cachedConfigs != null && cachedConfigs.first != null) {
            frequentCrashBlockConfig = cachedConfigs.first.getCoreConfig().getKillSwitch().getFrequentCrashBlockConfig();
        } else {
            frequentCrashBlockConfig = new FrequentCrashBlockConfig();
        }

        // The killSwitch null check stops a second call from creating or registering another
        // handler.
        if (frequentCrashBlockConfig.isFrequentCrashBlockEnabled() && killSwitch == null) {
            killSwitch = new FrequentCrashExceptionHandler(context, frequentCrashBlockConfig,
                    notificationsHelper);
            executors.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    sdkCore.registerExceptionHandler(killSwitch);
                }
            });
        }
    }

    /**
     * Validation serializes the core config with Gson and checks the JSON with
     * CoreConfigValidator. A thrown exception is wrapped and passed to onError, and a false result
     * gives a separate invalid-config error; nothing is stored in either case.
     */
    private void applyConfigs(SdkPlusConfig sdkPlusConfig, LanguagesConfig languagesConfig,
                              ConfigCallback callback) {
        boolean isValid;
        try {
            isValid = new CoreConfigValidator().matchesJson(gson.toJson(sdkPlusConfig.getCoreConfig()));
        } catch (Exception e) {
            Logger.error(TAG, "core init failed " + e);
            callback.onError(new Exception("error while parsing/validating config ", e));
            return;
        }

        if (isValid) {
            this.sdkPlusConfig = sdkPlusConfig;
            this.publisherName = LocalizationResolver.resolveLocalizedString(localStorage, context, languagesConfig);
            localStorage.setConfigVariant(sdkPlusConfig.getCoreConfig().getConfigVariant());

            // The language code is upper-cased, e.g. "en" becomes "EN", then matched together with
            // the country code against the configured localization strings.
            String deviceLanguage = Locale.getDefault().getLanguage().toUpperCase();
            String deviceCountry = TBDeviceInfoUtil.getCountryCode(localStorage, context);

            localizationStrings = LocalizationResolver.findBestMatch(
                    sdkPlusConfig.getLocalizationStrings(), deviceLanguage, deviceCountry
            );
            // Runs after the new config is in place. It dispatches an event when the stored
            // previous and current config JSON differ or either one is empty.
            notificationsHelper.refreshNotificationConfig();

            // Schedule the refresh with the configured interval
            long defaultTimer = sdkPlusConfig.getCoreConfig().getConfigRefreshJobTriggerIntervalMs();
            // Re-arms the refresh job with the interval from the config just applied; flushEvents
            // does the same.
            refreshScheduler.scheduleRefresh(context, networkManager, defaultTimer);

            initialized.set(true);
            callback.onSuccess(this);
        } else {
            callback.onError(new Exception("SDK+ Core config is invalid"));
        }
    }

    /**
     * A successful remote fetch goes to applyConfigs, which makes the final callback; a failure
     * goes straight to onError.
     */
    private void fetchConfigs(@NonNull SdkPlusPublisherInfo publisherInfo, @NonNull ConfigCallback callback) {

        configManager.fetchRemoteConfigs(publisherInfo.getPublisherName(),
                publisherInfo.getConfigId(), new ConfigManager.ConfigCallback() {
                    @Override
                    public void onSuccess(SdkPlusConfig config, LanguagesConfig languagesConfig) {
                        applyConfigs(config, languagesConfig, callback);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        callback.onError(throwable);
                    }
                });

    }

    /**
     * Initialize the Sdk plus core.
     * Applies the cached config or fetches the config from the server.
     */
    void initWithPublisherInfo(@NonNull SdkPlusPublisherInfo publisherInfo, @NonNull ComponentInitializer componentInitializer, @NonNull ConfigCallback callback) {
        // Component initialization comes first and runs only when the initializer reports itself
        // enabled.
        if (componentInitializer.isEnabled(context)) {
            componentInitializer.initialize(context);
        }

        // the monitor may override the publisher name and config id
        if (monitor.isMonitorEnabled(context)) {
            // The override is written into the caller's publisherInfo, so the storage writes below
            // and fetchConfigs use the monitor's name and config id.
            androidx.core.util.Pair<String, String> identity = monitor.getPublisherDetails(publisherInfo);
            publisherInfo.setPublisherName(identity.first);
            publisherInfo.setConfigId(identity.second);
            if (monitor.shouldClearConfig()) {
                getEventSender().getConfigHandler().close();
            }
        }

        //Set user tracking data
        localStorage.setUserUnifiedId(publisherInfo.getExtraKey());
        localStorage.setPublisher(publisherInfo.getPublisherName());
        // Written with the current time on every call of this method.
        localStorage.setFirstAppStartTime(System.currentTimeMillis());
        networkManager.setConfigId(publisherInfo.getConfigId());

        //cache logic
        Pair<SdkPlusConfig, LanguagesConfig> cachedConfigs = configManager.getValidCachedConfigs(true);
        // The cached path needs both configs and runs on the calling thread, so the callback may
        // fire before this method returns. Otherwise fetchConfigs is posted to the main executor
        // and the callback comes later.
        if (cachedConfigs != null && cachedConfigs.first != null && cachedConfigs.second != null) {
            //apply cached configs
            applyConfigs(cachedConfigs.first, cachedConfigs.second, callback);
            //refresh configs
            configManager.refreshConfigs();
        } else {
            //configs missing (no cached configs), fetch from server
            executors.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    fetchConfigs(publisherInfo, callback);
                }
            });
        }

    }

    boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Stores optOut through setLastWidgetFeatureStateFromRemote; getHomeScreenEnabled reads it
     * back through getLastWidgetFeatureStateFromRemote.
     */
    void setPrivacyOptOut(Boolean optOut) {
        localStorage.setLastWidgetFeatureStateFromRemote(optOut);
    }


    @Override
    public AdvertisingIdInfo getAdvertisingIdInfo() {
        return sdkCore.getAdvertisingIdInfo();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public ConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public SdkPlusConfig getSdkPlusConfig() {
        return sdkPlusConfig;
    }

    @Override
    public ExecutorProvider getExecutorHolder() {
        return executors;
    }

    @Override
    public HandlerRegistry getEventSender() {
        return eventsManager;
    }

    @Override
    public LocalStorage getConfigStore() {
        return localStorage;
    }

    /**
     * The API key and publisher name come from applyConfigs. Before it succeeds the null config
     * throws, and, like any failure here, this is logged and the events are not reported.
     */
    @Override
    public void trackEvents(TaboolaMobileEvent... mobileEvents) {
        try {
            String apiKey = sdkPlusConfig.getCoreConfig().getTaboolaApiKey();
            PublisherInfo publisherInfo = new PublisherInfo(publisherName).setApiKey(apiKey);
            sdkCore.reportEvents(publisherInfo, mobileEvents);
        } catch (Exception e) {
            Logger.exception(TAG, "reportMobileEvent | can't report mobile event " + e, e);
        }
    }

    /**
     * Only reschedules the refresh job with the configured interval. It reads sdkPlusConfig
     * without a null check, so it throws NullPointerException if called before applyConfigs
     * succeeds.
     */
    @Override
    public void flushEvents() {
        long defaultTimer = sdkPlusConfig.getCoreConfig().getConfigRefreshJobTriggerIntervalMs();
        refreshScheduler.scheduleRefresh(context, networkManager, defaultTimer);
    }

    public ExceptionReporter getNotificationsHelper() {
        return notificationsHelper;
    }

    Boolean getHomeScreenEnabled(){
        return localStorage.getLastWidgetFeatureStateFromRemote();
    }

    /**
     * Get the localized strings matched to the device language and country.
     * Returns null if not initialized.
     */
    public LocalizationStrings getLocalizationStrings() {
        return localizationStrings;
    }

    /**
     * Get the publisher name.
     * Returns null if not initialized.
     */
    public String getPublisherName() {
        return publisherName;
    }

    public MonitorHelper2 getMonitor() {
        return monitor;
    }

    State getNetworkState(){
        return sdkCore.getNetworkManager().getState();
    }
}
