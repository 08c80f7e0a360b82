/*
 * Sets SplashActivity's fields one by one from values the splash component supplies. Each method
 * writes one package-private field of the activity directly. Nothing is checked, so a null
 * argument is stored as null, and the activity must not use a field before its method has run.
 */
package news.readerapp.view.splash.view;

import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.consent.ConsentManager;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.init.InitWorkScheduler;
import news.readerapp.mvp.splash.SplashPresenter;
import news.readerapp.preferences.AppPreferences;

/**
 * Sets SplashActivity's injected fields; DaggerSplashComponent calls one method per field.
 */
public final class SplashActivityInjector {

    private SplashActivityInjector() {
    }

    /**
     * This class can write the field directly because it sits in the same package as
     * SplashActivity, and the field has no access modifier.
     */
    public static void injectPresenter(SplashActivity instance, SplashPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectSettings(SplashActivity instance, AppPreferences settings) {
        instance.settings = settings;
    }

    public static void injectAttribution(SplashActivity instance, AttributionPrefs attribution) {
        instance.attribution = attribution;
    }

    public static void injectWorkScheduler(SplashActivity instance, InitWorkScheduler workScheduler) {
        instance.workScheduler = workScheduler;
    }

    public static void injectDeepLinkHandler(SplashActivity instance, DeepLinkHandler deepLinkHandler) {
        instance.deepLinkHandler = deepLinkHandler;
    }

    public static void injectConsentManager(SplashActivity instance, ConsentManager consentManager) {
        instance.consentManager = consentManager;
    }
}
