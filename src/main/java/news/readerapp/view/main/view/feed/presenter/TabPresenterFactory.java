/*
 * A static factory that passes its ten arguments to the TabPresenter constructor unchanged and in
 * the same order.
 */
package news.readerapp.view.main.view.feed.presenter;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.network.NetworkSpeedDetector;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.settings.FeedSectionStore;
import news.readerapp.view.main.view.feed.PreviewView;
import news.readerapp.view.main.view.feed2.TabPresenter;

/**
 * Builds the category feed's presenter for the screen injector. The tab key is the base URL the
 * injector's module gives and the page index its retry count.
 */
public final class TabPresenterFactory {

    /**
     * Private so that the class is used only through newInstance.
     */
    private TabPresenterFactory() {
    }

    /**
     * The caller supplies every collaborator; nothing is looked up or defaulted here, so every
     * value reaches TabPresenter exactly as given.
     */
    public static TabPresenter newInstance(PreviewView view, NetworkSpeedDetector networkMonitor,
                                           PlacementLoader contentLoader, AnalyticsCallbacks analytics,
                                           AppPreferences feedStorage, PlacementRepository contentManager,
                                           ConfigProvider configProvider, FeedSectionStore feedProvider,
                                           String tabKey, int pageIndex) {
        return new TabPresenter(view, networkMonitor, contentLoader, analytics, feedStorage, contentManager,
                configProvider, feedProvider, tabKey, pageIndex);
    }
}
