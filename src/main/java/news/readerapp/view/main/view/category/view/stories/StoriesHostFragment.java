package news.readerapp.view.main.view.category.view.stories;

import news.readerapp.ReaderApplication;
import news.readerapp.base.BaseFragment;
import news.readerapp.base.MainThreadOnly;
import news.readerapp.di.AppComponent;
import news.readerapp.di.AppModule;
import news.readerapp.di.FragmentInjector;
import news.readerapp.di.LayoutModule;
import news.readerapp.taboola.TaboolaManager;
import news.readerapp.view.main.view.category.model.SmallArticle;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.category.model.StoryNotificationObject;
import news.readerapp.view.main.view.feed2.RecommendationMapper;

/**
 * What the two stories screens (the explore tab's StoriesFragment and the flat_story tab's
 * FlatStoriesFragment) share: their injection for their tab, and the pause and advance rules of
 * their story pages: a page that ends (or is skipped) moves on to the next story unless a touch
 * holds the stories.
 */
public abstract class StoriesHostFragment extends BaseFragment implements StoriesCallbacks, MainThreadOnly {

    private boolean paused;

    /** The tab key, given to the presenter as its base URL. */
    protected abstract String getCategory();

    /** Injects this screen (each screen has its own inject method). */
    protected abstract void inject(FragmentInjector injector);

    /** Shows the next story, if there is one. */
    protected abstract void showNextStory();

    @Override
    protected void bindViews() {
        AppComponent.Builder builder = AppComponent.newBuilder();
        builder.appDependencies(ReaderApplication.getDataComponent());
        builder.layoutModule(new LayoutModule(this));
        builder.appModule(new AppModule(getCategory(), 0));
        inject(builder.build());
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onStoriesPaused() {
        paused = true;
    }

    @Override
    public void onStoriesEnded() {
        showNextStory();
    }

    @Override
    public void onArticleAction(boolean ended, StoryArticleSingleItem item, int position, int type) {
        paused = !ended;
    }

    @Override
    public void onStoriesResumed() {
        paused = false;
    }

    @Override
    public void onAttached() {
        if (!paused) {
            showNextStory();
        }
    }

    @Override
    public void isStoryPaused() {
    }

    /**
     * The app opens a story's article itself, as it does a feed row's: the recommendations SDK is
     * only told of the click (the app's click listener takes every click).
     */
    @Override
    public void onNotificationOpened(StoryArticleSingleItem item, int type, int position, int index,
                                     StoryNotificationObject notificationObject) {
        TaboolaManager.openArticle(notificationObject != null ? notificationObject.getUrl()
                : RecommendationMapper.getExtraValue(item.getItem(), "url"));
    }

    /** A small article between the stories opens like any recommendation. */
    @Override
    public void onSmallArticleClicked(SmallArticle article, String header) {
        if (getContext() != null) {
            article.getItem().handleClick(getContext());
            TaboolaManager.openArticle(RecommendationMapper.getExtraValue(article.getItem(), "url"));
        }
    }
}
