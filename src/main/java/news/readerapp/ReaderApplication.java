/*
 * Boots the app process and keeps its process-wide state. onCreate builds the core dependency
 * component, preferences, analytics, image loading, attribution and Mobile Ads in a fixed order,
 * then waits for the first app config value before starting TaboolaSdkPlus. The static component
 * graph grows in stages: initDataComponent builds the data component from config, and the SDK
 * success callbacks build the notification and hot keywords components. Activity lifecycle
 * callbacks and a process lifecycle observer share the session flags and the started-activity set
 * to decide whether each return to the foreground is reported as an app start or a resume. Weak
 * references track the main and additional feed activities without holding them strongly.
 */
package news.readerapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;
import com.squareup.picasso.Picasso;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.android.plus.core.SdkPlusCallback;
import com.cyratra.android.plus.core.SdkPlusPublisherInfo;
import com.cyratra.android.plus.core.SdkPlusStorageHelper;
import com.cyratra.android.plus.core.HotKeywordsHandlerBase;
import com.cyratra.android.plus.core.ConfigEditor;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.utils.SdkDetailsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.attribution.PreferenceActions;
import news.readerapp.locale.LocaleUtils;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.di.providers.ConfigHolder;
import news.readerapp.config.AppComponent;
import news.readerapp.config.AppComponentImpl;
import news.readerapp.config.FeedComponent;
import news.readerapp.config.FeedComponentImpl;
import news.readerapp.config.ReaderComponent;
import news.readerapp.config.ReaderComponentImpl;
import news.readerapp.config.TaboolaComponent;
import news.readerapp.config.TaboolaComponentImpl;
import news.readerapp.taboola.AppModule;
import news.readerapp.taboola.NotificationModule;
import news.readerapp.taboola.TaboolaManager;
import news.readerapp.taboola.TaboolaModule;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.data.config.model.LocaleInfo;
import news.readerapp.data.config.model.SdkPlusConfig2;
import news.readerapp.fonts.CrashlyticsTree;
import news.readerapp.utils.app.AppUtils;
import news.readerapp.view.main.view.AdditionalFeedActivity;
import news.readerapp.view.main.view.MainActivity;

/**
 * Class storing the Application state that persists across Configuration changes.
 */
public class ReaderApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Name handed to the init work scheduler by logTaboolaNotification.
     */
    private static final String taboolaNotificationTag = "Taboola Notification";
    private static final String TAG = ReaderApplication.class.getSimpleName();
    private static final String FEATURE_INIT_SUCCESS_LOG = "Scheduled notifications initialization is successful";
    private static final String FEATURE_INIT_FAILED_LOG = "Scheduled notifications initialization is failed";
    private static final String FEATURE_INIT_PUSH_SUCCESS_LOG = "Push notifications initialization is successful";
    private static final String FEATURE_INIT_PUSH_FAILED_LOG = "Push notifications initialization is failed";
    /**
     * Static session flags, reset to false in onCreate. pendingSessionReset makes the next return
     * from background report an app start instead of a resume. sessionStarted suppresses repeat
     * resume events until stopped() clears it.
     */
    public static boolean pendingSessionReset = false;
    /**
     * Set true on every configuration change; nothing in this class clears it.
     */
    public static boolean configChanged = false;
    public static boolean sessionStarted = false;
    /** Set when an article link was handed to another app. */
    public static boolean externalLinkOpened = false;
    /**
     * The graph is built in stages: coreComponent in onCreate, dataComponent through
     * initDataComponent, and taboolaComponent and hotKeywordsComponent from SDK success callbacks.
     * Their getters return null until their stage has run.
     */
    private static AppComponent coreComponent;
    public static ReaderComponent dataComponent;
    private static FeedComponent taboolaComponent;
    private static TaboolaComponent hotKeywordsComponent;
    private static Map<String, String> customParams = new HashMap<>();
    private static String currentScreen = "";
    /**
     * Local class names of the activities currently started. A size of one right after an add
     * marks the first visible activity after all were stopped. Because this is a set, two started
     * instances of the same class share one entry, and stopping either removes it.
     */
    private Set<String> startedActivities;
    private AnalyticsTracker analytics;
    /**
     * Set in onCreate so that the first activity start of a fresh process is reported as an app
     * start whatever the set size; it is cleared on that start.
     */
    private boolean firstStartPending = false;
    private AppPreferences appSettings;
    private AttributionPrefs userPreferences;
    /**
     * Started in onCreate and not stopped in this class; getStartupTrace hands it out so a caller
     * can stop it.
     */
    private Trace startupTrace;
    /**
     * Weak references, so these activities can still be collected; readers must expect null.
     */
    private WeakReference<Context> mainActivityContext;
    private WeakReference<AdditionalFeedActivity> additionalFeedActivity;
    private Observer<AppConfig> configObserver;
    private MutableLiveData<AppConfig> appConfigLiveData;
    
    public ReaderApplication() {
        this.startedActivities = new HashSet<>();
    }
    
    /**
     * True while the process lifecycle is at least STARTED, which ProcessLifecycleOwner reaches
     * once any activity of the app is started.
     */
    public static boolean isAppForeground() {
        return ProcessLifecycleOwner.get()
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }

    /**
     * True for the light theme (stored 1, MODE_NIGHT_NO, or the system's day), as every caller
     * reads it: the config's "light" colour scheme, the light status bar, dark text on videos.
     */
    public static boolean isDarkModeEnabled() {
        // Stored 1 returns true and 2 returns false. Any other value, for example 0, falls back to
        // the system night bit: a system in day mode gives true, one in night mode gives false.
        int nightMode = getCoreComponent().getUserSettingsStore().getSelectedTheme();
        int uiMode;
        if (nightMode == 1) {
            return true;
        }
        if (nightMode == 2) {
            return false;
        }
        // Resources.getSystem() reads the system configuration rather than an activity's, so this
        // fallback follows the device setting.
        uiMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_NO;
    }

    public static void applyNightMode(int mode, boolean invalidateTheme) {
        // When invalidateTheme is set, a different mode is applied first so the final one forces a theme refresh.
        if (mode == 1) {
            if (invalidateTheme) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (mode == 2) {
            if (invalidateTheme) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            if (invalidateTheme) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    private void observeAppConfig() {
        appConfigLiveData = coreComponent.getEventBus().getConfigLiveData();
        configObserver = new Observer<AppConfig>() {
            @Override
            public void onChanged(AppConfig appConfig) {
                // observeForever has no lifecycle owner, so the observer removes itself on its
                // first value. SDK Plus is therefore initialised only once per process, from the
                // first config that is delivered.
                appConfigLiveData.removeObserver(this);
                // This dereferences the data component, so initDataComponent must have run before
                // the first config value reaches this observer.
                SdkPlusConfig2 sdkPlusConfig = getDataComponent().getConfigProvider().getSdkPlusConfig();
                String configIdQA = sdkPlusConfig.getConfigId();
                String publisherIdQA = sdkPlusConfig.getPublisherId();
                // A non-empty id from the SDK Plus config wins; an empty or null one falls back to
                // the id stored in AttributionPrefs. Example: config id "" with a stored id uses
                // the stored id.
                String finalConfigId = TextUtils.isEmpty(configIdQA) ? userPreferences.getConfigId() : configIdQA;
                String finalPubId = TextUtils.isEmpty(publisherIdQA) ? userPreferences.getPublisherId() : publisherIdQA;
                initTaboolaPlus(finalConfigId, finalPubId);
            }
        };
        appConfigLiveData.observeForever(configObserver);
    }

    public static void putCustomParam(String key, Object value) {
        // Values are stored as String.valueOf(value), so null becomes "null", and a repeated key
        // overwrites the earlier value.
        if (customParams != null) {
            customParams.put(key, String.valueOf(value));
        }
    }

    public static AppComponent getCoreComponent() {
        return coreComponent;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleUtils.applyLocale becomes this application's base, so its
        // configuration is what the application's resources resolve against.
        super.attachBaseContext(LocaleUtils.applyLocale(base));
    }

    @Nullable
    public Context getMainActivityContext() {
        // Null when no MainActivity has been created, after it was destroyed, or once the garbage
        // collector has cleared the reference.
        return mainActivityContext != null && mainActivityContext.get() != null ? mainActivityContext.get() : null;
    }

    /**
     * The live MainActivity when there is one (so activities start in its task), else this
     * application.
     */
    @NonNull
    public Context getCurrentContext() {
        Context mainContext = getMainActivityContext();
        return mainContext != null ? mainContext : this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only MainActivity is tracked, and a newer instance replaces the reference.
        // onActivityDestroyed clears it so getCurrentContext stops handing out that activity.
        if (activity instanceof MainActivity) {
            mainActivityContext = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The activity is added before the checks, so the size below includes it.
        startedActivities.add(activity.getLocalClassName());
        // Example: on a cold launch, firstStartPending is true, so an app start is tracked and the
        // flag cleared. Back from the home screen later, the set was emptied by the stops, this
        // start makes the size 1, and without a pending reset a resume is tracked only if
        // stopped() had cleared sessionStarted.
        if (firstStartPending) {
            if (analytics != null) {
                analytics.trackAppStarted();
            }

            firstStartPending = false;
        } else {
            // A size above one means another activity is already started, so moving between
            // screens reports nothing.
            if (startedActivities.size() == 1) {
                if (pendingSessionReset) {
                    analytics.trackAppStarted();

                    pendingSessionReset = false;
                } else {
                    if (!sessionStarted) {
                        analytics.trackAppResumed(activity.getLocalClassName());
                    }
                    sessionStarted = true;
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The additional feed activity is held weakly, and only between resume and pause, so the
        // field is non-null only while that activity is in the foreground.
        if (activity instanceof AdditionalFeedActivity) {
            additionalFeedActivity = new WeakReference<>((AdditionalFeedActivity) activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof AdditionalFeedActivity) {
            if (additionalFeedActivity != null) {
                additionalFeedActivity.clear();
                additionalFeedActivity = null;
            }
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity.getLocalClassName()); // Update information about activity stopped.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity && mainActivityContext != null) {
            mainActivityContext.clear();
            mainActivityContext = null;
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configChanged = true;
    }

    public static void setCurrentScreen(String screen) {
        currentScreen = screen;
    }

    private void initCoreComponent(@NonNull ReaderApplication application) {
        coreComponent = AppComponentImpl.builder()
                .appModule(new AppModule(application))
                .build();
    }

    @Override
    public void onCreate() {
        // Order matters here. The core component must exist before analytics and settings are
        // read. appSettings and analytics must exist before recordFirstOpenTime. userPreferences
        // must exist before observeAppConfig, whose observer reads it.
        Trace onCreateTrace = FirebasePerformance.startTrace("readerApplication_onCreate_trace");
        super.onCreate();
        startupTrace = FirebasePerformance.getInstance().newTrace("readerApplication_startupUntilFirstStoryLoad_trace");
        startupTrace.start();
        initCoreComponent(this);
        analytics = (AnalyticsTracker) coreComponent.getAnalyticsTracker();
        appSettings = new AppPreferences(getApplicationContext());
        recordFirstOpenTime();
        userPreferences = new AttributionPrefs(getApplicationContext());
        // The flag is reset right after SDK Plus storage is wiped, so the wipe happens on one
        // launch only, until the flag is set again.
        if (appSettings.shouldClearSdkPlusCache()) {
            Trace clearCacheTrace = FirebasePerformance.getInstance().newTrace("readerApplication_clearSdkPlusCache_trace");
            clearCacheTrace.start();
            SdkPlusStorageHelper.clearAllLocalStorage(getApplicationContext());
            appSettings.setShouldClearSdkPlusCache(false);
            clearCacheTrace.stop();
        }
        timber.log.Timber.i("onCreate");
        // These flags must be set before the lifecycle callbacks are registered below, because
        // onActivityStarted reads them.
        this.firstStartPending = true;
        pendingSessionReset = false;
        sessionStarted = false;
        // The stored theme is set as the AppCompat default before any activity exists, so the
        // first activity starts in that mode.
        applyNightMode(coreComponent.getUserSettingsStore().getSelectedTheme(), false);
        PreferenceActions.resetVersionedConfigKey(getApplicationContext());
        // Init work is scheduled only when a Firebase config key is stored and the network reports
        // a connection; otherwise nothing is scheduled on this launch.
        if(!TextUtils.isEmpty(userPreferences.getFirebaseConfigKey()) && getCoreComponent().getNetworkSpeedDetector().isConnected()){
            logTaboolaNotification();
        }
        MobileAds.initialize(this);
        initLibraries();
        initPicasso();
        registerActivityLifecycleCallbacks(this);

        // The process lifecycle observer routes the app-wide ON_STOP to stopped().
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        observeAppConfig();
        finishStartup();
        onCreateTrace.stop();
    }

    public Trace getStartupTrace() {
        return this.startupTrace;
    }

    public void logTaboolaNotification() {
        getCoreComponent().getInitWorkScheduler().schedule(taboolaNotificationTag);
    }

    private void recordFirstOpenTime() {
        // Records the time only once: when AppUtils allows it and no time is stored yet. The
        // stored value is read back, so the user property matches what was saved.
        if (AppUtils.shouldRecordFirstOpen(getApplicationContext())
            && TextUtils.isEmpty(appSettings.getCustomFirstOpenTime())) {
            appSettings.setCustomFirstOpenTime();

            HashMap<String, String> properties = new HashMap<>();
            properties.put("custom_first_open_time", appSettings.getCustomFirstOpenTime());
            analytics.setFirebaseUserProperties(properties);
        }
    }

    private void initLibraries() {
        Trace initLibTrace = FirebasePerformance.getInstance().newTrace("readerApplication_initializeLibraries_trace");
        initLibTrace.start();
        FirebaseApp.initializeApp(this);
        // Planting happens here, so Timber calls made earlier in onCreate, such as the "onCreate"
        // log, do not reach this tree.
        timber.log.Timber.plant(new CrashlyticsTree());
        setCrashlyticsKeys();
        initAppsFlyer();
        initLibTrace.stop();
    }

    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                timber.log.Timber.i("onInstallConversionDataLoaded conversionData received successfully");

                // Each value is stringified with String.valueOf, so a Boolean true becomes "true"
                // and null becomes "null".
                final Map<String, String> conversionDataParams = new HashMap<>();
                for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                    conversionDataParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                // Only a first launch is reported. Boolean.parseBoolean accepts "true" in any
                // letter case and treats anything else, including null, as false, so later
                // launches send nothing.
                if (!conversionDataParams.isEmpty()
                        && conversionDataParams.containsKey("is_first_launch")
                        && Boolean.parseBoolean(conversionDataParams.get("is_first_launch"))) {
                    analytics.sendUserProperties(conversionDataParams);
                    analytics.trackFirstRun(conversionDataParams);
                }
            }

            @Override
            public void onConversionDataFail(String error) {
                timber.log.Timber.e(new Throwable(error));
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String error) {
            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().start(this);
    }

    private void setCrashlyticsKeys() {
        FirebaseCrashlytics.getInstance().setCustomKey("Branch", "releaseVersion/2.11.0");
        FirebaseCrashlytics.getInstance().setCustomKey("Commit", "189df454");
    }

    private void initPicasso() {
        try {
            Picasso.Builder builder = new Picasso.Builder(getApplicationContext());

            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                    // A null exception gives an empty message; the failed URI goes with it to
                    // analytics and to the debug log.
                    String error = (exception != null) ? exception.getMessage() : "";
                    analytics.trackImageLoadFailed(uri.toString(), error);
                    timber.log.Timber.d("Picasso Image load failed:: " + uri + ", with exception: " + error);
                }
            });

            // Picasso accepts one singleton and throws if one is already installed. The catch
            // below only logs, so the existing instance stays in use.
            Picasso.setSingletonInstance(builder.build());
        } catch (Exception e) {
            timber.log.Timber.d("Unable to create singleton object for picasso: ");
        }
    }

    private void finishStartup() {
    }

    private void initTaboolaPlus(@NonNull String configId, @NonNull String publisherName) {
        Trace initTaboolaTrace = FirebasePerformance.getInstance().newTrace("readerApplication_initTaboolaPlus_trace");
        initTaboolaTrace.start();
        if (TextUtils.equals("release", "qa"))
            com.cyratra.android.utils.Logger.setLogLevel(3);

        // A selected country with a non-empty ISO code forces the SIM country used by the SDK;
        // with no selection, nothing is forced.
        LocaleInfo localeInfo = appSettings.getSelectedCountry();
        String simCountry = localeInfo != null ? localeInfo.getIsoCountry() : null;
        if (!TextUtils.isEmpty(simCountry))
            SdkDetailsHelper.forceSimCountryCode(simCountry, "YOUR_SIM_COUNTRY_OVERRIDE_KEY");

        SdkPlusPublisherInfo publisherInfo = new SdkPlusPublisherInfo();
        publisherInfo.setConfigId(configId);
        publisherInfo.setPublisherName(publisherName);
        // Each callback receives the feature it concerns, so the switches below handle every
        // requested feature separately.
        publisherInfo.setActiveFeatures(CoreFeature.PUSH_NOTIFICATIONS,
                CoreFeature.SCHEDULED_NOTIFICATIONS,
                CoreFeature.APP_WIDGET, CoreFeature.HOME_SCREEN_NEWS,
                CoreFeature.HOT_KEYWORDS, CoreFeature.RE_ENGAGED_NOTIFICATION);

        TaboolaSdkPlus.init(publisherInfo, new SdkPlusCallback() {
            @Override
            public void onSuccess(TaboolaSdkPlus sdkPlus, CoreFeature coreFeature) {
                switch (coreFeature) {
                    case SCHEDULED_NOTIFICATIONS:
                        logFeatureStatus(FEATURE_INIT_SUCCESS_LOG);
                        // The notification component reads the showMoreNotification list that
                        // initDataComponent saved, so that map must be stored before this feature
                        // succeeds.
                        initTaboolaComponent(TaboolaSdkPlus.getScheduledNotificationManager());
                        taboolaComponent.getNotificationToggle().onNotificationsChanged();
                        break;
                    case PUSH_NOTIFICATIONS:
                        logFeatureStatus(FEATURE_INIT_PUSH_SUCCESS_LOG);
                        break;
                    case APP_WIDGET:
                        logFeatureStatus("Home Screen Widget initialization is successful");
                        break;
                    case HOME_SCREEN_NEWS:
                        logFeatureStatus("Home Screen News initialization is successful");
                        break;
                    case HOT_KEYWORDS:
                        logFeatureStatus("Hot keywords  initialization is successful");
                        initHotKeywordsComponent(TaboolaSdkPlus.getHotKeywordsManager());
                        // setValue publishes the hot keywords manager to LiveData observers.
                        // LiveData requires setValue on the main thread, while the failure branch
                        // uses postValue.
                        coreComponent.getEventBus().getTaboolaDataLiveData().setValue(TaboolaSdkPlus.getHotKeywordsManager());
                        break;
                    case RE_ENGAGED_NOTIFICATION:
                        // The re-engaged manager gets the app's notification icon before it is
                        // published to observers.
                        com.cyratra.android.plus.notifications.reEngaged.listener reEngageManager = (com.cyratra.android.plus.notifications.reEngaged.listener) TaboolaSdkPlus.getReEngagedNotificationManager();
                        reEngageManager.setNotificationIcon(R.drawable.ic_notification_icon);
                        coreComponent.getEventBus().getTaboolaResultLiveData().setValue(reEngageManager);
                        logFeatureStatus("Re engaged notification initialization is successful");
                    default:
                        break;
                }
                initTaboolaTrace.stop();
            }

            @Override
            public void onFailure(CoreFeature coreFeature, Throwable throwable) {
                // Failures are not rethrown. Apart from logFeatureStatus, only the hot keywords
                // failure reaches observers, by posting its message to the message LiveData.
                switch (coreFeature) {
                    case SCHEDULED_NOTIFICATIONS: {
                        logFeatureStatus(FEATURE_INIT_FAILED_LOG);
                        String tag = TAG;
                        String message = "onFeatureInitFailed: " + throwable.getMessage();
                        break;
                    }
                    case PUSH_NOTIFICATIONS: {
                        logFeatureStatus(FEATURE_INIT_PUSH_FAILED_LOG);
                        String tag = TAG;
                        String message = "onFeatureInitFailed: " + throwable.getMessage();
                        break;
                    }
                    case APP_WIDGET: {
                        logFeatureStatus("Home Screen Widget initialization is failed");
                        String tag = TAG;
                        String message = "onFeatureInitFailed: " + throwable.getMessage();
                        break;
                    }
                    case HOME_SCREEN_NEWS: {
                        logFeatureStatus("Home Screen News initialization is failed");
                        String tag = TAG;
                        String message = "onFeatureInitFailed: " + throwable.getMessage();
                        break;
                    }
                    case HOT_KEYWORDS: {
                        logFeatureStatus("Hot keywords initialization is failed");
                        coreComponent.getEventBus().getMessageLiveData().postValue(throwable.getMessage());
                        String tag = TAG;
                        String message = "onFeatureInitFailed: " + throwable.getMessage();
                        break;
                    }
                    case RE_ENGAGED_NOTIFICATION: {
                        logFeatureStatus("Re engaged notification initialization is failed");
                        String tag = TAG;
                        String message = "onFeatureInitFailed: " + throwable.getMessage();
                        break;
                    }
                    default:
                        break;
                }
                initTaboolaTrace.stop();
            }
        });
    }

    private void logFeatureStatus(String message) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopped() {
        try {
            sessionStarted = false;
            this.analytics.trackAppBackground();
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }

    }

    public static ReaderComponent getDataComponent() {
        return dataComponent;
    }

    /**
     * Analytics events are held back until the config, which carries the sampling rates, has
     * built the data component.
     */
    public static boolean isAnalyticsReady() {
        return dataComponent != null;
    }

    public static FeedComponent getTaboolaComponent() {
        return taboolaComponent;
    }

    public static String getCurrentScreen() {
        return currentScreen;
    }

    public static TaboolaComponent getHotKeywordsComponent() {
        return hotKeywordsComponent;
    }

    public void initDataComponent(@NonNull ConfigProvider configProvider, @Nullable String referrer) {
        // The stories whose card asks for it offer notifications of their category: stored under the
        // title their switch names the category by, before the scheduled notifications take them up.
        HashMap<String, String> showMoreNotification = new HashMap<>();
        // Only cards in the "explore" template count, and the title is both key and value, so
        // cards with the same title collapse into one entry.
        for (FeedCardConfig card : configProvider.getFeedConfig().getCategoryItemsOrderTemplate("explore")) {
            if (card.isShowMoreNotification()) {
                showMoreNotification.put(card.getTitle(), card.getTitle());
            }
        }
        // The map is saved before the component is built, because initTaboolaComponent later reads
        // it back through appSettings.
        appSettings.setShowMoreNotification(showMoreNotification);
        // Replaces any earlier data component; from here on isAnalyticsReady returns true.
        dataComponent = ReaderComponentImpl.builder()
                .appComponent(getCoreComponent())
                .configHolder(new ConfigHolder(configProvider))
                .taboolaManager(new TaboolaManager(referrer))
                .build();
    }

    public void initHotKeywordsComponent(HotKeywordsHandlerBase hotKeywordsManager) {
        // Each call replaces the static component, so getHotKeywordsComponent returns the one
        // built by the latest successful callback.
        hotKeywordsComponent = TaboolaComponentImpl.builder()
                .appComponent(getCoreComponent())
                .taboolaModule(new TaboolaModule(hotKeywordsManager))
                .build();
    }
    public void initTaboolaComponent(ConfigEditor scheduledNotificationManager){
        // Also replaced on each call; the notification module takes the showMoreNotification list
        // that initDataComponent stored.
        taboolaComponent = FeedComponentImpl.builder()
                .appComponent(getCoreComponent())
                .notificationModule(new NotificationModule(scheduledNotificationManager, appSettings.getShowMoreNotificationList()))
                .build();
    }
}
