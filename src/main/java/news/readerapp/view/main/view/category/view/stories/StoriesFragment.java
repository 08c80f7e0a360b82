/*
 * The explore tab's stories screen: a pager whose adapter holds the stories the presenter loads.
 * fetchData creates the adapter and asks the presenter for the stories, and the presenter answers
 * through the FeedListView methods setItems, addItems and clearItems. Moving to the next story and
 * pausing follow the rules in StoriesHostFragment, which calls showNextStory here. The current
 * page is saved in pageIndexes when the view is released and restored on the next setItems.
 */
package news.readerapp.view.main.view.category.view.stories;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.cyratra.android.api.TBPublisherApi;

import java.util.HashMap;
import java.util.List;

import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.binding.StoriesFragmentBinding;
import news.readerapp.consent.ConsentManager;
import news.readerapp.di.FragmentInjector;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.category.model.StoryNotificationObject;
import news.readerapp.view.main.view.feed.FeedListView;
import news.readerapp.view.main.view.feed.StoryView;
import news.readerapp.vignette.VignetteManager;

/**
 * The explore tab: the stories, one page each in a pager. A page that ends (or is skipped) moves
 * the pager on; a held touch pauses it. The presenter (StoryView) loads the stories into this
 * view.
 */
public class StoriesFragment extends StoriesHostFragment implements FeedListView {

    /**
     * The tab key: given to the presenter through getCategory and used as this screen's key in
     * pageIndexes.
     */
    static final String CATEGORY = "explore";

    /** The page each stories tab was left on, by category; cleared when the content reloads. */
    public static final HashMap<String, Integer> pageIndexes = new HashMap<>();

    StoryView presenter;
    ConsentManager consentManager;
    AnalyticsCallbacks analytics;
    AttributionPrefs attributionPrefs;
    VignetteManager vignetteManager;
    TBPublisherApi publisherApi;

    private StoriesFragmentBinding binding;
    private StoriesPagerAdapter adapter;

    @Override
    protected View createRootView() {
        binding = StoriesFragmentBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }

    @Override
    protected String getCategory() {
        return CATEGORY;
    }

    @Override
    protected void inject(FragmentInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void fetchData() {
        // A new adapter on every fetch, so earlier pages are dropped; the FeedListView methods
        // other than isEmpty need fetchData to have run, since the adapter is null before it.
        adapter = new StoriesPagerAdapter(getChildFragmentManager(), this);
        binding.viewPager.setAdapter(adapter);
        showLoading();
        presenter.reloadStory();
    }

    @Override
    protected void releaseResources() {
        if (binding != null) {
            // Saved before the binding is dropped, since the pager's current page can only be read
            // while the binding exists.
            pageIndexes.put(CATEGORY, binding.viewPager.getCurrentItem());
        }
        binding = null;
    }

    /** A page became visible: the loading state gives way to the pages. */
    public void onFragmentVisible() {
        hideLoading();
    }

    public void logEvent(AnalyticsEvent event, String categoryId, String adUnit) {
        analytics.logPlacementDetails(event, categoryId, "", adUnit);
    }

    @Override
    protected void showNextStory() {
        // Stops at the last page: with 6 pages and page 5 showing, 5 + 1 is not below 6, so
        // nothing moves.
        if (binding != null && binding.viewPager.getCurrentItem() + 1 < adapter.getCount()) {
            binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    protected VignetteManager getVignetteManager() {
        return vignetteManager;
    }

    @Override
    protected TBPublisherApi getPublisherApi() {
        return publisherApi;
    }

    // FeedListView

    @Override
    public void addItems(@NonNull @Size(min = 0) List<Object> items) {
        // The adapter's change is followed by a full refresh so the pager picks up the new pages.
        adapter.addItems(false, items, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setItems(@NonNull @Size(min = 0) List<Object> items) {
        adapter.replaceItems(false, items, false);
        adapter.notifyDataSetChanged();
        // Restores the page the tab was left on: with 8 pages and a saved 5, page 5 shows without
        // animation; a saved 9 is ignored and the pager stays where it is.
        Integer page = pageIndexes.get(CATEGORY);
        if (page != null && page < adapter.getCount()) {
            binding.viewPager.setCurrentItem(page, false);
        }
        hideLoading();
    }

    @Override
    public void clearItems() {
        adapter.replaceItems(false, java.util.Collections.emptyList(), false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty before fetchData has created the adapter, as well as when it holds no
        // pages.
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public void bindItems(List<String> items, String id, String id2, int time, int appId, int index, String parent, String platform) {
    }

    @Override
    public void insertItems(List<String> items, int appId) {
    }

    @Override
    public void showLoading() {
        if (binding != null) {
            binding.emptyStory.getRoot().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (binding != null) {
            binding.emptyStory.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessageText(String message) {
        hideLoading();
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // StoriesCallbacks (and FeedListView's onRetry)

    @Override
    public void onRetry() {
        // The same path as fetchData minus creating a new adapter: the loading view shows until
        // the presenter's answer arrives.
        showLoading();
        presenter.reloadStory();
    }

    @Override
    public void onNotificationOpened(StoryArticleSingleItem item, int type, int position, int index,
                                     StoryNotificationObject notificationObject) {
        super.onNotificationOpened(item, type, position, index, notificationObject);
        // The article is opened first by the shared handler, then the presenter is told which
        // story was opened.
        presenter.setStoryPosition(position);
    }
}
