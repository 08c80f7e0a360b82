/*
 * Returns the layout module's data source cast to PreviewView, throwing if that source is null.
 */
package news.readerapp.di;

import news.readerapp.view.main.view.feed.PreviewView;

public final class CategoryViewModuleProvider {
  public static PreviewView provideCategoryViewModule(LayoutModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getCategoryViewModule());
  }
}
