/*
 * Passes a MainPresenterImpl through AppModule to get it typed as MainPresenter, throwing an
 * exception if the result is null.
 */
package news.readerapp.di;

import news.readerapp.mvp.base.MainPresenter;
import news.readerapp.mvp.main.MainPresenterImpl;

public final class FeedPresenterFactory {
  public static MainPresenter provideFeedPresenter(AppModule instance,
      MainPresenterImpl presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideFeedPresenter(presenter));
  }
}
