/*
 * Loads the app's configuration from Firebase Remote Config, parses it into a ConfigRoot and
 * applies the analytics sampling settings it carries. loadAppConfig derives the key and applies
 * the settings, then chains through onFetchComplete, which activates the stored values, to
 * onActivateComplete. That method reads and parses the JSON under the key, saves the publisher,
 * switches performance collection, reports success and then calls applyConfig. Failures at each
 * step report onError with the key and a string-resource message. cacheKey is shared state: each
 * loadAppConfig call overwrites it, and the callbacks read it when they run.
 */
package news.readerapp.remote.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newsplace.app.R;

import java.util.Random;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.AnalyticsSamplingConfig;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.CategoryMappingConfig;
import news.readerapp.data.config.model.ConfigRoot;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.attribution.PreferenceActions;
import news.readerapp.preferences.AppPreferences;

public class RemoteAppConfigSource implements AppConfigSource {


    /**
     * Remote Config key for the current load, set by loadAppConfig and read later by the
     * completion callbacks for lookups and error reports.
     */
    private String cacheKey;

    private Context context;
    private AppPreferences localPrefs;
    private AttributionPrefs appSettings;

    public RemoteAppConfigSource(@NonNull Context context, @NonNull AppPreferences localPrefs, @NonNull AttributionPrefs appSettings) {
        this.context = context;
        this.localPrefs = localPrefs;
        this.appSettings = appSettings;
    }

    private void onActivateComplete(FirebaseRemoteConfig firebaseRemoteConfig, ResultCallback<ConfigRoot> callback, @NonNull Task<?> task) {
        // An unsuccessful activate task is reported through onError.
        if (task.isSuccessful()) {
            // An empty string here means nothing is stored under the key after activation.
            String fetchedConfig = firebaseRemoteConfig.getString(cacheKey);
            if (fetchedConfig.isEmpty()) {
                timber.log.Timber.e(new Throwable("getAppConfig: fetched config is empty"));
                // On an empty config, the stored config key, attribution source and build
                // constants are cleared before onError is called.
                PreferenceActions.clearFirebaseConfigKey(context);
                PreferenceActions.clearAttributionSource(context);
                PreferenceActions.saveBuildConstants(context, null);
                callback.onError(cacheKey, new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_get_remote_config)));
            } else {
                try {
                    // The custom adapters parse the AppConfig and CategoryMappingConfig parts; the
                    // AppConfig adapter also takes the context.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(AppConfig.class, new AppConfig.AppConfigJsonAdapter(context))
                            .registerTypeAdapter(CategoryMappingConfig.class, new CategoryMappingConfig.CategoryMappingConfigJsonAdapter())
                            .create();

                    ConfigRoot configRoot = gson.fromJson(fetchedConfig, ConfigRoot.class);

                    // saving needed info from fetched config
                    PreferenceActions.saveNewsplacePublisher(context, configRoot.getAppConfig().getPublisher());
                    boolean isPerfAnalyticsEnabled = configRoot.getAppConfig().isPerfAnalyticsEnabled();
                    FirebasePerformance.getInstance().setPerformanceCollectionEnabled(isPerfAnalyticsEnabled);

                    // Success is reported before applyConfig updates the sampling preferences.
                    callback.onSuccess(configRoot);

                    applyConfig(configRoot.getAppConfig());
                } catch (Exception e) {
                    // Any exception in this block, such as malformed JSON or a missing AppConfig,
                    // is logged and reported as a parse error.
                    timber.log.Timber.e(new Throwable("error while parsing config: " + e));
                    callback.onError(cacheKey, new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_parse_config)));
                }
            }
        } else {
            timber.log.Timber.e(new Throwable("getAppConfig: activate task unsuccessful"));
            callback.onError(cacheKey, new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_get_remote_config)));
        }
    }

    /**
     * Runs when the settings task completes; a successful one leads to activating the most
     * recently fetched values, and that activation's completion is handled by onActivateComplete.
     */
    private void onFetchComplete(FirebaseRemoteConfig firebaseRemoteConfig, ResultCallback<ConfigRoot> callback, @NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            firebaseRemoteConfig.activate().addOnCompleteListener(task1 -> onActivateComplete(firebaseRemoteConfig, callback, task1));
        } else {
            timber.log.Timber.e(new Throwable("getAppConfig: fetch task unsuccessful"));
            callback.onError(cacheKey, new Throwable(ReaderApplication.getCoreComponent().getContext().getString(R.string.error_get_remote_config)));
        }
    }

    private static boolean rollSample(float samplePercentage) {
        // Treats samplePercentage as a fraction: 0.3 becomes a threshold of 30.0, which is
        // compared with a new random draw from 0 to 99.
        return ((new Random()).nextInt(100) <= (samplePercentage * 100));
    }

    private void applyConfig(@NonNull AppConfig appConfig) {

        AnalyticsSamplingConfig reportFrequency = appConfig.getReportFrequency();
        // A missing sampling section falls back to a default AnalyticsSamplingConfig.
        if (reportFrequency == null) {
            reportFrequency = new AnalyticsSamplingConfig();
        }

        float amplitudeRemoteConfigPercentage = reportFrequency.getAmplitudePercentage();
        float mixpanelRemoteConfigPercentage = reportFrequency.getMixpanelPercentage();
        float kibanaRemoteConfigPercentage = reportFrequency.getKibanaPercentage();
        float appsFlyerRemoteConfigPercentage = reportFrequency.getAppsFlyerPercentage();

        // Exactly equal percentages for all four sources mean one shared roll, so all four are
        // enabled or disabled together; any difference makes each source roll on its own.
        if (amplitudeRemoteConfigPercentage == kibanaRemoteConfigPercentage &&
                amplitudeRemoteConfigPercentage == appsFlyerRemoteConfigPercentage &&
                amplitudeRemoteConfigPercentage == mixpanelRemoteConfigPercentage) {
            applyUniformPercentage(amplitudeRemoteConfigPercentage);
        } else {
            applyPerSourcePercentages(appConfig);
        }
    }

    /**
     * For each source whose stored percentage differs from the config, stores the new percentage
     * and re-rolls only that source's enabled flag. Sources with unchanged percentages keep their
     * earlier result, so a device's sample stays fixed until that config value changes.
     */
    private void applyPerSourcePercentages(@NonNull AppConfig appConfig) {
        float kibanaSessionPercentage = localPrefs.getKibanaReportFrequency();
        float amplitudeSessionPercentage = localPrefs.getAmplitudeReportFrequency();
        float mixpanelSessionPercentage = localPrefs.getMixpanelReportFrequency();
        float appsflyerSessionPercentage = localPrefs.getAppsFlyerReportFrequency();

        AnalyticsSamplingConfig reportFrequency = appConfig.getReportFrequency();
        if (reportFrequency == null) {
            reportFrequency = new AnalyticsSamplingConfig();
        }

        if (kibanaSessionPercentage != reportFrequency.getKibanaPercentage()) {
            localPrefs.setKibanaReportFrequency(reportFrequency.getKibanaPercentage());
            localPrefs.setKibanaAnalyticsEnabled(rollSample(reportFrequency.getKibanaPercentage()));
        }
        if (amplitudeSessionPercentage != reportFrequency.getAmplitudePercentage()) {
            localPrefs.setAmplitudeReportFrequency(reportFrequency.getAmplitudePercentage());
            localPrefs.setAmplitudeAnalyticsEnabled(rollSample(reportFrequency.getAmplitudePercentage()));
        }
        if (mixpanelSessionPercentage != reportFrequency.getMixpanelPercentage()) {
            localPrefs.setMixpanelReportFrequency(reportFrequency.getMixpanelPercentage());
            localPrefs.setMixpanelAnalyticsEnabled(rollSample(reportFrequency.getMixpanelPercentage()));
        }
        if (appsflyerSessionPercentage != reportFrequency.getAppsFlyerPercentage()) {
            localPrefs.setAppsFlyerReportFrequency(reportFrequency.getAppsFlyerPercentage());
            localPrefs.setAppsFlyerAnalyticsEnabled(rollSample(reportFrequency.getAppsFlyerPercentage()));
        }
    }

    private void applyUniformPercentage(float remoteConfigPercentage) {
        float kibanaSessionPercentage = localPrefs.getKibanaReportFrequency();
        float amplitudeSessionPercentage = localPrefs.getAmplitudeReportFrequency();
        float mixpanelSessionPercentage = localPrefs.getMixpanelReportFrequency();
        float appsflyerSessionPercentage = localPrefs.getAppsFlyerReportFrequency();

        // If any stored percentage differs, one draw sets all four flags and all four percentages
        // are stored; when all match nothing changes, e.g. a repeat load at 0.5 keeps the earlier
        // flags.
        if (kibanaSessionPercentage != remoteConfigPercentage ||
                amplitudeSessionPercentage != remoteConfigPercentage ||
                mixpanelSessionPercentage != remoteConfigPercentage ||
                appsflyerSessionPercentage != remoteConfigPercentage) {

            boolean shouldEnable = rollSample(remoteConfigPercentage);

            localPrefs.setAmplitudeAnalyticsEnabled(shouldEnable);
            localPrefs.setMixpanelAnalyticsEnabled(shouldEnable);
            localPrefs.setKibanaAnalyticsEnabled(shouldEnable);
            localPrefs.setAppsFlyerAnalyticsEnabled(shouldEnable);

            localPrefs.setAmplitudeReportFrequency(remoteConfigPercentage);
            localPrefs.setMixpanelReportFrequency(remoteConfigPercentage);
            localPrefs.setKibanaReportFrequency(remoteConfigPercentage);
            localPrefs.setAppsFlyerReportFrequency(remoteConfigPercentage);
        }
    }


    @Override
    public void loadAppConfig(@NonNull ResultCallback<ConfigRoot> callback) {
        // Computed on every call and kept in the field, so callbacks from an earlier load see the
        // key of the latest call.
        cacheKey = appSettings.getFirebaseConfigKey() + "_v2";

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // 780 seconds is a 13-minute minimum interval between fetches.
        configSettings.setMinimumFetchIntervalInSeconds(780L);

        // Completion of applying these settings, not of a fetch, is what triggers onFetchComplete.
        firebaseRemoteConfig
                .setConfigSettingsAsync(configSettings.build())
                .addOnCompleteListener(task -> onFetchComplete(firebaseRemoteConfig, callback, task));
    }
}
