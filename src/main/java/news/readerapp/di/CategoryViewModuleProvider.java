package news.readerapp.di;

import news.readerapp.view.main.view.feed.PreviewView;

/**
 * Hands out the layout object as a PreviewView for the tab presenter.
 */
public final class CategoryViewModuleProvider implements f.a.a {
  public static PreviewView provideCategoryViewModule(LayoutModule instance) {
    return e.a.b.e(instance.getCategoryViewModule());
  }
}
