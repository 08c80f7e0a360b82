/*
 * Public static way to build SplashPresenterImpl, whose constructor is package-private, so the di
 * package can create one.
 */
package news.readerapp.mvp.splash.impl;


import news.readerapp.preferences.AppPreferences;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.mvp.splash.SplashView;
import news.readerapp.network.NetworkSpeedDetector;

public final class SplashPresenterFactory {

  public static SplashPresenterImpl create(SplashView view, NetworkSpeedDetector networkManager,
      AppPreferences preferences, MainThreadExecutor executor) {
    return new SplashPresenterImpl(view, networkManager, preferences, executor);
  }
}
