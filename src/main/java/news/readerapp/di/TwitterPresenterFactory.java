/*
 * Passes an OAuthPresenterImpl through AppModule to get it typed as OAuthPresenter, throwing an
 * exception if the result is null.
 */
package news.readerapp.di;

import news.readerapp.mvp.twitter.OAuthPresenter;
import news.readerapp.mvp.twitter.impl.OAuthPresenterImpl;

public final class TwitterPresenterFactory {
  public static OAuthPresenter provideTwitterPresenter(AppModule instance,
      OAuthPresenterImpl presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideTwitterPresenter(presenter));
  }
}
