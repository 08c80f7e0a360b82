/*
 * Main screen view contract: it receives four tabs and the bottom navigation order to display, and
 * a request to reload content.
 */
package news.readerapp.mvp.base;

import java.util.List;

import news.readerapp.data.config.model.BottomNavigationItem;
import news.readerapp.data.config.model.CategoryItem;
import news.readerapp.base.MainThreadOnly;

public interface MainView extends MainThreadOnly {
    void showTabs(CategoryItem newsFeedTab, CategoryItem discoverTab, CategoryItem topStoriesTab, CategoryItem twitterTab, List<BottomNavigationItem> bottomNavigationOrder);
    void reloadContent();
}
