/*
 * Declares the reader-level accessors: placement repository and loader, the publisher API,
 * vignette manager, feed section store and the config objects. Next to them sit app-wide services
 * also found on AppComponent, such as analytics, consent, deep links, preferences, attribution and
 * network speed. ReaderComponentImpl builds the reader-level objects itself and returns the rest
 * from the AppComponent it is given.
 */
package news.readerapp.config;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.consent.ConsentManager;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.settings.FeedSectionStore;
import news.readerapp.vignette.VignetteManager;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.network.NetworkSpeedDetector;

/**
 * Reader-scoped graph. Some getters forward to AppComponent.
 */
public interface ReaderComponent {
    AttributionPrefs getAttributionPrefs();

    AnalyticsCallbacks getAnalyticsTracker();

    ConfigProvider getConfigProvider();

    ConsentManager getConsentManager();

    DeepLinkHandler getDeepLinkHandler();

    AppPreferences getAppPreferences();

    PlacementRepository getPlacementRepository();

    NetworkSpeedDetector getNetworkSpeedDetector();

    TBPublisherApi getPublisherApi();

    VignetteManager getVignetteManager();

    PlacementLoader getPlacementLoader();

    FeedSectionStore getFeedSectionStore();

    AppConfig getAppConfigModel();
}
