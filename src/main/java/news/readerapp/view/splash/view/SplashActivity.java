/*
 * Launch screen that gets the app ready before the main screen opens. After the presenter's start,
 * navigateToNext reads the incoming link and schedules the init worker with any notification
 * referrer. The app's event bus answers through two LiveData streams, config or error, which are
 * observed here for as long as the activity lives. A config hands control back to the presenter,
 * which calls finishSplash. An error shows a retry dialog that repeats the link step. Injection
 * must finish before the observers and presenter.onStart run, since they use the injected fields.
 */
package news.readerapp.view.splash.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import news.readerapp.AppSettings;
import news.readerapp.ReaderApplication;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.binding.SplashBinding;
import news.readerapp.consent.ConsentManager;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.deeplink.DeepLinkHandler;
import news.readerapp.deeplink.FdlListener;
import news.readerapp.di.LayoutModule;
import news.readerapp.init.InitWorkScheduler;
import news.readerapp.mvp.splash.SplashPresenter;
import news.readerapp.mvp.splash.SplashView;
import news.readerapp.mvp.splash.di.DaggerSplashComponent;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.remote.Trigger;
import news.readerapp.view.main.view.MainActivity;

/**
 * Launcher screen. The presenter checks the network; with it up, the incoming link is read and
 * InitWorker is scheduled (remote config, then localization). The worker builds the data
 * component and posts the config, which runs the presenter's first-launch step and then opens
 * MainActivity; a posted error shows a dialog whose retry schedules the worker again.
 */
public class SplashActivity extends AppCompatActivity implements SplashView {

    /** Extra of a notification that opened the app; passed on to InitWorker. */
    static final String EXTRA_REFERRER = "notification_referrer";

    SplashPresenter presenter;
    AppPreferences settings;
    AttributionPrefs attribution;
    InitWorkScheduler workScheduler;
    DeepLinkHandler deepLinkHandler;
    ConsentManager consentManager;

    private SplashBinding binding;
    /** The error dialog on screen: a second failed fetch (the app's and the splash's) shows no second one. */
    private AlertDialog errorDialog;
    /**
     * The method references are held as fields so each stream keeps one observer instance for the
     * activity's lifetime.
     */
    private final Observer<AppConfig> configObserver = this::onConfigReady;
    private final Observer<Throwable> errorObserver = this::onConfigError;

    /** Opens the splash as the root of a new task, so the whole start runs again. */
    public static void launchSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a context that is not an Activity start the screen. CLEAR_TASK finishes
        // whatever the task already held, so the splash becomes its only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SplashBinding.bind(getLayoutInflater().inflate(com.newsplace.app.R.layout.splash, null));
        setContentView(binding.getRoot());
        // This must run before the lines below, which use the presenter that the component
        // injects.
        DaggerSplashComponent.builder()
                .appComponent(ReaderApplication.getCoreComponent())
                .viewModule(new LayoutModule(this))
                .build()
                .inject(this);
        AppSettings eventBus = ReaderApplication.getCoreComponent().getEventBus();
        // LiveData gives a newly active observer its latest value. A config or error posted before
        // the splash subscribed still reaches it.
        eventBus.getConfigLiveData().observe(this, configObserver);
        eventBus.getErrorLiveData().observe(this, errorObserver);
        // Runs last, so any answer it triggers finds the observers already registered.
        presenter.onStart();
    }

    @Override
    protected void onDestroy() {
        presenter.refresh();
        super.onDestroy();
    }

    /** Reads the incoming link first, so the config fetch starts with its attribution stored. */
    @Override
    public void navigateToNext() {
        // The worker is scheduled whether reading the link succeeds or fails, so a bad link never
        // stops the start. The referrer is null when the intent carries no notification extra.
        deepLinkHandler.handleIncomingLink(this, getIntent(), new FdlListener() {
            @Override
            public void onSuccess() {
                workScheduler.schedule(getIntent().getStringExtra(EXTRA_REFERRER));
            }

            @Override
            public void onError() {
                workScheduler.schedule(getIntent().getStringExtra(EXTRA_REFERRER));
            }
        });
    }

    /** The config's default for notifications is the user's first setting on a first launch. */
    private void onConfigReady(AppConfig appConfig) {
        // The data component is built by the worker before it posts the config.
        if (ReaderApplication.getDataComponent() != null) {
            presenter.handleFirstLaunch(appConfig.isNotificationEnabledByDefault());
        }
    }

    private void onConfigError(Throwable throwable) {
        // The retry repeats the link step and schedules the worker again. The dialog's message is
        // whatever the error carries, and that may be null.
        showErrorDialog(getString(com.newsplace.app.R.string.error), throwable.getMessage(),
                getString(com.newsplace.app.R.string.try_again), () -> navigateToNext());
    }

    @Override
    public void showErrorDialog(String title, String message, String positiveButtonText, @NonNull Trigger retryCallback) {
        // No dialog is opened on a screen that is closing. While one dialog is showing, later
        // errors are dropped rather than stacked.
        if (isFinishing() || (errorDialog != null && errorDialog.isShowing())) {
            return;
        }
        // Because the dialog cannot be cancelled, the retry button is the only way out of it.
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, (dialog, which) -> retryCallback.invoke())
                .show();
    }

    @Override
    public void finishSplash() {
        // The app's fetch and the splash's may both deliver the config: the main screen opens once.
        if (isFinishing()) {
            return;
        }
        // The destination and article come from the link read in navigateToNext, so the main
        // screen opens where the link pointed.
        MainActivity.startWithDeeplink(this, deepLinkHandler.getDestination(), true,
                deepLinkHandler.getArticle(), false);
        finish();
    }
}
