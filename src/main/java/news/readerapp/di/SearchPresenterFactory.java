/*
 * Passes a SplashPresenterImpl through AppModule's provideSearchPresenter to get it typed as
 * SplashPresenter, throwing if the result is null.
 */
package news.readerapp.di;

import news.readerapp.mvp.splash.SplashPresenter;
import news.readerapp.mvp.splash.impl.SplashPresenterImpl;

public final class SearchPresenterFactory {
  public static SplashPresenter provideSearchPresenter(AppModule instance,
      SplashPresenterImpl presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSearchPresenter(presenter));
  }
}
