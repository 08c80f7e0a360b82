/*
 * Static setters that each assign one of MainActivity's package-private fields (screen size flag,
 * preferences, presenter, analytics, consent manager) directly on a given instance. No value is
 * checked, and each call replaces whatever the field held.
 */
package news.readerapp.view.main.view;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.mvp.base.MainPresenter;
import news.readerapp.consent.ConsentManager;
import news.readerapp.preferences.AppPreferences;

public final class MainActivityFieldSetters {

    public static void setSmallScreen(final MainActivity instance, final boolean val) {
        instance.isSmallScreen = val;
    }

    public static void setPreferences(final MainActivity instance, final AppPreferences val) {
        instance.preferences = val;
    }

    public static void setPresenter(final MainActivity instance, final MainPresenter val) {
        instance.presenter = val;
    }

    public static void setAnalytics(final MainActivity instance, final AnalyticsCallbacks val) {
        instance.analytics = val;
    }

    public static void setConsentManager(final MainActivity instance, final ConsentManager val) {
        instance.consentManager = val;
    }
}
