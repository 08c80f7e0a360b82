/*
 * Loads the flat stories tab in batches and turns the results into pages for StoryListView. For
 * each batch it counts the editorial cards per placement in a template, requests that many items
 * per placement through the placement repository, then walks the cards in template order and gives
 * each card the next unsponsored item of its placement. loadStories resets the counters and loads
 * the first template. onStoryShown appends batches from the next-batch template, and the loading
 * flag keeps only one request in flight. storyTitles maps each story page back to its card's
 * title, which the fragment uses for view types.
 */
package news.readerapp.flatStories;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.newsplace.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.data.config.model.FeedConfig;
import news.readerapp.data.content.model.RequestModel;
import news.readerapp.data.content.model.ResponseModel;
import news.readerapp.network.NetworkSpeedDetector;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.view.main.view.category.model.SmallArticle;
import news.readerapp.view.main.view.category.model.StoryArticle;
import news.readerapp.view.main.view.category.model.StoryArticleSingleItem;
import news.readerapp.view.main.view.feed2.FeedItemBuilder;

/**
 * Presenter of the flat stories tab. The first batch follows the flat stories template of the feed
 * config, later batches its next-batch template; each editorial card takes the next item of its
 * placement and becomes one story page ("story" cards) or one small article ("small" cards).
 * A new batch is fetched when the story on screen is among the last ones.
 */
public class FlatStoriesPresenter implements StoriesCallback {

    /**
     * Checked before each use, including inside request callbacks.
     */
    @Nullable private StoryListView view;
    @NonNull private final NetworkSpeedDetector networkMonitor;
    @NonNull private final AnalyticsCallbacks analytics;
    @NonNull private final FeedConfig feedConfig;
    /**
     * Used only to build the FeedItemBuilder.
     */
    @NonNull private final AppPreferences feedStorage;
    @NonNull private final PlacementLoader contentLoader;
    @NonNull private final PlacementRepository contentManager;
    /**
     * Identifies the tab to the repository, to the item builder and in error reports.
     */
    @NonNull private final String tabKey;
    /**
     * Reset in loadStories, so any state it keeps lasts from one full load through that load's
     * appended batches.
     */
    private final FeedItemBuilder placementMapper;
    private final BackgroundExecutor executor;
    private final Context context;

    /** The title of the story card each story page came from. */
    private final Map<Object, String> storyTitles = new HashMap<>();
    /**
     * Passed to fetchContent as the batch index and 0 for the first batch. It is incremented on
     * both success and error, so a failed batch still moves the index on.
     */
    private int batchCounter;
    /**
     * Total pages and small articles given to the view since the last loadStories; these are the
     * same units as pager positions.
     */
    private int shownCount;
    /**
     * True from the fetchContent call until its callback runs; loadBatch returns early while it is
     * set, so scrolling cannot queue duplicate requests.
     */
    private boolean loading;

    public FlatStoriesPresenter(@NonNull StoryListView view, @NonNull NetworkSpeedDetector networkMonitor,
                                @NonNull AnalyticsCallbacks analytics, @NonNull ConfigProvider configProvider,
                                @NonNull AppPreferences feedStorage, @NonNull PlacementLoader contentLoader,
                                @NonNull PlacementRepository contentManager, @NonNull String tabKey) {
        this.view = view;
        this.networkMonitor = networkMonitor;
        this.analytics = analytics;
        this.feedConfig = configProvider.getFeedConfig();
        this.feedStorage = feedStorage;
        this.contentLoader = contentLoader;
        this.contentManager = contentManager;
        this.tabKey = tabKey;
        this.placementMapper = new FeedItemBuilder(feedStorage, tabKey);
        // Taken from the app's core component rather than from the constructor, so that component
        // must be ready before this presenter is built.
        this.executor = ReaderApplication.getCoreComponent().getBackgroundExecutor();
        this.context = ReaderApplication.getCoreComponent().getContext();
    }

    @Override
    public void loadStories() {
        // A fresh load, or a retry, starts every counter and the item builder from zero.
        batchCounter = 0;
        shownCount = 0;
        loading = false;
        placementMapper.reset();
        loadBatch(feedConfig.getFlatStoriesItemsOrderTemplate(), false);
    }

    @Override
    public void onStoryShown(int position) {
        // If the configured value is 3 and 10 items have been shown, position 6 gives 9 < 10, so
        // nothing happens, while position 7 gives 10 >= 10 and a batch is requested.
        if (position + feedConfig.getMinLastItemsToFetchANewBatchOfStory() >= shownCount) {
            loadBatch(feedConfig.getFlatStoriesItemsOrderTemplateNextBatch(), true);
        }
    }

    @Override
    public void reportEvent(AnalyticsEvent event, String categoryId, String adUnit) {
        // The third detail passed to the analytics call is always an empty string.
        analytics.logPlacementDetails(event, categoryId, "", adUnit);
    }

    @Override
    public String getStoryTitle(Object story) {
        // Returns null for items not built as story pages here; the map keeps every page since
        // construction, across reloads.
        return storyTitles.get(story);
    }

    private void loadBatch(@Nullable final List<FeedCardConfig> cards, final boolean append) {
        // With no view, or with a request in flight, nothing happens, not even an error message.
        if (view == null || loading) {
            return;
        }
        // Being offline shows an error for both first and appended loads, whereas a failed request
        // shows one only for a first load.
        if (!networkMonitor.isConnected()) {
            view.showError(context.getString(R.string.error_connection_not_available));
            return;
        }
        // An empty template shows the empty state on a first load; an append just returns.
        if (cards == null || cards.isEmpty()) {
            if (!append) {
                view.showEmptyState();
            }
            return;
        }

        // one request per placement, for as many items as its editorial cards take
        Map<String, Integer> counts = new LinkedHashMap<>();
        // For example, cards editorial/A, editorial/A, editorial/B and an ad card give A=2, B=1,
        // in first-seen order. Non-editorial cards and cards without a placement name are not
        // counted.
        for (FeedCardConfig card : cards) {
            if ("editorial".equals(card.getContentType()) && !TextUtils.isEmpty(card.getPlacementName())) {
                Integer count = counts.get(card.getPlacementName());
                counts.put(card.getPlacementName(), count == null ? 1 : count + 1);
            }
        }
        // Every request asks for images at the full screen size.
        int imageWidth = FeedItemBuilder.getScreenWidth();
        int imageHeight = FeedItemBuilder.getScreenHeight();
        List<List<RequestModel>> placements = new LinkedList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // Each placement becomes its own list holding a single request.
            placements.add(Collections.singletonList(new RequestModel(entry.getKey(), "editorial",
                    entry.getValue(), imageWidth, imageHeight)));
        }

        // Set before the call, so a callback that runs at once still clears it afterwards.
        loading = true;
        contentManager.fetchContent(tabKey, placements, append, batchCounter, append,
                new PlacementRepository.ContentCallback() {
                    @Override
                    public void onContentLoaded(@NonNull List<ResponseModel> responses, long requestTimeMilliSeconds) {
                        loading = false;
                        // Incremented on success and failure alike.
                        batchCounter++;
                        Map<String, LinkedList<TBRecommendationItem>> byPlacement = new HashMap<>();
                        for (ResponseModel response : responses) {
                            // Keyed by placement name to match the cards. Sponsored items are
                            // dropped before queuing, and if a name appears twice only the last
                            // response is kept.
                            byPlacement.put(response.getPlacementName(), new LinkedList<>(
                                    FeedItemBuilder.excludeSponsored(response.getPlacement().getItems())));
                        }
                        List<Object> items = buildItems(cards, byPlacement);
                        // If the view went away during the request, the built items are dropped
                        // and shownCount stays unchanged.
                        if (view == null) {
                            return;
                        }
                        // Counts every page and small article, matching pager positions, so
                        // onStoryShown compares like with like.
                        shownCount += items.size();
                        if (append) {
                            // An empty appended batch adds nothing, but the next story shown near
                            // the end asks for a batch again.
                            if (!items.isEmpty()) {
                                view.addStories(items);
                            }
                        } else if (items.isEmpty()) {
                            view.showEmptyState();
                        } else {
                            view.showStories(items);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        loading = false;
                        batchCounter++;
                        timber.log.Timber.e(error, "Unable to load the flat stories");
                        // Reports the error's message, or "Unknown" when it has none, together
                        // with the tab key.
                        analytics.reportFlagEvent(error.getMessage() != null ? error.getMessage() : "Unknown", tabKey, false);
                        // A failed append is only logged and reported, and the pages already shown
                        // stay.
                        if (view != null && !append) {
                            view.showError(context.getString(R.string.error_get_content));
                        }
                    }
                });
    }

    /** The cards in order, each taking the next item of its placement. */
    private List<Object> buildItems(List<FeedCardConfig> cards, Map<String, LinkedList<TBRecommendationItem>> byPlacement) {
        // With cards story/A, story/A, small/B and queues A=[a1], B=[b1], the first card takes a1,
        // the second finds A empty and is skipped, and the third makes a small article from b1. A
        // short response yields fewer items, never a gap.
        List<Object> items = new ArrayList<>();
        for (FeedCardConfig card : cards) {
            if (!"editorial".equals(card.getContentType())) {
                continue;
            }
            LinkedList<TBRecommendationItem> queue = byPlacement.get(card.getPlacementName());
            if (queue == null || queue.isEmpty()) {
                continue;
            }
            // poll removes the item, so each item is used by one card only.
            TBRecommendationItem item = queue.poll();
            if ("story".equals(card.getViewType())) {
                // Every StoryArticleSingleItem among the sub stories of the returned StoryArticles
                // becomes its own page, tagged with this card's title.
                List<Object> stories = placementMapper.buildStoryItems(Collections.singletonList(item),
                        new ArrayList<>(), Collections.singletonList(card), executor, 0);
                for (Object story : stories) {
                    if (story instanceof StoryArticle) {
                        for (Object page : ((StoryArticle) story).getSubStoryItems()) {
                            if (page instanceof StoryArticleSingleItem) {
                                items.add(page);
                                // Keyed by the page object itself, so getStoryTitle finds it
                                // through that object's equals and hashCode.
                                storyTitles.put(page, card.getTitle());
                            }
                        }
                    }
                }
            } else if ("small".equals(card.getViewType())) {
                // A card with any other view type has still taken an item from its queue, so the
                // next card of that placement gets the following item.
                items.add(new SmallArticle(item, FeedItemBuilder.getThumbnailUrl(item), ""));
            }
        }
        return items;
    }
}
