/*
 * Runs the splash flow. onStart sets the more-stories flag and then checks connectivity. When
 * connected it posts navigation to the next screen; when offline it posts an error dialog whose
 * retry button repeats the check. handleFirstLaunch applies the first-launch settings once,
 * refreshes the feed order, clears the forced-language flag and posts the finish step. Every view
 * call is posted to the main-thread executor and checked against null, because refresh drops the
 * view.
 */
package news.readerapp.mvp.splash.impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;

import news.readerapp.ReaderApplication;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.settings.UserSettingsStore;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.mvp.splash.SplashPresenter;
import news.readerapp.mvp.splash.SplashView;
import news.readerapp.network.NetworkSpeedDetector;

public class SplashPresenterImpl implements SplashPresenter {

  @Nullable private SplashView view;

  @NonNull private NetworkSpeedDetector networkManager;

  @NonNull private AppPreferences preferences;

  @NonNull private MainThreadExecutor executor;

  SplashPresenterImpl(@NonNull SplashView view, @NonNull NetworkSpeedDetector networkManager,
      @NonNull AppPreferences preferences, @NonNull MainThreadExecutor executor) {
    this.view = view;
    this.networkManager = networkManager;
    this.preferences = preferences;
    this.executor = executor;
  }

  @Override
  public void refresh() {
    view = null;
  }

  @Override
  public void handleFirstLaunch(boolean showImagesWWanIfImagesOffData) {
    final UserSettingsStore userSettingsStore =
        ReaderApplication.getCoreComponent().getUserSettingsStore();
    // The key ends in the current time in milliseconds, so calls made in different milliseconds
    // record under different keys.
    ReaderApplication.putCustomParam("splashPresenter_IsAppFirstLaunch_" + System.currentTimeMillis(),
        preferences.isAppFirstLaunch());
    // Runs on first launch only. It saves the passed image setting, then clears the flag so later
    // calls skip this block.
    if (preferences.isAppFirstLaunch()) {
      userSettingsStore.setUserPreferences(showImagesWWanIfImagesOffData, false);
      preferences.setAppFirstLaunch(false);
    }

    ReaderApplication.getDataComponent().getFeedSectionStore().refreshFeedOrder();
    if (preferences.isLanguageWasForced()) {
      preferences.setLanguageWasForced(false);
    }

    executor.execute(() -> onFlowFinished());
  }

  @Override
  public void onStart() {
    preferences.setShouldShowMoreStoriesThisSession(true);
    startSplashFlow2();
  }

  private void startSplashFlow2() {
    // The trace stops right after a task is posted on either branch. It therefore times the
    // connectivity check, not the navigation or the dialog.
    final Trace metricTrace = FirebasePerformance.startTrace("splashPresenter_startSplashFlow_trace");
    Context context = ReaderApplication.getCoreComponent().getContext();
    timber.log.Timber.i("startSplashFlow() called");
    if (!networkManager.isConnected()) {
      timber.log.Timber.i("startSplashFlow: network is not available");
      executor.execute(() -> showNoNetworkError(context));
      metricTrace.stop();
      return;
    }
    executor.execute(() -> navigateNext());
    metricTrace.stop();
  }

  private void navigateNext() {
    if (view != null) {
      view.navigateToNext();
    }
  }

  private void showNoNetworkError(Context context) {
    if (view != null) {
      // Retry calls startSplashFlow2 directly rather than onStart, so the more-stories flag is not
      // set again.
      view.showErrorDialog(context.getString(R.string.error),
          context.getString(R.string.error_connection_not_available),
          context.getString(R.string.try_again), () -> startSplashFlow2());
    }
  }

  private void onFlowFinished() {
    if (view != null) {
      // The onboarding flag is set only while a view is attached; after refresh this step does
      // nothing.
      preferences.setShouldShowOnBoardingItemThisSession(true);
      view.finishSplash();
    }
  }
}
