/*
 * Declares the application-wide accessors that other components read from: context and
 * application, main-thread and background executors, preferences, attribution and consent,
 * analytics, deep links, remote config and localization, network speed detection, init scheduling,
 * user settings, and a media player with its cache data source factory. AppComponentImpl supplies
 * each value. FeedComponentImpl, ReaderComponentImpl and TaboolaComponentImpl each take an
 * instance of this interface through their builders.
 */
package news.readerapp.config;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

import news.readerapp.AppSettings;
import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.consent.ConsentManager;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.remote.config.AppConfigSource;
import news.readerapp.remote.config.localization.LocalizationSource;
import news.readerapp.settings.UserSettingsStore;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.init.InitWorkScheduler;
import news.readerapp.network.NetworkSpeedDetector;

/**
 * Application-wide graph.
 */
public interface AppComponent {
    AttributionPrefs getAttributionPrefs();

    AnalyticsCallbacks getAnalyticsTracker();

    ConsentManager getConsentManager();

    DeepLinkHandler getDeepLinkHandler();

    AppPreferences getAppPreferences();

    LocalizationSource getLocalizationSource();

    Context getContext();

    MainThreadExecutor getMainThreadExecutor();

    NetworkSpeedDetector getNetworkSpeedDetector();

    AppConfigSource getAppConfigSource();

    InitWorkScheduler getInitWorkScheduler();

    UserSettingsStore getUserSettingsStore();

    SimpleExoPlayer getExoPlayer();

    ReaderApplication getApplication();

    com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory getCacheDataSourceFactory();

    BackgroundExecutor getBackgroundExecutor();

    /**
     * Returns the AppSettings instance; in AppComponentImpl it comes from the AppModule-backed
     * SettingsProvider.
     */
    AppSettings getEventBus();
}
