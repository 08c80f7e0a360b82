/*
 * Returns the layout module's data source cast to FeedListView, throwing if that source is null.
 */
package news.readerapp.di;

import news.readerapp.view.main.view.feed.FeedListView;

public final class CategoryModuleProvider {
  public static FeedListView provideCategoryModule(LayoutModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getCategoryModule());
  }
}
