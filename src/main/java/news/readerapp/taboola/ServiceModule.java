/*
 * Builds app services on demand from a Context, a BackgroundExecutor, or the app's own
 * AttributionPrefs and AppPreferences. The module has no fields, so each method is a plain factory
 * returning a new object per call, and consumers share an object only if a caller reuses a result.
 * AttributionPrefs is the common input of the deep link handler, the localization source and the
 * config source; AppPreferences joins it for the config source.
 */
package news.readerapp.taboola;

import android.content.Context;

import androidx.annotation.NonNull;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.remote.config.AppConfigSource;
import news.readerapp.remote.config.RemoteAppConfigSource;
import news.readerapp.remote.config.localization.LocalizationRepository;
import news.readerapp.remote.config.localization.LocalizationSource;
import news.readerapp.consent.ConsentManager;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.preferences.AppPreferences;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import news.readerapp.init.InitWorkScheduler;
import news.readerapp.network.NetworkSpeedDetector;

public class ServiceModule {



    DeepLinkHandler provideDeepLinkHandler(@NonNull AttributionPrefs attributionPrefs) {
        return new DeepLinkHandler(attributionPrefs);
    }

    InitWorkScheduler provideInitWorkScheduler(@NonNull Context context) {
        return new InitWorkScheduler(context);
    }


    AttributionPrefs provideAttributionPrefs(@NonNull Context context) {
        return new AttributionPrefs(context);
    }

    AppPreferences providePreferences(@NonNull Context context) {
        return new AppPreferences(context);
    }


    /**
     * Declared to return LocalizationSource but returns a LocalizationRepository, so callers see
     * only the declared type.
     */
    LocalizationSource provideLocalizationSource(@NonNull AttributionPrefs attributionPrefs) {
        return new LocalizationRepository(attributionPrefs);
    }

    NetworkSpeedDetector provideNetworkSpeedDetector(@NonNull Context context) {
        return new NetworkSpeedDetector(context);
    }


    AppConfigSource provideAppConfigSource(@NonNull Context context,
                                           @NonNull AppPreferences appPreferences,
                                           @NonNull AttributionPrefs attributionPrefs) {
        return new RemoteAppConfigSource(context, appPreferences, attributionPrefs);
    }


    /**
     * Returns an AnalyticsTracker under the AnalyticsCallbacks type; the executor it receives goes
     * to the tracker unchanged.
     */
    AnalyticsCallbacks provideAnalytics(@NonNull Context context, @NonNull BackgroundExecutor executor) {
        return new AnalyticsTracker(context, executor);
    }

    ConsentManager provideConsentManager(@NonNull Context context) {
        return new ConsentManager(context);
    }

}
