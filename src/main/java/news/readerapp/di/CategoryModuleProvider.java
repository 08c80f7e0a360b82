package news.readerapp.di;

import news.readerapp.view.main.view.feed.FeedListView;

/**
 * Hands out the layout object as a FeedListView for the stories presenter.
 */
public final class CategoryModuleProvider implements f.a.a {
  public static FeedListView provideCategoryModule(LayoutModule instance) {
    return e.a.b.e(instance.getCategoryModule());
  }
}
