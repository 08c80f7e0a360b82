/*
 * Provides a single static entry point that builds a StoryPresenter from the feed view, its
 * collaborators and a tab key. The screen's injector calls it instead of the constructor, and no
 * instance of the factory itself can be made.
 */
package news.readerapp.view.main.view.feed2;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.network.NetworkSpeedDetector;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.view.main.view.feed.FeedListView;

/**
 * Builds the stories presenter for the screen injector. The tab key is the base URL the
 * injector's module gives.
 */
public final class StoryPresenterFactory {

    private StoryPresenterFactory() {
    }

    public static StoryPresenter newInstance(FeedListView view, NetworkSpeedDetector networkMonitor,
                                             AnalyticsCallbacks analytics, AppPreferences feedStorage,
                                             PlacementLoader contentLoader, PlacementRepository contentManager,
                                             ConfigProvider configProvider, String tabKey) {
        // Arguments go to the constructor in the order received, and tabKey keys the presenter to
        // one tab. Two presenters built with different tab keys are separate objects with no state
        // in common.
        return new StoryPresenter(view, networkMonitor, analytics, feedStorage, contentLoader, contentManager,
                configProvider, tabKey);
    }
}
