/*
 * Loads the explore tab's stories in one pass. reloadStory reads the tab's cards, starts the tweet
 * fetches and asks the PlacementRepository for every editorial and video placement. When the
 * answer arrives, it regroups the items in card order into article and video stories, which
 * FeedItemBuilder merges with ads and tweets. The loading flag allows one request at a time,
 * pageIndex advances with every answer, and clearStories resets the page, the loaded flag and the
 * builder. The other methods keep the story on screen (position, id, label, title, visibility,
 * expansion) in plain fields and report views, clicks and loads to analytics under the tab key.
 */
package news.readerapp.view.main.view.feed2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.newsplace.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
import news.readerapp.data.video.VideoLoader;
import news.readerapp.network.NetworkSpeedDetector;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.tweets.CategoryTweetsPresenter;
import news.readerapp.tweets.Tweet;
import news.readerapp.view.main.view.category.model.AdItem;
import news.readerapp.view.main.view.category.model.StoryNotificationObject;
import news.readerapp.view.main.view.feed.FeedListView;
import news.readerapp.view.main.view.feed.StoryView;

/**
 * Presenter of the explore tab's stories. The tab's cards (the category template of its key) say
 * which stories to build: article stories and video stories from their placements, tweet stories
 * from their twitter feeds, ads between them. The placements are fetched through the
 * PlacementRepository and the stories built by FeedItemBuilder, then handed to the view.
 */
public class StoryPresenter implements StoryView {

    @Nullable private FeedListView view;
    @NonNull private final NetworkSpeedDetector networkMonitor;
    @NonNull private final AnalyticsCallbacks analytics;
    @NonNull private final AppPreferences feedStorage;
    @NonNull private final PlacementLoader contentLoader;
    @NonNull private final PlacementRepository contentManager;
    @NonNull private final FeedConfig feedConfig;
    @NonNull private final String tabKey;
    /**
     * Key of the feedStorage timestamp that decides whether a fetch is forced.
     */
    private final String tabCacheKey;
    private final FeedItemBuilder placementMapper;
    private final BackgroundExecutor executor;
    private final Context context;

    @Nullable private TBPlacement currentPlacement;
    /**
     * Sent with each fetch; it advances after every answer, success or error, and clearStories
     * sets it back to 0.
     */
    private int pageIndex;
    /**
     * A value of -1 means there is no story; hasStory tests for 0 or above.
     */
    private int storyPosition = -1;
    private String storyId;
    private String storyLabel;
    private String storyTitle;
    private boolean storyVisible;
    private boolean storyEnabled = true;
    private boolean expanded;
    private boolean loaded;
    /**
     * Set just before a fetch and cleared in both callbacks; while it is set, reloadStory returns
     * at once.
     */
    private boolean loading;

    public StoryPresenter(@NonNull FeedListView view, @NonNull NetworkSpeedDetector networkMonitor,
                          @NonNull AnalyticsCallbacks analytics, @NonNull AppPreferences feedStorage,
                          @NonNull PlacementLoader contentLoader, @NonNull PlacementRepository contentManager,
                          @NonNull ConfigProvider configProvider, @NonNull String tabKey) {
        this.view = view;
        this.networkMonitor = networkMonitor;
        this.analytics = analytics;
        this.feedStorage = feedStorage;
        this.contentLoader = contentLoader;
        this.contentManager = contentManager;
        this.feedConfig = configProvider.getFeedConfig();
        this.tabKey = tabKey;
        // For the tab key "news" this is "main_category_tab_news".
        this.tabCacheKey = "main_category_tab_" + tabKey;
        this.placementMapper = new FeedItemBuilder(feedStorage, tabKey);
        this.executor = ReaderApplication.getCoreComponent().getBackgroundExecutor();
        this.context = ReaderApplication.getCoreComponent().getContext();
    }

    /** Drops the view; answers that arrive later are ignored. */
    @Override
    public void refresh() {
        view = null;
    }

    /** Fetches the stories of the tab's cards again and hands them to the view. */
    @Override
    public void reloadStory() {
        // Nothing is fetched when there is no view, a fetch is in flight or setStoryEnabled has
        // turned stories off.
        if (view == null || loading || !storyEnabled) {
            return;
        }
        // Offline, only the message and a flag event are sent; loading stays false, so a later
        // call can try again.
        if (!networkMonitor.isConnected()) {
            view.showMessageText(context.getString(R.string.error_connection_not_available));
            analytics.reportFlagEvent("No network connection", tabKey, true);
            return;
        }
        final List<FeedCardConfig> cards = feedConfig.getCategoryItemsOrderTemplate(tabKey);
        // With no cards for this tab, the list is cleared and no request is made.
        if (cards == null || cards.isEmpty()) {
            view.clearItems();
            view.hideLoading();
            return;
        }

        int imageWidth = FeedItemBuilder.getScreenWidth();
        int imageHeight = FeedItemBuilder.getScreenHeight();
        List<List<RequestModel>> placements = new LinkedList<>();
        final List<CategoryTweetsPresenter> tweetStories = new ArrayList<>();
        for (FeedCardConfig card : cards) {
            String contentType = card.getContentType();
            if (contentType == null) {
                continue;
            }
            // Cards without a type, and card types other than editorial, video and twitter, are
            // skipped.
            switch (contentType) {
                case "editorial":
                case "video":
                    // Each placement becomes its own one-request group, sized to the screen.
                    if (!TextUtils.isEmpty(card.getPlacementName())) {
                        placements.add(Collections.singletonList(new RequestModel(card.getPlacementName(),
                                contentType, card.getNumberOfItems(), imageWidth, imageHeight)));
                    }
                    break;
                case "twitter":
                    // Only story-type twitter cards with a URL count; their fetch starts here,
                    // before the placements load, and the presenters are passed to the builder as
                    // they are.
                    if ("story".equals(card.getViewType()) && !TextUtils.isEmpty(card.getTwitterUrl())) {
                        CategoryTweetsPresenter tweets = new CategoryTweetsPresenter(card.getTwitterUrl(),
                                card.getNumberOfItems(), analytics, tabKey, 0);
                        tweets.fetchCategoryTweets();
                        tweetStories.add(tweets);
                    }
                    break;
            }
        }
        // Ads are worked out from all the tab's cards before the request is sent.
        final List<AdItem> adItems = placementMapper.generateAdvertisementArticles(feedConfig.getAdUnitId(), cards, false);

        // The fetch is forced when the cached copy is older than the auto-refresh time: with a
        // 600000 ms refresh time and a timestamp 700000 ms old, force is true.
        boolean force = System.currentTimeMillis() - feedStorage.getTimestamp(tabCacheKey)
                > feedConfig.getFeedContentAutoRefreshTime();
        loading = true;
        contentManager.fetchContent(tabKey, placements, force, pageIndex, false,
                new PlacementRepository.ContentCallback() {
                    @Override
                    public void onContentLoaded(@NonNull List<ResponseModel> responses, long requestTimeMilliSeconds) {
                        loading = false;
                        pageIndex++;
                        Map<String, List<TBRecommendationItem>> byPlacement = new HashMap<>();
                        for (ResponseModel response : responses) {
                            // Every response replaces currentPlacement, so trackStoryAction logs
                            // the last one.
                            setPlacement(response.getPlacement());
                            // Items are keyed by placement name, with sponsored ones left out; a
                            // later response with the same name replaces an earlier one.
                            byPlacement.put(response.getPlacementName(),
                                    FeedItemBuilder.excludeSponsored(response.getPlacement().getItems()));
                        }
                        List<List<TBRecommendationItem>> storyItems = new ArrayList<>();
                        List<List<VideoLoader>> videoStories = new ArrayList<>();
                        // Walking the cards a second time puts the stories in card order. A card
                        // whose placement came back without items is skipped, and an editorial
                        // card counts only with the story view type.
                        for (FeedCardConfig card : cards) {
                            List<TBRecommendationItem> items = byPlacement.get(card.getPlacementName());
                            if (items == null) {
                                continue;
                            }
                            if ("editorial".equals(card.getContentType()) && "story".equals(card.getViewType())) {
                                storyItems.add(items);
                            } else if ("video".equals(card.getContentType())) {
                                List<VideoLoader> videos = new ArrayList<>();
                                for (TBRecommendationItem item : items) {
                                    // Every video item gets its own VideoLoader for this tab.
                                    videos.add(new VideoLoader(item, tabKey, networkMonitor));
                                }
                                videoStories.add(videos);
                            }
                        }
                        List<Object> stories = placementMapper.buildVideoAndStoryItems(storyItems, videoStories,
                                adItems, tweetStories, cards, executor, 0);
                        // The stories are built even if the view was dropped in the meantime; they
                        // are just not shown.
                        if (view == null) {
                            return;
                        }
                        // loaded is true only for a non-empty result, and isStoryLoaded reports
                        // it.
                        loaded = !stories.isEmpty();
                        if (loaded) {
                            view.setItems(stories);
                        } else {
                            view.clearItems();
                            view.showMessageText(context.getString(R.string.error_get_content));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        loading = false;
                        // pageIndex moves on after a failure too, so the next call sends a higher
                        // value.
                        pageIndex++;
                        timber.log.Timber.e(error, "Unable to load the stories");
                        // A null error message is reported as "Unknown".
                        analytics.reportFlagEvent(error.getMessage() != null ? error.getMessage() : "Unknown", tabKey, false);
                        if (view != null) {
                            view.showMessageText(context.getString(R.string.error_get_content));
                        }
                    }
                });
    }

    @Override
    public boolean isStoryLoaded() {
        return loaded;
    }

    @Override
    public void clearStories() {
        // The view's items are cleared only if a view is still attached; the next reloadStory
        // starts again from pageIndex 0.
        loaded = false;
        pageIndex = 0;
        placementMapper.reset();
        if (view != null) {
            view.clearItems();
        }
    }

    @Override
    public void showStoryAt(int position, boolean visible, int id, @Nullable TBRecommendationItem item) {
        storyPosition = position;
        storyVisible = visible;
        if (item != null) {
            trackStoryView(false, item, id, position);
        }
    }

    @Override
    public String getStoryTitle(boolean longText) {
        // When the title is null, the label is returned, and it may be null too. Otherwise the
        // title is returned when longText is true or there is no label, else the label: with title
        // "A" and label "B", true gives "A" and false gives "B".
        if (storyTitle == null) {
            return storyLabel;
        }
        return longText || storyLabel == null ? storyTitle : storyLabel;
    }

    @Override
    public void hideStory() {
        storyVisible = false;
    }

    @Override
    public void showStoryItem(boolean image, TBRecommendationItem item, int id, int optional) {
        storyVisible = true;
        trackStoryView(image, item, id, optional);
    }

    @Override
    public void collapse() {
        expanded = false;
    }

    @Override
    public void setStoryId(String id) {
        storyId = id;
    }

    @Override
    public void trackStoryClick(TBRecommendationItem item, String storyId, int id, int optional) {
        analytics.reportClickEvent(tabKey, "story_click", storyId, String.valueOf(id));
    }

    @Override
    public boolean hasStory() {
        return storyPosition >= 0;
    }

    @Override
    public void setStoryLabel(String label) {
        storyLabel = label;
    }

    @Override
    public boolean isStoryVisible() {
        return storyVisible;
    }

    @Override
    public void setStoryPosition(int storyId) {
        storyPosition = storyId;
    }

    @Override
    public void openStoryDetail(boolean refreshable, Tweet optional, int id, int optional2) {
        showStoryDetail(refreshable, optional, id, optional2);
    }

    @Override
    public void updateStoryCard(String title, String id, int time, int row) {
        // Only the title, the id and the row, kept as storyPosition, are stored.
        storyTitle = title;
        storyId = id;
        storyPosition = row;
    }

    @Override
    public void logStoryEvent(String id, int component, String id2) {
        analytics.reportClickEvent(tabKey, "story_event", id, id2);
    }

    @Override
    public void trackStoryNotification(TBRecommendationItem item, String type, String id, boolean isVisible, String title,
                                       int appId, int index, int notificationObj, StoryNotificationObject notificationObject) {
        analytics.reportClickEvent(tabKey, type, id, title);
    }

    @Override
    public void openStoryAt(Tweet story, int id, int index, int delay) {
        storyPosition = index;
        // The position is kept even when there is nothing to report; a click is reported only for
        // a tweet with a URL.
        if (story != null && !TextUtils.isEmpty(story.getUrl())) {
            analytics.reportClickEvent(tabKey, "story_tweet_open", story.getUrl(), String.valueOf(index));
        }
    }

    @Override
    public void showStoryDetail(boolean refreshable, Tweet story, int id, int index) {
        expanded = true;
        // Marks the story expanded, then opens it with a delay of 0.
        openStoryAt(story, id, index, 0);
    }

    @Override
    public void onStoryClosed() {
        expanded = false;
        storyVisible = false;
    }

    @Override
    public void showStoryCard(String title, String id, int position, int index) {
        updateStoryCard(title, id, 0, position);
        storyVisible = true;
    }

    @Override
    public void showStoryError(String error) {
        if (view != null) {
            view.showMessageText(error);
        }
    }

    @Override
    public void setStoryEnabled(boolean enabled) {
        storyEnabled = enabled;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void showStoryTitle(String title) {
        storyTitle = title;
    }

    @Override
    public void updateStoryState(String title, String id, int storyIndex, int duration) {
        // storyIndex becomes the story position and duration is passed in as the time.
        updateStoryCard(title, id, duration, storyIndex);
    }

    @Override
    public void trackStoryAction(@NonNull AnalyticsEvent event, @NonNull String action, @NonNull String value) {
        // Nothing is logged before the first placement arrives.
        if (currentPlacement != null) {
            analytics.logPlacementSnapshot(currentPlacement, event, action, value);
        }
    }

    @Override
    public void setPlacement(TBPlacement placement) {
        currentPlacement = placement;
    }

    @Override
    public TBPlacement getPlacement() {
        return currentPlacement;
    }

    @Override
    public void trackStoryView(boolean image, TBRecommendationItem item, int component, int optional) {
        if (item != null) {
            item.notifyVisible();
        }
        // Views are reported under the story id, or under the tab key when no id has been set.
        analytics.reportItemView(storyId != null ? storyId : tabKey, tabKey);
    }

    @Override
    public void trackStoryLoad(TBRecommendationItem item, String id, String id2, String label, int component, int optional,
                               int time, long startTime, long endTime) {
        // The reported time is endTime minus startTime, in the unit both are given in.
        analytics.reportTimedEvent(tabKey, "story_load", label, endTime - startTime, id, id2);
    }
}
