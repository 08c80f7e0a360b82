/*
 * Drives one feed tab. It splits the tab's feed card configs into groups, requests the placements
 * for one group at a time through PlacementRepository, sorts the responses into editorial,
 * sponsored, section and carousel items, and hands the built list to the attached view. A shorter
 * path, reloadContent, fetches the editorial placement and then the sponsored one through
 * ContentCallback and SponsoredCallback, which post their view updates to the main thread.
 * appendPages must run first, since it sets the card list, sources and groups that every fetch
 * reads. pageIndex then points at the next group and tags each batch so stale responses can be
 * dropped; most other interface methods forward user events to analytics or preferences.
 */
package news.readerapp.view.main.view.feed2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.placement.RecommendationUtils;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.settings.FeedSectionStore;
import news.readerapp.tweets.CategoryTweetsPresenter;
import news.readerapp.tweets.Tweet;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.AppLocalizationConfig;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.data.config.model.FeedConfig;
import news.readerapp.data.config.model.MoreStoriesConfig;
import news.readerapp.data.config.model.MoreStoriesFabConfig;
import news.readerapp.data.config.model.PlacementConfig;
import news.readerapp.data.content.model.RequestModel;
import news.readerapp.data.content.model.ResponseModel;
import news.readerapp.data.content.model.SectionItemModel;
import news.readerapp.data.video.VideoLoader;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.fonts.LegacyPair;
import news.readerapp.network.NetworkSpeedDetector;
import news.readerapp.taboola.TaboolaManager;
import news.readerapp.view.main.view.category.model.AdItem;
import news.readerapp.view.main.view.category.model.ArticlePlaceholder;
import news.readerapp.view.main.view.category.model.PreviewPage;
import news.readerapp.view.main.view.category.model.RecommendationItemData;
import news.readerapp.view.main.view.feed.FeedView;
import news.readerapp.view.main.view.feed.PreviewView;

/**
 * Presenter of a feed tab.
 */
public class TabPresenter implements FeedView {

    /**
     * Nullable because refresh() clears it; the UI steps here and in the runnables check it first,
     * so results arriving after that skip their view work.
     */
    @Nullable protected PreviewView view;
    @NonNull protected NetworkSpeedDetector networkMonitor;
    @NonNull protected PlacementLoader contentLoader;
    @NonNull protected AnalyticsCallbacks analytics;
    @NonNull protected AppPreferences feedStorage;
    @NonNull protected FeedConfig feedConfig;
    @NonNull protected PlacementConfig contentConfig;
    @Nullable protected MoreStoriesConfig themeConfig;
    @NonNull protected AppConfig appConfig;
    @NonNull protected AppLocalizationConfig localization;
    @NonNull protected PlacementRepository contentManager;
    @NonNull protected FeedSectionStore feedProvider;

    /**
     * Static, so the group sizes computed by the most recent appendPages call are shared by every
     * TabPresenter instance.
     */
    private static int firstGroupSize;
    private static int nextGroupSize;

    /**
     * Index of the next group in sectionGroups to request. It is sent with each batch and compared
     * with the batch counter in the responses. It goes up by one on each accepted response and on
     * each error, and clearList sets it back to 0.
     */
    private int pageIndex;
    String tabKey;
    /**
     * Preferences key whose stored timestamp decides whether fetchInitialContent forces a fresh
     * fetch.
     */
    private String tabCacheKey;

    /**
     * Set by setEmptyState just before reloadContent and consumed by ContentCallback on the next
     * non-empty editorial result.
     */
    boolean refreshPending;
    /**
     * Source label stored by showRecommendations and passed to each feed build.
     */
    String feedSource = "";

    /**
     * Taken from the feed config's number of viewed items to track and returned unchanged by
     * getTotalCount.
     */
    private int placementLimit;

    FeedItemBuilder placementMapper;
    /**
     * Cache for getFeedPlacementName; once it holds a non-empty name, that name is returned even
     * if appendPages later changes the sources.
     */
    private String editorialPlacementName;

    /**
     * Card configs of the whole tab, unlike feedConfig above; it is null until appendPages sets
     * it, so getCurrentFeedItems returns null before then.
     */
    private List<FeedCardConfig> feedConfigs;

    private boolean editorialShown = false;
    private boolean sponsoredShown = false;

    /**
     * For non-first tabs, the first pair names the editorial placement and the second the
     * sponsored one, both through their first member.
     */
    @Nullable
    private List<LegacyPair<String, String>> feedSources;

    /**
     * Set when a load produced nothing to show; ContentCallback and onContentLoaded read it to
     * decide whether to show the empty state.
     */
    boolean emptyState = false;

    /**
     * Last placement received; it is passed with the analytics calls that track placement start,
     * snapshot and request.
     */
    @Nullable private TBPlacement currentPlacement;

    /**
     * savedPosition and savedCount hold the insert position and local news position taken from the
     * feed builder after the last accepted initial fetch, and are -1 until then. getPageIndex and
     * getCurrentPosition return them.
     */
    private int savedPosition = -1;
    private int savedCount = -1;

    /**
     * True only for tab type 0; that tab uses the default main placement names instead of the
     * sources.
     */
    private boolean isFirstFeed;
    /**
     * Groups of feed cards built by appendPages; each initial fetch is handed the group at
     * pageIndex.
     */
    private ArrayList<LinkedList<FeedCardConfig>> sectionGroups = new ArrayList<>();
    BackgroundExecutor executor;
    MainThreadExecutor mainThreadExecutor;
    Context context;


    public TabPresenter(@NonNull PreviewView view, @NonNull NetworkSpeedDetector networkMonitor,
                 @NonNull PlacementLoader contentLoader, @NonNull AnalyticsCallbacks analytics,
                 @NonNull AppPreferences feedStorage, @NonNull PlacementRepository contentManager,
                 @NonNull ConfigProvider configProvider, @NonNull FeedSectionStore feedProvider,
                 @NonNull String tabKey, int pageIndex) {
        this.view = view;
        this.networkMonitor = networkMonitor;
        this.contentLoader = contentLoader;
        this.analytics = analytics;
        this.feedStorage = feedStorage;
        this.feedConfig = configProvider.getFeedConfig();
        this.contentConfig = configProvider.getPlacementConfig();
        this.themeConfig = configProvider.getMoreStoriesConfig();
        this.appConfig = configProvider.getAppConfig();
        this.localization = configProvider.getAppLocalizationConfig();
        this.contentManager = contentManager;
        this.tabKey = tabKey;
        // Example: tab key "sports" gives the cache key "main_category_tab_sports".
        this.tabCacheKey = "main_category_tab_" + tabKey;
        this.placementLimit = configProvider.getFeedConfig().getNumberOfViewedItemsToTrack();
        // One FeedItemBuilder per tab; setEmptyState resets it before each update, and the insert
        // positions are read from it after each build.
        this.placementMapper = new FeedItemBuilder(feedStorage, tabKey);
        this.executor = ReaderApplication.getCoreComponent().getBackgroundExecutor();
        this.mainThreadExecutor = ReaderApplication.getCoreComponent().getMainThreadExecutor();
        this.pageIndex = pageIndex;
        this.feedProvider = feedProvider;
        this.context = ReaderApplication.getCoreComponent().getContext();
    }

    /**
     * Inserts the view's preview page into the list at the page's own position and appends an
     * ArticlePlaceholder at the end. Nothing is added when there is no view or it has no preview
     * page. Example: with 5 items and a page at position 2, the list ends with 7 entries, the page
     * at index 2 and the placeholder last. A position beyond the list makes List.add throw
     * IndexOutOfBoundsException, which is caught and logged, leaving the list without page or
     * placeholder.
     */
    final void addPreviewPage(List<Object> adsItems, List<AdItem> relatedPages) {
        try {
            PreviewPage previewPage = view == null ? null : view.getPreviewPage();
            if (previewPage != null) {
                previewPage.setRelatedPages(relatedPages);
                adsItems.add(previewPage.getPosition(), previewPage);
                ArticlePlaceholder loadingPreviewPage = new ArticlePlaceholder();
                adsItems.add(adsItems.size(), loadingPreviewPage);
            }

        } catch (Exception e) {
            timber.log.Timber.e(e, "Unable to add preview page to view");
        }
    }

    /**
     * Builds the ad items for one section card from two configs. The first is the card from
     * getDfpAfterFirstEc, or the section card itself when that is null. The second is the card
     * from getDfpAfterLastEc, with the same fallback. With neither set, the section card is passed
     * twice. The result is stored per section placement name and attached when that section's
     * response arrives.
     */
    private List<AdItem> buildFeedItems(FeedCardConfig sectionConfig) {
        List<FeedCardConfig> feedConfig = new ArrayList<>();

        FeedCardConfig dfpFeedCardAfterFirst = sectionConfig.getDfpAfterFirstEc();
        if (dfpFeedCardAfterFirst != null) {
            feedConfig.add(dfpFeedCardAfterFirst);
        } else {
            feedConfig.add(sectionConfig);
        }

        FeedCardConfig dfpFeedCardAfterLast = sectionConfig.getDfpAfterLastEc();
        if (dfpFeedCardAfterLast != null) {
            feedConfig.add(dfpFeedCardAfterLast);
        } else {
            feedConfig.add(sectionConfig);
        }

        return placementMapper.generateAdvertisementArticles(
                this.feedConfig.getAdUnitId(),
                feedConfig, false);
    }

    /**
     * Logs the placement as loaded. Only when emptyState is already set does it put the
     * preview-only list on the view and then call showEmptyState, which dismisses everything and
     * sets an empty list.
     */
    final void onContentLoaded(String content, List<AdItem> relatedPages) {
        analytics.logConditional(content, false);

        if (emptyState) {
            addItemsToView(relatedPages);
            showEmptyState();
        }

    }

    /**
     * Replaces the view's items with a list holding at most the preview page and its placeholder;
     * without a view the list is built but not shown.
     */
    final void addItemsToView(List<AdItem> relatedPages) {
        List<Object> items = new ArrayList<>();
        addPreviewPage(items, relatedPages);
        if (view != null) {
            view.setItems(items);
        }
    }

    /**
     * Example: a non-first tab whose first source is ("editorial_x", "a") gets "editorial_x". The
     * first tab, or a tab without sources, gets "main_feed_content".
     */
    private String getEditorialPlacementName() {
        String placementName;

        if (!isFirstFeed && feedSources != null && feedSources.size() > 0) {
            placementName = feedSources.get(0).first;
        } else {
            placementName = "main_feed_content";
        }

        return placementName;
    }

    /**
     * Resolves the editorial placement name once and caches it. When preview-page next batches are
     * enabled and the tab key is "previewPage", the configured next-batch placement is used if
     * non-empty. In every other case the name comes from getEditorialPlacementName. An empty
     * result is not treated as cached, so it is resolved again on the next call.
     */
    final String getFeedPlacementName() {
        if (TextUtils.isEmpty(editorialPlacementName)) {
            if (contentConfig.isPreviewPageNextBatch()) {
                String placement = "";
                if (tabKey.equals("previewPage")) {
                    placement = contentConfig.getPreviewPageNextBatchPlacement();
                }
                if (TextUtils.isEmpty(placement)) {
                    editorialPlacementName = getEditorialPlacementName();
                } else {
                    editorialPlacementName = placement;
                }
            } else {
                editorialPlacementName = getEditorialPlacementName();
            }

        }

        return editorialPlacementName;
    }

    /**
     * Copies the values in the map's iteration order; callers use element 0, so with several
     * entries which one they get depends on the map passed in.
     */
    final ArrayList<TBPlacement> toPlacementList(Map<String, TBPlacement> map) {
        ArrayList<TBPlacement> placements = new ArrayList<>();
        for (Map.Entry<String, TBPlacement> entry : map.entrySet()) {
            placements.add(entry.getValue());
        }
        return placements;
    }

    /**
     * Needs at least two sources. With only one, the sponsored name falls back to
     * "main_feed_sponsored", even though the editorial name comes from that source.
     */
    final String getSponsoredPlacementName() {
        String placementName;

        if (!isFirstFeed && feedSources != null && feedSources.size() > 1) {
            placementName = feedSources.get(1).first;
        } else {
            placementName = "main_feed_sponsored";
        }

        return placementName;
    }

    /**
     * First step of the reload path. It builds the ad items and preview-page overrides from the
     * current cards, then asks the loader for the editorial placement with as many items as there
     * are editorial cards. ContentCallback carries the ads and overrides forward to the sponsored
     * step.
     */
    private void fetchEditorialContent() {

        List<AdItem> renderedPreviews = this.placementMapper.generateAdvertisementArticles(
                this.feedConfig.getAdUnitId(),
                this.getCurrentFeedItems(), false);

        List<AdItem> relatedPages = this.placementMapper.buildPreviewPageOverrides(this.getCurrentFeedItems());

        List<String> placementNames = new ArrayList<>();
        placementNames.add(this.getFeedPlacementName());

        int columns = this.placementMapper.countItemsOfType(this.getCurrentFeedItems(), "editorial");

        this.contentLoader.loadPlacements(
                placementNames,
                this.tabKey,
                columns,
                this.isFirstFeed,
                new ContentCallback(this, renderedPreviews, relatedPages));
    }

    /**
     * Second step of the reload path. It requests the sponsored placement sized by the number of
     * sponsored cards; SponsoredCallback then merges response, which holds the editorial items,
     * with the sponsored ones.
     */
    private void fetchSponsoredContent(List names, List<AdItem> relatedPages, List<TBRecommendationItem> response, List<AdItem> renderedPreviews, boolean isRefreshing) {
        int subCols = this.placementMapper.countItemsOfType(this.getCurrentFeedItems(), "sponsored");

        this.contentLoader.loadPlacements(
                names,
                this.tabKey,
                subCols,
                this.isFirstFeed,
                new SponsoredCallback(this, relatedPages, response, renderedPreviews, isRefreshing));
    }

    /**
     * Starts the reload chain on the background executor, so the loader call does not run on the
     * caller's thread.
     */
    private void fetchContentAsync() {
        this.executor.execute(() -> {
            fetchEditorialContent();
        });

    }

    /**
     * Called by ContentCallback after a non-empty editorial result; the sponsored name is resolved
     * on the calling thread and the request runs on the background executor.
     */
    final void renderSponsoredContent(List<TBRecommendationItem> response, @Nullable List<AdItem> renderedPreviews,
                                      List<AdItem> relatedPages, boolean isRefreshing) {

        // Fetch SPONSORED content ---------------------------------------------------------------------------------|

        List<String> sponsored = new ArrayList<>();
        sponsored.add(this.getSponsoredPlacementName());

        this.executor.execute(() -> {
            this.fetchSponsoredContent(sponsored, relatedPages, response, renderedPreviews, isRefreshing);
        });
    }

    /**
     * Resets the range, stops loading and progress, dismisses everything and sets an empty list,
     * leaving the view with no items.
     */
    private void showEmptyState() {
        PreviewView target = this.view;

        if (target != null) {
            target.setRange(0, 8);
            target.setLoadingVisible(false);
            target.hideProgress();
            target.dismissAll();
            target.setItems(new ArrayList<>());
        }
    }

    final void setPlacement(TBPlacement placement) {
        this.currentPlacement = placement;
    }

    @Override
    public void sendClickEvent(String btnName, String url, String articleUrl, String articleTitle) {
        analytics.reportClickEvent(btnName, url, articleUrl, articleTitle);
    }

    /**
     * Reports the start of the current placement to analytics.
     */
    @Override
    public void trackPreviewView(AnalyticsEvent notification, String title) {
        analytics.logPlacementStart(currentPlacement, notification, this.tabKey, title);
    }

    @Override
    public void openArticle(String url, String title) {
        analytics.reportPageView(url, title);
    }

    /**
     * Returns the list position of the section holding the local news card, saved by the last
     * successful initial fetch, or -1 when there is none.
     */
    @Override
    public int getPageIndex() {
        return savedPosition;
    }

    @Override
    public void updateCount(String placement, int percentage) {
        analytics.reportScrollDepth(placement, percentage);
    }

    @Override
    public void onPageOpened(String keyword, String url, String title) {
        analytics.reportTriple(keyword, url, title);
    }

    /**
     * Detaches the view.
     */
    @Override
    public void refresh() {
        // Nothing in this class sets view again, so loads still in flight finish but skip their
        // view updates, and reloadContent and scrollToTop return at once.
        view = null;
    }

    /**
     * Builds the placement requests for the given feed cards and fetches them.
     *
     * @param section section tag like main content
     * @param addKeywordPlacement forces a refresh of the content
     * @param tabSource editorial and sponsored placement sources
     * @param feeds list of feed configs used for the discover and news feed sections
     */
    void fetchInitialContent(@NonNull String section, boolean addKeywordPlacement,
                             @Size(2) @Nullable List<LegacyPair<String, String>> tabSource, @NonNull List<FeedCardConfig> feeds) {
        // Stopped in whichever repository callback runs, success or error.
        Trace trace = FirebasePerformance.getInstance().newTrace("tabPresenter_fetchInitialContent_trace");

        // Top-level twitter carousels; their presenters start fetching tweets while the cards are
        // walked and are passed to the feed builder.
        final List<CategoryTweetsPresenter> twitterPlacements = new ArrayList<>();
        // Tweet presenters of carousels inside sections, keyed by section placement name and then
        // by tweet URL; each section response picks up its own map.
        final HashMap<String, HashMap<String, CategoryTweetsPresenter>> editorialSections = new HashMap<>();
        final List<AdItem> renderedPreviews = this.placementMapper.generateAdvertisementArticles(
                this.feedConfig.getAdUnitId(),
                this.getCurrentFeedItems(), false);
        // Collects preview-page overrides, which end up with onInitialFetchSuccess or
        // onFetchError.
        final List<AdItem> relatedPages = new ArrayList<>();
        // Ad items per section placement name, built while walking the cards and looked up when
        // each section's response arrives.
        final Map<String, List<AdItem>> mediaAds = new HashMap<>();


        LegacyPair<String, String> stickyContent;
        LegacyPair<String, String> sponsoredContent;

        List<FeedCardConfig> currentFeedItems;
        int numberOfItems;
        List<RequestModel> placementGroup;

        // Each entry is one request group. Most hold a single request, but a section with a video
        // placement puts its video and main requests into one group.
        List<List<RequestModel>> placements = new LinkedList<>();

        int imageWidth = FeedItemBuilder.getScreenWidth();
        // Height is half the screen width, truncated: a width of 1080 gives 540, and so does 1081.
        int imageHeight = (int) (imageWidth * .5d);

        // Define main placement feed sources
        if (tabSource != null && tabSource.size() == 2) {
            // With exactly two sources, the editorial request uses getFeedPlacementName(), which
            // may come from the first source or from the preview next-batch config, and the
            // sponsored request uses the second source. Otherwise the defaults are used. Only the
            // first member of each pair names a request below.
            stickyContent = new LegacyPair<>(getFeedPlacementName(), tabSource.get(0).second);
            sponsoredContent = tabSource.get(1);
        } else {
            stickyContent = new LegacyPair<>("main_feed_content", section);
            sponsoredContent = new LegacyPair<>("main_feed_sponsored", section);
        }

        // For the "discover" and "news_feed" sections the passed group is walked; for any other
        // section the whole card list of the tab is walked and the group is not used.
        if (section.equals("discover") || section.equals("news_feed")) {
            currentFeedItems = feeds;
        } else {
            currentFeedItems = this.getCurrentFeedItems();
        }
        // Cards with a null view type, and view types other than the four handled, add nothing.
        for (FeedCardConfig feedCardConfig : currentFeedItems) {
            if (feedCardConfig.getViewType() != null) {
                switch (feedCardConfig.getViewType()) {
                    case "large":
                    case "preview":
                    case "small":
                        switch (feedCardConfig.getContentType()) {
                            // editorialShown and sponsoredShown are reset by clearList, so a
                            // refresh or retry asks again; later groups of the same load add no
                            // editorial or sponsored request.
                            case "editorial":
                                // the editorial placement is requested only once
                                if (!this.editorialShown) {
                                    // The count is over all cards of the tab, not just this group:
                                    // with 3 editorial cards, the single editorial request asks
                                    // for 3 items.
                                    numberOfItems = this.placementMapper.countItemsOfType(this.getCurrentFeedItems(),
                                            "editorial");
                                    placements.add(Collections.singletonList(new RequestModel(stickyContent.first, "editorial",
                                            numberOfItems, imageWidth, imageHeight)));
                                    this.editorialShown = true;
                                }
                                break;
                            case "sponsored":
                                if (!this.sponsoredShown) {
                                    numberOfItems = this.placementMapper.countItemsOfType(this.getCurrentFeedItems(),
                                            "sponsored");
                                    placements.add(Collections.singletonList(new RequestModel(sponsoredContent.first, "sponsored",
                                            numberOfItems, imageWidth, imageHeight)));
                                    this.sponsoredShown = true;
                                }
                                break;
                            // Each override card appends the builder's result for all cards, so it
                            // is added once per override card.
                            case "previewPageOverride":
                                relatedPages.addAll(placementMapper
                                        .buildPreviewPageOverrides(this.getCurrentFeedItems()));
                                break;
                        }
                        break;

                    case "section":
                        // Dismissed section cards are skipped entirely: no request, ads or
                        // carousels.
                        if (!feedCardConfig.isDismissed()) {
                            placementGroup = new LinkedList<>();
                            String placementName = feedCardConfig.getPlacementName();
                            // This break leaves the switch, so the new group is dropped and no
                            // carousels or ads are set up for this card.
                            if (TextUtils.isEmpty(placementName)) {
                                timber.log.Timber.i("Section placement name %s is missing, ignoring the call", placementName);
                                break;
                            }
                            String videoPlacementName = feedCardConfig.getVideoPlacementName();

                            // placementName is already known to be non-empty here, so the section
                            // is dual exactly when its video placement name is non-null.
                            boolean isDualPlacement = (videoPlacementName != null
                                    && !TextUtils.isEmpty(feedCardConfig.getPlacementName()));
                            numberOfItems = feedCardConfig.getNumberOfItems();
                            if (isDualPlacement) {
                                // A non-null but empty video name skips the whole section, main
                                // request included.
                                if (TextUtils.isEmpty(videoPlacementName)) {
                                    timber.log.Timber.i("Section video placement name %s is missing, ignoring the call",
                                            videoPlacementName);
                                    break;
                                } else {
                                    RequestModel videoRequest = new RequestModel(videoPlacementName,
                                            "section", 1, imageWidth, imageHeight);
                                    videoRequest.setSponsored(true);
                                    placementGroup.add(videoRequest);
                                    // The video takes one of the section's slots: a section of 6
                                    // items asks for 1 video item and 5 main items.
                                    numberOfItems = feedCardConfig.getNumberOfItems() - 1;

                                }
                            }

                            RequestModel request = new RequestModel(placementName, "section",
                                    numberOfItems, imageWidth, imageHeight);
                            if (isDualPlacement) {
                                request.setRelatedVideoPlacement(videoPlacementName);
                            }
                            placementGroup.add(request);
                            // The group is added before the carousel requests, so in the request
                            // list each section comes before its own carousels.
                            placements.add(placementGroup);

                            // carousels inside the section
                            ArrayList<PlacementConfig.SectionConfig> carouselList = feedCardConfig.getCarousels();
                            if (carouselList != null && !carouselList.isEmpty()) {
                                // One map per section is shared by all its twitter carousels and
                                // stored under the section's name, even when a URL is empty and
                                // nothing goes into it.
                                final HashMap<String, CategoryTweetsPresenter> twitterList = new HashMap<>();
                                for (PlacementConfig.SectionConfig sectionConfig : carouselList) {
                                    if (sectionConfig.getContentType().equals("twitter") &&
                                            sectionConfig.getViewType().equals("carousel")) {
                                        String url = sectionConfig.getTwitterUrl();
                                        if (!TextUtils.isEmpty(url)) {
                                            CategoryTweetsPresenter presenter = new CategoryTweetsPresenter(url,
                                                    sectionConfig.getNumberOfItems(), this.analytics, section, 1);
                                            // Tweets start loading as soon as the presenter is
                                            // created, before the placement request is sent.
                                            presenter.fetchCategoryTweets();

                                            twitterList.put(url, presenter);
                                        }
                                        editorialSections.put(placementName, twitterList);
                                    } else if (sectionConfig.getContentType().equals("editorial") &&
                                            sectionConfig.getViewType().equals("carousel")) {
                                        String carouselPlacementName =
                                                sectionConfig.getPlacementName();
                                        if (!TextUtils.isEmpty(carouselPlacementName)) {
                                            RequestModel carouselRequest = new RequestModel(carouselPlacementName,
                                                    "carousel", sectionConfig.getNumberOfItems(), imageWidth, imageHeight);
                                            // The fallback and video names mark a carousel inside
                                            // a section. The response handler uses the fallback to
                                            // find the section and passes the video name to
                                            // addItemsIfAbsent as the key for the items.
                                            carouselRequest.setFallbackPlacementName(placementName);
                                            carouselRequest.setVideoPlacementName(carouselPlacementName);
                                            placements.add(Collections.singletonList(carouselRequest));
                                        }

                                    }
                                }
                            }

                            // Keyed by the section's placement name, the same name its response
                            // carries, so the section model can find these ads.
                            mediaAds.put(placementName, buildFeedItems(feedCardConfig));
                        } else {
                            timber.log.Timber.e("fetchInitialContent: current section is hidden, ignoring the call");
                        }
                        break;
                    case "carousel":
                        switch (feedCardConfig.getContentType()) {
                            case "twitter":
                                String url = feedCardConfig.getTwitterUrl();
                                int numberOfItem = feedCardConfig.getNumberOfItems();
                                // An empty URL skips the carousel; the URL must be non-null here,
                                // since isEmpty is called on it directly.
                                if (!url.isEmpty()) {
                                    CategoryTweetsPresenter presenter = new CategoryTweetsPresenter(url,
                                            numberOfItem, this.analytics, section, 1);
                                    presenter.fetchCategoryTweets();

                                    twitterPlacements.add(presenter);
                                }
                                break;
                            case "editorial":
                                // Top-level editorial carousels get no fallback name, so their
                                // responses go to the mixed carousel list.
                                String placementName = feedCardConfig.getPlacementName();
                                if (!TextUtils.isEmpty(placementName)) {
                                    RequestModel request = new RequestModel(placementName, "carousel",
                                            feedCardConfig.getNumberOfItems(), imageWidth, imageHeight);
                                    placements.add(Collections.singletonList(request));
                                } else {
                                    timber.log.Timber.i("Carousel placement name %s is missing, ignoring the call", placementName);
                                }
                                break;
                        }
                }

            }
        }

        // Example: with an auto-refresh time of 300000 and a stored timestamp 400000 ms old, the
        // fetch is forced. At 200000 ms old, it is forced only when addKeywordPlacement is true.
        boolean shouldForce = System.currentTimeMillis() - this.feedStorage.getTimestamp(this.tabCacheKey) >
                this.feedConfig.getFeedContentAutoRefreshTime();

        // The batch is tagged with the current pageIndex, which the success callback compares with
        // each response's batch counter.
        this.contentManager.fetchContent(
                section,
                placements,
                shouldForce || addKeywordPlacement,
                pageIndex,
                this.isFirstFeed,
                new PlacementRepository.ContentCallback() {
                    @Override
                    public void onContentLoaded(@NonNull List<ResponseModel> responsesList, long threshold) {

                        trace.stop();

                        if (!responsesList.isEmpty()) {
                            // The placement is stored before the batch check, so even a stale
                            // batch replaces currentPlacement.
                            setPlacement(responsesList.get(0).getPlacement());
                            // ignore responses of an outdated batch
                            if (responsesList.get(0).getContentBatchCounter() != pageIndex) {
                                return;
                            }
                        }
                        // Incremented even for an empty response list, so the next fetch moves on
                        // to the following group; onInitialFetchSuccess reads the new value.
                        pageIndex++;

                        final LinkedList<TBRecommendationItem> editorial = new LinkedList<>();
                        final LinkedList<TBRecommendationItem> sponsored = new LinkedList<>();
                        final LinkedList<List<TBRecommendationItem>> mixedCarousels = new LinkedList<>();
                        final LinkedList<SectionItemModel> sections = new LinkedList<>();

                        // Responses are sorted by the representation named in their request:
                        // editorial and sponsored items are pooled, while sections and carousels
                        // become separate models.
                        for (ResponseModel response : responsesList) {
                            TBPlacement placement = response.getPlacement();
                            RecommendationUtils.validatePlacement(placement, response.getPlacementName(), analytics);
                            switch (response.getContentRepresentation()) {
                                case "editorial":
                                    editorial.addAll(placement.getItems());
                                    break;
                                case "sponsored":
                                    sponsored.addAll(placement.getItems());
                                    break;
                                case "section":
                                    TBRecommendationItem item = null;
                                    TBPlacement videoPlacement = response.getVideoPlacement();
                                    // Only the first item of the section's video placement is
                                    // used, and only that item gets a VideoLoader.
                                    if (videoPlacement != null && !videoPlacement.getItems().isEmpty()) {
                                        item = videoPlacement.getItems().get(0);
                                    }
                                    VideoLoader videoLoader = null;
                                    if (item != null) {
                                        videoLoader = new VideoLoader(item, section, networkMonitor);
                                    }
                                    // The section's tweet presenters are copied into a new map, so
                                    // each section model gets its own.
                                    HashMap<String, CategoryTweetsPresenter> inlineTweets = new HashMap<>();
                                    if (!editorialSections.isEmpty() && editorialSections.containsKey(response.getPlacementName())) {
                                        HashMap<String, CategoryTweetsPresenter> editorials = editorialSections.get(response.getPlacementName());
                                        if (editorials != null) {
                                            for (Map.Entry<String, CategoryTweetsPresenter> map : editorials.entrySet()) {
                                                inlineTweets.put(map.getKey(), map.getValue());
                                            }
                                        }
                                    }
                                    List<AdItem> mediaAdsBySection = new ArrayList<>();
                                    if (mediaAds.containsKey(response.getPlacementName())) {
                                        List<AdItem> adsItems = mediaAds.get(response.getPlacementName());
                                        if (adsItems != null) {
                                            mediaAdsBySection.addAll(adsItems);
                                        }
                                    }
                                    // Sponsored items are removed from section content; a
                                    // section's ads come only from mediaAds.
                                    List<TBRecommendationItem> sectionItems = FeedItemBuilder.excludeSponsored(placement.getItems());
                                    sections.add(new SectionItemModel(
                                            response.getPlacementName(),
                                            sectionItems,
                                            inlineTweets,
                                            videoLoader,
                                            mediaAdsBySection));
                                    break;
                                case "carousel":
                                    String editorialPlacementViewNeighbourPlacementName =
                                            response.getFallbackPlacementName();
                                    String carouselVideoPlacementName = response.getVideoPlacementName();
                                    // Both names are set only on requests for carousels declared
                                    // inside a section.
                                    if (editorialPlacementViewNeighbourPlacementName != null
                                            && carouselVideoPlacementName != null) {
                                        List<TBRecommendationItem> items =
                                                FeedItemBuilder.excludeSponsored(placement.getItems());
                                        // The carousel is all or nothing against its requested
                                        // count: asking for 5 and getting 3 leaves it empty, while
                                        // getting 7 keeps the first 5.
                                        int requestedCount = response.getCountOfContent();
                                        int receivedCount = items.size();
                                        if (requestedCount > receivedCount) {
                                            items.clear();
                                        } else if (requestedCount < receivedCount) {
                                            items.subList(requestedCount, receivedCount).clear();
                                        }
                                        // Only sections built from earlier responses in this list
                                        // are searched, so the items are attached only if the
                                        // section's response precedes the carousel's, and only to
                                        // the first matching section.
                                        for (SectionItemModel section : sections) {
                                            if (section.getPlacementName().equals(editorialPlacementViewNeighbourPlacementName)) {
                                                section.addItemsIfAbsent(carouselVideoPlacementName, items);
                                                break;
                                            }
                                        }
                                    } else {
                                        List<TBRecommendationItem> carouselRecommendationItems =
                                                FeedItemBuilder.excludeSponsored(placement.getItems());
                                        mixedCarousels.add(new ArrayList<>(carouselRecommendationItems));
                                    }
                                    break;
                            }
                        }

                        // Laid out by currentFeedItems, which is the passed group for discover and
                        // news_feed and the tab's full list otherwise.
                        List<Object> items = placementMapper.buildFeedItems(
                                editorial,
                                sponsored,
                                mixedCarousels,
                                sections,
                                renderedPreviews,
                                twitterPlacements,
                                currentFeedItems,
                                feedSource, executor);
                        // The insert and local news positions are read from the mapper after this
                        // build and saved by onInitialFetchSuccess.
                        onInitialFetchSuccess(items, relatedPages, placementMapper.getInsertPosition(),
                                placementMapper.getLocalNewsPosition());
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        // Incremented on failure too, so a later scrollToTop asks for the
                        // following group, not the one that failed.
                        pageIndex++;
                        timber.log.Timber.i("onContentFailed() called : %s", error.getMessage());
                        timber.log.Timber.e(error);

                        trace.stop();

                        if (error != null) {
                            analytics.reportFlagEvent(
                                    RecommendationUtils.stripQuotes(error.getMessage()),
                                    localizePlacementName(getFeedPlacementName()), false);
                        } else {
                            analytics.reportFlagEvent("Unknown", localizePlacementName(getFeedPlacementName()), false);
                        }

                        // onFetchError shows the connection warning when offline; otherwise it
                        // shows the preview-only list and this message.
                        TabPresenter.this.onFetchError(context.getString(R.string.error_get_content), relatedPages);
                    }
                });
    }

    /**
     * Reports a snapshot of the current placement to analytics.
     */
    @Override
    public void trackAnalyticsEvent(AnalyticsEvent notification, String label, String message) {
        this.analytics.logPlacementSnapshot(this.currentPlacement, notification, label, message);
    }

    @Override
    public void hideLoading() {
        this.feedStorage.setOnBoardingCardCheckedCategories(new ArrayList<>());
    }

    /**
     * Get config for indicated type of feed
     *
     * @param tabType tabType of feed
     * @return list of feed cards configs
     */
    public List<FeedCardConfig> getFeedConfigs(int tabType) {
        // Types 3, 2 and 1 read templates from the feed config. Type 0 uses the user's own cards,
        // filled from the category template when there are none. Any other type gets an empty
        // list, which appendPages replaces with a default template.
        switch (tabType) {
            case 3:
                return feedConfig.getHotKeywordsItemsOrderTemplate();
            case 2:
                return feedConfig.getPreviewPageItemsOrderTemplate();
            case 1:
                return feedConfig.getCategoryItemsOrderTemplate(tabKey);
            case 0:
                List<FeedCardConfig> configs = feedProvider.getUserItems();
                // addAll writes into the list returned by getUserItems itself.
                if (configs.isEmpty()) {
                    configs.addAll(feedConfig.getCategoryItemsOrderTemplate(tabKey));
                }
                return configs;
        }
        return new ArrayList<>();
    }

    /**
     * Get feed card configs of the current tab
     */
    public List<FeedCardConfig> getCurrentFeedItems() {
        // Null until appendPages has run.
        return this.feedConfigs;
    }

    @Override
    public void showPreview(@Nullable PreviewPage previewPage) {
        if (previewPage != null && previewPage.getRelatedPages() != null) {
            // The related pages get the state before the mapper's own items; showPreviewFallback
            // and bindPreview do the same with states 0 and 1.
            this.placementMapper.dispatchAdsStateToItems(2, previewPage.getRelatedPages());
        }
        this.placementMapper.dispatchAdsState(2);
    }

    @Override
    public void showRecommendations(int feedType, @Nullable List<LegacyPair<String, String>> sources, String sourceLabel) {
        // The label is stored before appendPages so later builds use it; passing true makes
        // appendPages start loading as well.
        this.feedSource = sourceLabel;
        this.appendPages(feedType, true, sources);
    }

    public String localizePlacementName(String placement) {
        // The lookup goes through the application's config provider rather than the one given to
        // the constructor. An empty result falls back to the input: with no categorized name,
        // "main_feed_content" is returned as "main_feed_content".
        String errorCode = ReaderApplication.getDataComponent().getConfigProvider().getPlacementConfig()
                .getCategorizedPlacementName(placement, tabKey);
        return !TextUtils.isEmpty(errorCode) ? errorCode : placement;
    }


    /**
     * Shows the "more stories" button when it is enabled
     *
     * @param isDark - selects the color scheme
     */

    @Override
    public void setRefreshing(boolean isDark) {
        // Does nothing unless the FAB is enabled in the app config and the preferences allow it
        // this session.
        if (appConfig.isMoreStoriesFabEnabled() && feedStorage.shouldShowMoreStoriesThisSession()) {
            String moreStoriesLabel = localization.getMoreStoriesFabText();

            String moreStoriesFabColor = "";
            String moreStoriesFabTextColor = "";
            if (themeConfig != null) {
                HashMap<String, MoreStoriesFabConfig> configs = themeConfig.getColorScheme();
                if (!configs.isEmpty()) {
                    // isDark selects either the "light" or the "dark" entry; if the selected key
                    // is missing, both colours stay empty strings.
                    MoreStoriesFabConfig config = null;
                    if (configs.containsKey("light") && isDark) {
                        config = configs.get("light");
                    } else if (configs.containsKey("dark") && !isDark) {
                        config = configs.get("dark");
                    }

                    if (config != null) {
                        moreStoriesFabColor = config.getMoreStoriesFabColor();
                        moreStoriesFabTextColor = config.getMoreStoriesFabTextColor();
                    }


                }
            }

            // An empty localized label falls back to the more_stories string resource.
            if (TextUtils.isEmpty(moreStoriesLabel)) {
                moreStoriesLabel = context.getString(R.string.more_stories);
            }

            if (view != null) {
                view.trackEvent(moreStoriesLabel, moreStoriesFabColor, moreStoriesFabTextColor);
                view.setInteractive(true);
            }
        }
    }

    @Override
    public void showError(String routeName) {
        this.feedStorage.setLastActiveCategoryId(routeName);
    }

    @Override
    public void onLocalNewsClicked(String annotatedString) {
        this.feedStorage.resetLocalNewsRemoved();
        this.analytics.logMessage(annotatedString);
    }

    /**
     * fires a tracking call for a tweet
     *
     * @param data tweet found at given position
     * @param position of the tweet in the list
     */
    @Override
    public void openStory(@NonNull Tweet data, int position, String total) {
        if (data != null) {
            this.analytics.logKeyedAction(tabKey, position, data.getUrl(), data.getText(), total);
        }
    }

    /**
     * update placements data
     *
     * @param clearAll - forces a full reload
     */
    @Override
    public void setEmptyState(boolean clearAll) {
        Trace trace = FirebasePerformance.startTrace("tabPresenter_loadNewContent_trace");

        timber.log.Timber.i("triggerContentUpdate() called");

        // Reset runs even when the device is offline and nothing is fetched.
        this.placementMapper.reset();

        if (clearAll) {
            this.analytics.logViewed(tabKey);
        }

        // With no view attached, nothing is fetched at all.
        if (view != null) {
            if (!this.networkMonitor.isConnected()) {
                timber.log.Timber.i("triggerContentUpdate: network is not available");

                view.setLoadingVisible(false);
                view.finishRefresh();
                view.showWarning(this.context.getString(R.string.error_connection_not_available));
                analytics.reportFlagEvent("No network connection", localizePlacementName(getFeedPlacementName()),
                        true);
            } else if (clearAll) {
                // A full reload forced past the cache timestamp. Each fetch here reads
                // sectionGroups.get(pageIndex), which throws IndexOutOfBoundsException unless
                // pageIndex is below the group count.
                this.fetchInitialContent(this.tabKey, true, this.feedSources, sectionGroups.get(this.pageIndex));
            } else {
                // isViewAttached is true only while the view is loading; a view that is not
                // loading gets a full initial fetch.
                if (!isViewAttached()) {
                    this.fetchInitialContent(this.tabKey, false, this.feedSources, sectionGroups.get(this.pageIndex));
                } else {
                    String editorial = this.getFeedPlacementName();
                    String sponsored = this.getSponsoredPlacementName();

                    // The lighter reload path is taken only when the loader already has both the
                    // editorial and the sponsored placement for this tab.
                    if (!(this.contentLoader.hasPlacement(editorial, this.tabKey) &&
                            this.contentLoader.hasPlacement(sponsored, this.tabKey))) {
                        this.fetchInitialContent(this.tabKey, false, this.feedSources, sectionGroups.get(this.pageIndex));
                    } else {
                        // both placements are already known: reload them
                        this.refreshPending = true;
                        this.reloadContent();
                    }
                }
            }
        }

        trace.stop();
    }

    /**
     * Resets the page index and the requested flags, so the next load asks for every placement
     */
    @Override
    public void clearList() {
        // The groups stay as they are.
        this.pageIndex = 0;
        // Only these three fields change; emptyState, refreshPending, the cached placement name
        // and the saved positions keep their values.
        this.editorialShown = false;
        this.sponsoredShown = false;
    }

    @Override
    public void showPreviewFallback(@Nullable PreviewPage previewPage) {
        if (previewPage != null && previewPage.getRelatedPages() != null) {
            this.placementMapper.dispatchAdsStateToItems(0, previewPage.getRelatedPages());
        }
        this.placementMapper.dispatchAdsState(0);
    }

    /**
     * Shows an error message
     *
     * @param errorMessage - error message for UI
     * @param relatedPages - related pages of the preview page
     */
    public void onFetchError(String errorMessage, List<AdItem> relatedPages) {

        // Offline, the items on the view are left as they are and only the connection warning is
        // shown. Online, the list is first replaced by the preview-only list and then the given
        // message is shown.
        if (!this.networkMonitor.isConnected()) {
            timber.log.Timber.d("onFetchError: network is not available");
            PreviewView target = view;
            if (target != null) {
                target.setRange(0, 8);
                target.setLoadingVisible(false);
                target.showWarning(this.context.getString(R.string.error_connection_not_available));
            }
        } else {

            timber.log.Timber.d("onFetchError: %s", errorMessage);
            PreviewView target = view;
            if (target != null) {

                target.setRange(0, 8);
                target.setLoadingVisible(false);
                addItemsToView(relatedPages);
                target.showWarning(errorMessage);
            }
        }

    }

    @Override
    public void showTitle(@NonNull String title) {
        if (this.analytics == null) {
            timber.log.Timber.e("Cannot report screen appear event, analytics manager is null");
            return;
        }

        this.analytics.logFeedView(title);
    }

    /**
     * Shows the fetched items, or loads the next group when nothing was found
     *
     * @param items - full items list
     */
    protected void onInitialFetchSuccess(@NonNull @Size(min = 0) List<Object> items,
                                         @NonNull @Size(min = 0) List<AdItem> relatedPages, int insertPos, int localNewsPosition) {

        timber.log.Timber.i("onInitialFetchSuccessful");
        // Saved before the view check, so the positions are kept even when no view is attached.
        this.savedPosition = insertPos;
        this.savedCount = localNewsPosition;

        PreviewView target = view;
        if (target != null) {
            // When the view has a preview page, items gains that page and a placeholder here, so
            // the empty branch below is reached only when there is no preview page.
            addPreviewPage(items, relatedPages);
            target.setLoadingVisible(false);
            target.retry();
            target.hideProgress();
            target.setRange(0, 8);

            if (!items.isEmpty()) {
                emptyState = false;
                // pageIndex was already incremented for this batch, so 1 means group 0 was just
                // loaded; that case goes to addItems, and later groups go to setItems.
                if (this.pageIndex == 1) {
                    view.addItems(items);
                } else {
                    view.setItems(items);
                }
                analytics.logTagged(localizePlacementName("main_feed_content"),
                        this.tabKey);
            } else {
                // An empty group with more groups left loads the next one at once through
                // scrollToTop. This repeats until a group yields items or the groups run out,
                // which ends in the empty state.
                if (this.pageIndex < sectionGroups.size()) {
                    scrollToTop();
                } else {
                    emptyState = true;
                    showEmptyState();
                }
            }
        }
    }

    /**
     * Fetches the editorial and sponsored placements
     */
    @Override
    public void reloadContent() {
        if (view == null) {
            return;
        }

        if (!this.networkMonitor.isConnected()) {
            view.showWarning(this.context.getString(R.string.error_connection_not_available));
            analytics.reportFlagEvent("No network connection", localizePlacementName
                    (getFeedPlacementName()), true);
            return;
        }
        // The view and network checks come first; the editorial and sponsored chain then continues
        // on the background executor.
        fetchContentAsync();
    }

    @Override
    public void trackRecommendationClick(TBRecommendationItem recommendationItem, String placement, String title, String thumbnailUrl, String parentId, String articleId, String thumbnailId, String parentTitle, long parentTime, long shareLink, int position, int total) {
        RecommendationItemData recommendationItemData =
                RecommendationMapper.toPreviewPage(recommendationItem, title, thumbnailUrl, false,
                        false, parentId, position, total, 0);

        String needCheckUrl = RecommendationMapper.getExtraValue(recommendationItem, "id");
        String shareKey = com.cyratra.android.api.c.a(recommendationItem.getPlacement());
        String referTitle = RecommendationMapper.getExtraValue(recommendationItem, "url");

        // The click is logged with the item's share key, the caller's ids and the VIDEO_CLICKED
        // event, then passed to the click handler with the "id" and "url" extras of the item.
        analytics.logFullEntry(
                shareKey,
                articleId,
                placement,
                parentTime,
                thumbnailId,
                parentTitle,
                shareLink,
                -1L,
                AnalyticsEvent.VIDEO_CLICKED);

        TaboolaManager.handleClick(analytics, recommendationItemData, referTitle,
                needCheckUrl, articleId, false, false);
    }

    @Override
    public void dismissDialog() {
        this.feedStorage.setShouldShowOnBoardingItemThisSession(true);
    }

    /**
     * @return true if a view is attached and it is loading
     */
    public boolean isViewAttached() {
        PreviewView target = view;
        // A view that is attached but idle counts as not attached here.
        return null != target && target.isLoading();
    }

    /**
     * Loads the next group of feed items
     */
    @Override
    public void scrollToTop() {
        PreviewView target = view;
        if (target == null) {
            return;
        }

        if (!this.networkMonitor.isConnected()) {
            target.showWarning(this.context.getString(R.string.error_connection_not_available));
            analytics.reportFlagEvent("No network connection", localizePlacementName
                    (getFeedPlacementName()), true);
            return;
        }

        // When every group has been fetched, the view is given an empty list, which replaces its
        // items.
        if (this.pageIndex < sectionGroups.size()) {
            this.fetchInitialContent(this.tabKey, false, this.feedSources, sectionGroups.get(this.pageIndex));
        } else {
            target.setItems(new LinkedList<>());
        }
    }

    @Override
    public void trackRecommendationView(
            TBRecommendationItem recommendationItem,
            String placement,
            String tabType,
            boolean isSponsored,
            boolean withAnimation,
            String parentId,
            String thumbnailId,
            int position,
            int total) {

        RecommendationItemData recommendationItemData =
                RecommendationMapper.toPreviewPage(recommendationItem, placement, tabType, isSponsored,
                        withAnimation, thumbnailId, position, total, 0);

        String imageUrl = RecommendationMapper.getExtraValue(recommendationItem, "id");
        String referTitle = RecommendationMapper.getExtraValue(recommendationItem, "url");
        // An item the mapper cannot turn into data is logged with an empty screen title.
        String screenTitle = recommendationItemData != null ? recommendationItemData.getPlacement() : "";



        this.analytics.logRecommendation(
                tabKey,
                screenTitle,
                imageUrl,
                referTitle,
                recommendationItemData
        );

        TaboolaManager.handleClick(analytics, recommendationItemData, referTitle,
                imageUrl, parentId, false, false);
    }

    @Override
    public void updateLabel(String placementFullName, String answer) {
        this.analytics.logPlacement(placementFullName, answer);
    }

    /**
     * Shows the "more stories" button only when it is enabled and the position is before the first item
     */
    @Override
    public void setColumnCount(int columnCount) {
        // Example: with the FAB enabled and allowed this session, a column count of 0 makes the
        // view interactive, while 1 does not.
        int showMoreStories = this.appConfig.isMoreStoriesFabEnabled() && this.feedStorage.shouldShowMoreStoriesThisSession() ? 1 : 0;
        if (view != null) {
            view.setInteractive(showMoreStories != 0 && columnCount < 1);
        }
    }

    @Override
    public void addRecommendation(@NonNull String thumbnailId, @NonNull String title,
                                  @NonNull String thumbnailUrl, @NonNull String recommendationId,
                                  @Nullable RecommendationItemData recommendationItemData) {
        this.analytics.logRecommendation(thumbnailId, title, thumbnailUrl, recommendationId,
                recommendationItemData);
    }

    @Override
    public int getVisibleCount() {
        // Example: right after the first group is accepted pageIndex is 1, so 2 is returned.
        return pageIndex + 1;
    }

    @Override
    public void showSnackbar(String title, String message) {
        this.analytics.logMetric(title, message);
    }

    @Override
    public int getCurrentPosition() {
        return savedCount;
    }

    @Override
    public void trackItemVisible(AnalyticsEvent notification, String label, String title) {
        this.analytics.reportPlacementRequest(this.currentPlacement, notification, label, title);
    }

    @Override
    public void showImage(String cacheKey, String headerName) {
        this.analytics.logTitled(cacheKey, headerName);
    }

    @Override
    public void setBadge(String errorCode, int threshold) {
        this.analytics.logNumbered(errorCode, threshold);
    }

    /**
     * Loads the feed card configs of the tab and splits them into groups
     *
     * @param tabType                 - type of the tab
     * @param isOnBoardingCardChecked - true to start loading the content
     * @param sources                 - editorial and sponsored placement sources
     */
    @Override
    public void appendPages(int tabType, boolean isOnBoardingCardChecked, @Nullable List<LegacyPair<String
            , String>> sources) {

        this.feedConfigs = this.getFeedConfigs(tabType);

        if (view != null && isOnBoardingCardChecked) {
            view.showNoNetwork();
        }

        // An empty card list is replaced by a default template chosen by tab type before the
        // groups are built.
        if (this.feedConfigs.isEmpty()) {
            switch (tabType) {
                case 2:
                    this.feedConfigs = FeedConfig.createLargeItemsTemplate();
                    break;
                case 3:
                    this.feedConfigs = FeedConfig.createLargeItemsWithHotKeywordsTemplate();
                    break;
                default:
                    this.feedConfigs = FeedConfig.createMixedItemsTemplate();
            }
        }

        this.isFirstFeed = tabType == 0;
        this.feedSources = sources;

        PageSplitter.Companion splitter = PageSplitter.Companion;
        int configuredFirst = this.feedConfig.getFirstContentGroupSize();
        // computeSize combines the configured first size with 4, and the resulting first size is
        // then passed the same way for the next size. Both results are stored in the static fields
        // shared by all tabs.
        firstGroupSize = splitter.computeSize(configuredFirst, 4);
        int configuredNext = this.feedConfig.getNextContentGroupSize();
        nextGroupSize = splitter.computeSize(configuredNext, firstGroupSize);

        // The groups are rebuilt from scratch, but pageIndex is not changed here, so it must still
        // be within the new group count.
        sectionGroups = splitter.buildChunks(feedConfigs, firstGroupSize, nextGroupSize);

        if (isOnBoardingCardChecked) {
            // Only the "hotKeywords" tab, in any letter case, passes clearAll true, which logs the
            // tab as viewed and forces a fresh fetch.
            this.setEmptyState(tabKey.equalsIgnoreCase("hotKeywords"));
        }
    }

    @Override
    public void showCaption(String errorCode, String threshold) {
        this.analytics.logVersus(errorCode, threshold);
    }

    @Override
    public void openUrl(String errorCode) {
        this.analytics.logSource(errorCode);
    }

    @Override
    public void logImpression(String errorCode, String currentPosition, String totalCount, String totalPosition) {
        this.analytics.logQuad(errorCode, currentPosition, totalCount, totalPosition);
    }

    @Override
    public void showPreviewTitle(String errorCode, String numString) {
        this.analytics.logWith(errorCode, numString);
    }

    @Override
    public void bindPreview(@Nullable PreviewPage previewPage) {
        if (previewPage != null && previewPage.getRelatedPages() != null) {
            this.placementMapper.dispatchAdsStateToItems(1, previewPage.getRelatedPages());
        }
        this.placementMapper.dispatchAdsState(1);
    }

    @Override
    public void showSubtitle(String errorCode, String threshold) {
        this.analytics.logUpdate(errorCode, threshold);
    }

    @Override
    public void trackPreviewLoad(String errorCode, String currentPosition, String totalCount,
                                 String totalPosition) {
        this.analytics.logBundle(errorCode, currentPosition, totalCount, totalPosition);
    }

    @Override
    public void resetFeed() {
        this.feedStorage.setShouldShowMoreStoriesThisSession(false);
    }

    /**
     * Get max tracked items count
     *
     * @return number of tracked items
     */
    @Override
    public int getTotalCount() {
        // Fixed when the presenter is created, from the feed config's tracked item count.
        return placementLimit;
    }

    @Override
    public void setHeader(@NonNull String articleUrl, @NonNull String articleTitle, @NonNull String parentTitle) {
        if (this.analytics == null) {
            timber.log.Timber.e("Cannot report screen appear event, analytics manager is null");
            return;
        }

        this.analytics.logTrio(articleUrl, articleTitle, parentTitle);
    }
}
