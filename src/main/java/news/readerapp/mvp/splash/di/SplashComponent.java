/*
 * Contract through which a SplashActivity receives its dependencies.
 */
package news.readerapp.mvp.splash.di;

import news.readerapp.view.splash.view.SplashActivity;

public interface SplashComponent {

  void inject(SplashActivity activity);
}
