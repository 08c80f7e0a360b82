/*
 * Each setter writes one dependency into a package-private field of StoriesFragment, which is why
 * this class lives in the same package. The fields must be set before fetchData, which calls the
 * presenter, and before any article is opened, which uses the vignette manager. Nothing here
 * checks its argument, so a null is stored as given.
 */
package news.readerapp.view.main.view.category.view.stories;

import com.cyratra.android.api.TBPublisherApi;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.consent.ConsentManager;
import news.readerapp.view.main.view.feed.StoryView;
import news.readerapp.vignette.VignetteManager;

/**
 * Sets the fragment's injected fields; all run before fetchData, which uses them.
 */
public final class StoriesFragmentInjector {
    /**
     * The presenter that fetchData and onRetry ask to reload, and that onNotificationOpened
     * reports the opened position to.
     */
    public static void setPresenter(StoriesFragment target, StoryView presenter) {
        target.presenter = presenter;
    }

    public static void setConsentManager(StoriesFragment target, ConsentManager consentManager) {
        target.consentManager = consentManager;
    }

    public static void setAnalytics(StoriesFragment target, AnalyticsCallbacks analytics) {
        target.analytics = analytics;
    }

    public static void setAttributionPrefs(StoriesFragment target, AttributionPrefs prefs) {
        target.attributionPrefs = prefs;
    }

    public static void setVignetteManager(StoriesFragment target, VignetteManager vignetteManager) {
        target.vignetteManager = vignetteManager;
    }

    public static void setPublisherApi(StoriesFragment target, TBPublisherApi publisherApi) {
        target.publisherApi = publisherApi;
    }
}
