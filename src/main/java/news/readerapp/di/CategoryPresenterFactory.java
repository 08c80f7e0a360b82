/*
 * Passes a TabPresenter through AppModule to get it typed as FeedView, throwing an exception if
 * the result is null.
 */
package news.readerapp.di;

import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed2.TabPresenter;

public final class CategoryPresenterFactory {
  public static FeedView provideCategoryPresenter(AppModule instance, TabPresenter presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCategoryPresenter(presenter));
  }
}
