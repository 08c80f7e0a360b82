/*
 * Presents the main screen from configuration read once at construction. onCreate builds four
 * fixed tabs and hands them to the view with the bottom navigation order. onResume asks the view
 * to reload only when the config's update-popup flag is set. refresh detaches the view, after
 * which both calls do nothing.
 */
package news.readerapp.mvp.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.metrics.Trace;

import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.AppLocalizationConfig;
import news.readerapp.data.config.model.CategoryItem;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.mvp.base.MainPresenter;
import news.readerapp.mvp.base.MainView;

public class MainPresenterImpl implements MainPresenter {

    @NonNull
    private AppConfig config;
    @NonNull
    private AppLocalizationConfig localizationConfig;
    @Nullable
    private MainView view;

    public MainPresenterImpl(@NonNull MainView view,
                             @NonNull ConfigProvider configProvider) {

        this.view = view;
        this.config = configProvider.getAppConfig();
        this.localizationConfig = configProvider.getAppLocalizationConfig();
    }

    private CategoryItem createTab(String id, String name) {
        // Every tab is built with the third constructor flag set to false.
        return new CategoryItem(id, name, false);
    }

    @Override
    public void refresh() {
        timber.log.Timber.d("onStop() called");

        this.view = null;
    }

    @Override
    public void onResume() {
        if (view != null && config.isShouldShowUpdatePopup()) {
            view.reloadContent();
        }
    }

    @Override
    public void onCreate() {
        Trace onCreateTrace  = com.google.firebase.perf.FirebasePerformance.startTrace("newMainPresenter_onCreate_trace");
        timber.log.Timber.d("onCreate() called");

        // The trace is stopped on both exits, so it never stays open when the view is already
        // detached.
        if (view == null) {
            onCreateTrace.stop();
            return;
        }

        CategoryItem newsFeedTab = createTab("news_feed", "News Feed");
        CategoryItem discoverTab = createTab("discover", "Discover");
        CategoryItem topStoriesTab = createTab("top_stories", "Top Stories");
        CategoryItem twitterTab = createTab("twitter", "Twitter");

        view.showTabs(newsFeedTab, discoverTab, topStoriesTab, twitterTab, localizationConfig.getBottomNavigationOrder());
        onCreateTrace.stop();
    }
}
