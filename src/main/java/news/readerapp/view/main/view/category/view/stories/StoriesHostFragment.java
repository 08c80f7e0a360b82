/*
 * The base of the stories screens. bindViews builds an injector for this screen's tab and passes
 * it to the subclass's inject. One paused flag, set and cleared by the StoriesCallbacks methods
 * and by the vignette's shown and dismissed events, decides whether a completed page moves the
 * stories on through showNextStory. Every article opened from the stories goes through
 * openArticle, which also asks the vignette manager to show its vignette with this fragment as the
 * listener, so a shown vignette pauses the stories and its dismissal resumes them.
 */
package news.readerapp.view.main.view.category.view.stories;

import com.cyratra.android.api.TBPublisherApi;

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
import news.readerapp.vignette.VignetteManager;
import timber.log.Timber;

/**
 * What the two stories screens (the explore tab's StoriesFragment and the flat_story tab's
 * FlatStoriesFragment) share: their injection for their tab, and the pause and advance rules of
 * their story pages: a page that ends (or is skipped) moves on to the next story unless a touch
 * holds the stories. Each article opened from the stories counts towards the vignette, which
 * holds the stories while it shows.
 */
public abstract class StoriesHostFragment extends BaseFragment implements StoriesCallbacks, MainThreadOnly,
        VignetteManager.Listener {

    /**
     * True while a touch or a shown vignette holds the stories; only onAttached reads it.
     */
    private boolean paused;

    /** The tab key, given to the presenter as its base URL. */
    protected abstract String getCategory();

    /** Injects this screen (each screen has its own inject method). */
    protected abstract void inject(FragmentInjector injector);

    /** Shows the next story, if there is one. */
    protected abstract void showNextStory();

    /** The app's vignette manager, injected into each screen under its own name. */
    protected abstract VignetteManager getVignetteManager();

    protected abstract TBPublisherApi getPublisherApi();

    @Override
    protected void bindViews() {
        // The AppModule carries the tab key from getCategory, so each subclass's graph is built
        // for its own tab; the LayoutModule gets this fragment.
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
        // A false ended pauses the stories and a true one resumes them.
        paused = !ended;
    }

    @Override
    public void onStoriesResumed() {
        paused = false;
    }

    @Override
    public void onAttached() {
        // A page whose progress completes while paused stays put; the next completion after
        // resuming moves on.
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
        // A notification's URL wins: with a notification object present its getUrl is opened,
        // otherwise the item's "url" extra.
        openArticle(notificationObject != null ? notificationObject.getUrl()
                : RecommendationMapper.getExtraValue(item.getItem(), "url"));
    }

    /** A small article between the stories opens like any recommendation. */
    @Override
    public void onSmallArticleClicked(SmallArticle article, String header) {
        // Without a context, the click is neither handled nor opened, so nothing happens.
        if (getContext() != null) {
            article.getItem().handleClick(getContext());
            openArticle(RecommendationMapper.getExtraValue(article.getItem(), "url"));
        }
    }

    /** The article opens, and the click is counted: the vignette manager decides whether its vignette shows. */
    @Override
    public void openArticle(String url) {
        TaboolaManager.openArticle(url);
        // The vignette manager gets this fragment as listener, so onShown and onDismissed below
        // pause and resume the stories around it.
        getVignetteManager().showVignette(getActivity(), this);
    }

    // VignetteManager.Listener

    @Override
    public void onShown() {
        // Routed through the same methods a story page calls, so the paused flag stays the only
        // state.
        onStoriesPaused();
    }

    @Override
    public void onDismissed() {
        onStoriesResumed();
    }

    /** Learn more: the vignette's item opens as a story's article does. */
    @Override
    public void onEmpty() {
        // Opens the vignette manager's click URL directly, without showVignette, so this click
        // does not count towards another vignette.
        TaboolaManager.openArticle(getVignetteManager().getClickUrl());
    }

    /** The attribution area: the SDK's attribution page. */
    @Override
    public void onLoaded() {
        if (getContext() != null) {
            // Dropped when the fragment has no context.
            getPublisherApi().handleAttributionClick(getContext());
        }
    }

    @Override
    public void onSkipped() {
        Timber.d("No vignette on this click");
    }

    @Override
    public void onError(String error) {
        Timber.w("Vignette not shown: %s", error);
    }
}
