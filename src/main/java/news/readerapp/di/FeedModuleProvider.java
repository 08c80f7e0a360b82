/*
 * Returns the layout module's data source cast to MainView, rejecting a null source.
 */
package news.readerapp.di;

import news.readerapp.mvp.base.MainView;

public final class FeedModuleProvider {
  public static MainView provideFeedModule(LayoutModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getFeedModule());
  }
}
