/*
 * Runs app startup as background work: it loads the remote app config, then the localization for
 * that config, combines both into a ConfigProvider and hands it to the application and the event
 * bus. doWork reads the notification referrer and, on Android O and later, first posts a
 * low-importance notification. It then starts the load and returns success once
 * fetchFirebaseConfig returns; errors reported through the callbacks go to handleFailure rather
 * than into the Result. Both the success and failure paths cancel the notification by the id it
 * was posted with.
 */
package news.readerapp.init;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.AppFeedConfig;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.ConfigRoot;
import news.readerapp.remote.config.ResultCallback;
import news.readerapp.remote.config.localization.LocalizationSource;

public class InitWorker extends Worker {

    /**
     * Set at the start of doWork and read later in deliverCallbacks, where it goes to
     * initDataComponent; null when the input data has no referrer.
     */
    private String notificationReferrer = null;
    public InitWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    @NonNull
    public Result doWork() {
        // Anything thrown synchronously, including from the notification or the start of the load,
        // ends the work as failure instead of crashing the worker.
        try {
            notificationReferrer = getInputData().getString("notification_referrer");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                promoteToForeground();
            }
            fetchFirebaseConfig();
            return Result.success();
        }catch (Throwable throwable){
            return Result.failure();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void promoteToForeground() {
        // The static startTrace creates and starts the trace in one call, so only stop is needed
        // below.
        Trace promoteTrace = FirebasePerformance.startTrace("initWorker_promoteToForeground_trace");
        Context applicationContext = getApplicationContext();
        // Creating a channel whose id already exists is accepted by the platform, so repeating
        // this on every run does not fail.
        NotificationChannel notificationChannel = new NotificationChannel("utility_channel", "Utility notifications", NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(applicationContext, "utility_channel")
                    .setContentTitle(applicationContext.getString(R.string.init_service_notification_title))
                    .setContentText(applicationContext.getString(R.string.init_service_notification_description))
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .build();
            // The id must stay the same as in cancelNotification, which removes this notification
            // when initialisation ends either way.
            notificationManager.notify(13041, notification);
        }else{
            // A null origin makes handleFailure post the error without logging to analytics.
            handleFailure(null, new Throwable("failed to create notification channel, notification manager is null"));
        }
        promoteTrace.stop();
    }

    private void fetchFirebaseConfig() {
        Trace fetchTrace = FirebasePerformance.getInstance().newTrace("initWorker_getFirebaseConfig_trace");
        fetchTrace.start();
        ReaderApplication.getCoreComponent().getAppConfigSource().loadAppConfig(new ResultCallback<ConfigRoot>() {
            @Override
            public void onSuccess(@NonNull ConfigRoot configRoot) {
                // Stopped before starting the localization load, so the trace covers only the
                // config fetch.
                fetchTrace.stop();
                LocalizationSource localizationSource = ReaderApplication.getCoreComponent().getLocalizationSource();
                AppConfig appConfigToLoad = configRoot.getAppConfig();
                // The localization request needs the config id, publisher and cache time from the
                // loaded config, so the two loads run in sequence rather than together.
                localizationSource.loadLocalization(appConfigToLoad.getConfigId(), appConfigToLoad.getPublisher(), appConfigToLoad.getLocalizationCacheTime(), new ResultCallback<AppFeedConfig>() {
                    @Override
                    public void onSuccess(@NonNull AppFeedConfig appFeedConfig) {
                        ConfigProvider configProvider = new ConfigProvider();
                        configProvider.setFeedSource(appFeedConfig);
                        configProvider.setAppSource(configRoot);
                        deliverCallbacks(configProvider);
                    }

                    @Override
                    public void onError(@Nullable String origin, @NonNull Throwable throwable) {
                        handleFailure(origin, throwable);
                    }
                });
            }

            @Override
            public void onError(@Nullable String origin, @NonNull Throwable throwable) {
                fetchTrace.stop();
                handleFailure(origin, throwable);
            }
        });
    }

    private void deliverCallbacks(ConfigProvider configProvider) {
        Trace initTrace = FirebasePerformance.startTrace("initWorker_deliverCallbacks_trace");
        ReaderApplication.getCoreComponent().getApplication().initDataComponent(configProvider, notificationReferrer);
        // postValue hands the value to the main thread, so it can be called from whatever thread
        // runs the callback.
        ReaderApplication.getCoreComponent().getEventBus().getConfigLiveData().postValue(configProvider.getAppConfig());
        cancelNotification();
        initTrace.stop();
    }

    private void handleFailure(@Nullable String origin, @NonNull Throwable throwable) {
        // Posted through postValue like the success path, so it works from a background thread.
        ReaderApplication.getCoreComponent().getEventBus().getErrorLiveData().postValue(throwable);
        cancelNotification();
        // Only failures with a named origin are logged as a source pair, and only when an
        // analytics tracker is available.
        if(origin!=null) {
            AnalyticsCallbacks analyticsCallbacks = ReaderApplication.getCoreComponent().getAnalyticsTracker();
            if (analyticsCallbacks != null) {
                analyticsCallbacks.logSourcePair(origin, throwable.getMessage());
            }
        }
    }

    private void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not showing, as on versions below O where nothing was posted,
        // has no effect.
        notificationManager.cancel(13041);
    }
}
