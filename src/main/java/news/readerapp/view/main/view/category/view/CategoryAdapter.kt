/*
 * Maps a list of feed model items to RecyclerView view holders, and offers helpers that walk the
 * same list to collect, remove or control entries. getItemViewType turns each item's class into an
 * integer and records the position in lastPosition. onCreateViewHolder turns that integer back
 * into a holder, choosing layouts from the feed layout config and the alternate-layout flag, and
 * passes each holder the listeners it needs. The full constructor stores the listeners and configs
 * after delegating to the short one, which only hands the load-more listener to FeedAdapter. The
 * remaining methods search items for SectionArticle, AdItem, PreviewPage, Article or HotKeywords
 * entries to release ad and video views, apply playback actions, or remove entries and notify the
 * adapter.
 */
package news.readerapp.view.main.view.category.view

import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.perf.FirebasePerformance
import com.cyratra.android.hotkeywords.model.HotTopics
import news.readerapp.ReaderApplication
import news.readerapp.binding.ArticleSmallImageRightBinding
import news.readerapp.binding.BackToNewsBinding
import news.readerapp.binding.ItemAllForNowBinding
import news.readerapp.binding.ItemArticleCarouselBinding
import news.readerapp.binding.ItemArticleLargeBinding
import news.readerapp.binding.ItemArticleSectionBinding
import news.readerapp.binding.ItemArticleSmallImageLeftBinding
import news.readerapp.binding.ItemArticleSponsoredLargeBinding
import news.readerapp.binding.ItemArticleSponsoredSmallImageLeftBinding
import news.readerapp.binding.ItemArticleSponsoredSmallImageRightBinding
import news.readerapp.binding.ItemEmptyCardBinding
import news.readerapp.binding.ItemEmptyChildAnimatedBinding
import news.readerapp.binding.ItemLocalNewsWeatherBinding
import news.readerapp.binding.ItemOnboardingBinding
import news.readerapp.binding.ItemOnboardingSmallDensityBinding
import news.readerapp.binding.ItemPreviewPageBinding
import news.readerapp.binding.TwitterCarouselBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.data.config.model.ItemsLayoutConfig
import news.readerapp.tweets.Tweet
import news.readerapp.view.main.view.category.model.AdItem
import news.readerapp.view.main.view.category.model.AllForNowItem
import news.readerapp.view.main.view.category.model.Article
import news.readerapp.view.main.view.category.model.ArticlePlaceholder
import news.readerapp.view.main.view.category.model.CarouselArticle
import news.readerapp.view.main.view.category.model.DividerItem
import news.readerapp.view.main.view.category.model.EmptyArticle
import news.readerapp.view.main.view.category.model.EmptyChildItem
import news.readerapp.view.main.view.category.model.HotKeywords
import news.readerapp.view.main.view.category.model.LargeArticle
import news.readerapp.view.main.view.category.model.LoadingItem
import news.readerapp.view.main.view.category.model.PreviewPage
import news.readerapp.view.main.view.category.model.SectionArticle
import news.readerapp.view.main.view.category.model.SectionArticleSingleItem
import news.readerapp.view.main.view.category.model.SmallArticle
import news.readerapp.view.main.view.category.model.SponsoredLargeArticle
import news.readerapp.view.main.view.category.model.SponsoredSmallArticle
import news.readerapp.view.main.view.category.model.TwitterArticle
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView
import news.readerapp.view.main.view.category.view.ads.AdSlotView
import news.readerapp.view.main.view.category.view.viewholder.AdViewHolder
import news.readerapp.view.main.view.category.view.viewholder.AllForNowViewHolder
import news.readerapp.view.main.view.category.view.viewholder.BackToNewsViewHolder
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.category.view.viewholder.DefaultViewHolder
import news.readerapp.view.main.view.category.view.viewholder.FallbackViewHolder
import news.readerapp.view.main.view.category.view.holder.HotTopicsViewHolder
import news.readerapp.view.main.view.category.view.holder.LargeArticleViewHolder
import news.readerapp.view.main.view.category.view.holder.OnboardingViewHolder
import news.readerapp.view.main.view.category.view.holder.PreviewPageViewHolder
import news.readerapp.view.main.view.category.view.holder.SmallArticleViewHolder
import news.readerapp.view.main.view.category.view.holder.SponsoredLargeViewHolder
import news.readerapp.view.main.view.category.view.holder.SponsoredSmallArticleViewHolder
import news.readerapp.view.main.view.category.view.viewholder.localnews.LocalNewsWeatherViewHolder
import news.readerapp.view.main.view.category.view.viewholder.section.carousel.ArticleCarouselViewHolder
import news.readerapp.view.main.view.category.view.recommendation.viewholder.ArticleSectionHolder
import news.readerapp.view.main.view.category.view.holder.twitter.TweetCarouselViewHolder
import org.json.JSONArray

class CategoryAdapter : FeedAdapter {
    /**
     * The listener fields are lateinit and only the full constructor assigns them. Reading one
     * that was never assigned throws UninitializedPropertyAccessException, so an adapter built
     * with the short constructor fails as soon as it creates a holder that reads a listener
     * directly.
     */
    private lateinit var articleAttributionClickListener: AttributionClickListener
    private lateinit var articleShareClickListener: CategoryFragment.ArticleClickListener
    private lateinit var onBoardingClickListener: OnBoardingClickListener
    private lateinit var hotKeywordSelectedListener: HotKeywordSelectedListener

    private lateinit var onPreviewPageClickListener: PreviewPageClickListener
    private lateinit var onBackToNewsClickListener: BackToNewsClickListener
    private lateinit var onEventsListener: EventsListener
    private lateinit var onArticleListener: ArticleClickListener

    /**
     * Passed unchanged to SmallArticleViewHolder and SponsoredSmallArticleViewHolder.
     */
    private var feedPosition: Int = 0
    /**
     * When true, onboarding rows use the small-density binding instead of the regular one.
     */
    private var isAlternateLayout: Boolean = false
    /**
     * Holds the last position passed to getItemViewType. onCreateViewHolder passes lastPosition +
     * 1 to ArticleSectionHolder, so getItemViewType(4) followed by creating a section holder gives
     * it 5.
     */
    private var lastPosition = 0
    private lateinit var localNewsEventListener: LocalNewsEventListener
    private lateinit var onLocalNewsWeatherListener: LocalNewsWeatherListener
    private lateinit var dfpEventListener: AdSlotView.DfpEventListener

    /**
     * These defaults stay in use when ReaderApplication.getDataComponent() returns null or the
     * short constructor is used. Only the full constructor replaces them.
     */
    private var feedItemsLayoutConfig = ItemsLayoutConfig()
    private var feedConfig = FeedConfig()

    /**
     * Runs the short constructor first, which calls FeedAdapter's constructor, and only then
     * assigns the listeners. feedPosition and isAlternateLayout are therefore set twice, both
     * times to the same values.
     */
    constructor(
        listener: AttributionClickListener,
        shareListener: CategoryFragment.ArticleClickListener,
        nextPageListener: FeedAdapter.OnLoadMoreListener,
        onBoardingClickListener: OnBoardingClickListener,
        hotKeywordSelectedListener: HotKeywordSelectedListener,
        onPreviewPageClickListener: PreviewPageClickListener,
        onBackToNewsClickListener: BackToNewsClickListener,
        onEventsListener: EventsListener,
        onArticleClickListener: ArticleClickListener,
        localNewsEventListener: LocalNewsEventListener,
        onLocalNewsWeatherListener: LocalNewsWeatherListener,
        dfpEventListener: AdSlotView.DfpEventListener,
        feedPosition: Int,
        isAlternateLayout: Boolean
    ) : this(nextPageListener, feedPosition, isAlternateLayout) {
        this.articleAttributionClickListener = listener
        this.articleShareClickListener = shareListener
        this.onBoardingClickListener = onBoardingClickListener
        this.onPreviewPageClickListener = onPreviewPageClickListener
        this.onBackToNewsClickListener = onBackToNewsClickListener
        this.feedPosition = feedPosition
        this.isAlternateLayout = isAlternateLayout
        this.hotKeywordSelectedListener = hotKeywordSelectedListener
        // Both parameters are non-nullable, so these let blocks always run and simply assign the
        // fields.
        onEventsListener.let {
            this@CategoryAdapter.onEventsListener = onEventsListener
        }
        onArticleClickListener.let {
            this@CategoryAdapter.onArticleListener = onArticleClickListener
        }
        this.localNewsEventListener = localNewsEventListener
        this.onLocalNewsWeatherListener = onLocalNewsWeatherListener
        this.dfpEventListener = dfpEventListener
        // The layout config and the feed config come from the same configProvider.feedConfig, the
        // first being its itemsLayoutConfig.
        if (ReaderApplication.getDataComponent() != null) {
            this.feedItemsLayoutConfig =
                ReaderApplication.getDataComponent().configProvider.feedConfig.itemsLayoutConfig
        }
        if (ReaderApplication.getDataComponent() != null) {
            this.feedConfig = ReaderApplication.getDataComponent().configProvider.feedConfig
        }
    }

    /**
     * Sets only the load-more listener, position and layout flag, and leaves every lateinit
     * listener unassigned.
     */
    constructor(nextPageListener: FeedAdapter.OnLoadMoreListener, feedPosition: Int, isAlternateLayout: Boolean) : super(
        nextPageListener
    ) {
        this.feedPosition = feedPosition
        this.isAlternateLayout = isAlternateLayout
    }

    /**
     * Flattens the sectionAdItems of every SectionArticle, in list order. It returns an empty list
     * when there are no section articles.
     */
    fun collectSectionArticles(): List<AdItem> {
        val sectionArticles = arrayListOf<AdItem>()
        for (item in items) {
            if (item is SectionArticle) {
                sectionArticles.addAll(item.sectionAdItems)
            }
        }
        return sectionArticles
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The performance trace covers the whole holder creation, including every inflation below.
        val trace = FirebasePerformance.startTrace("categoryAdapter_onCreateViewHolder_trace")

        // Despite the variable names, these read the small sponsored and small item configs. They
        // decide whether the image sits on the left or the right in types 3 and 1.
        val isLargeSponsoredViewLeftAligned = feedItemsLayoutConfig.smallSponsoredItemLayoutConfig.isPlaceImageLeft
        val isLargeViewLeftAligned = feedItemsLayoutConfig.smallItemLayoutConfig.isPlaceImageLeft
        val inflater = LayoutInflater.from(parent.context)

        // These three bindings are inflated on every call, whatever the view type. Only types 7, 1
        // and 3 use them, respectively.
        val onBoardingBinding = if (isAlternateLayout) ItemOnboardingSmallDensityBinding.inflate(
            inflater,
            parent,
            false
        ) else ItemOnboardingBinding.inflate(inflater, parent, false)
        val smallItemView = if (isLargeViewLeftAligned) ItemArticleSmallImageLeftBinding.inflate(
            inflater,
            parent,
            false
        ) else ArticleSmallImageRightBinding.inflate(inflater, parent, false)
        val sponsoredSmallItemView =
            if (isLargeSponsoredViewLeftAligned) ItemArticleSponsoredSmallImageLeftBinding.inflate(
                inflater,
                parent,
                false
            ) else ItemArticleSponsoredSmallImageRightBinding.inflate(inflater, parent, false)


        // The numbers must match those returned by getItemViewType. Type 5 (EmptyChildItem) and -1
        // (unknown item) have no branch here, so both get FallbackViewHolder.
        val baseViewHolder = when (viewType) {
            // Listeners wrapped in lambdas are read only when the holder invokes the lambda, not
            // at creation time. Listeners passed directly, as in types 12, 13 and 14, are read
            // immediately.
            0 -> LargeArticleViewHolder(
                ItemArticleLargeBinding.inflate(inflater, parent, false),
                parent,
                feedConfig,
                feedItemsLayoutConfig.largeItemLayoutConfig,
                { articleShareClickListener },
                { onArticleListener })

            1 -> SmallArticleViewHolder(
                smallItemView,
                feedPosition, parent,
                feedConfig,
                feedItemsLayoutConfig.smallItemLayoutConfig,
                { articleShareClickListener },
                { onArticleListener })

            6 -> AdViewHolder(
                ItemEmptyCardBinding.inflate(inflater, parent, false),
                parent,
                dfpEventListener
            )

            // This lambda forwards the holder's attribution tap straight to
            // AttributionClickListener.onAttributionClick.
            2 -> {
                SponsoredLargeViewHolder(
                    ItemArticleSponsoredLargeBinding.inflate(inflater, parent, false),
                    parent,
                    feedItemsLayoutConfig.largeSponsoredItemLayoutConfig,
                    { articleAttributionClickListener.onAttributionClick() },
                    { onArticleListener }
                )
            }
            3 -> SponsoredSmallArticleViewHolder(
                sponsoredSmallItemView,
                feedPosition,
                parent,
                feedItemsLayoutConfig.smallSponsoredItemLayoutConfig,
                { articleAttributionClickListener.onAttributionClick() },
                { onArticleListener })

            14 -> {
                TweetCarouselViewHolder(
                    TwitterCarouselBinding.inflate(inflater, parent, false),
                    parent,
                    onEventsListener,
                    "")
            }

            12 -> {
                ArticleCarouselViewHolder(
                    ItemArticleCarouselBinding.inflate(inflater, parent, false),
                    parent,
                    feedConfig,
                    onEventsListener,
                    onArticleListener, "")
            }

            4 -> DefaultViewHolder(ItemEmptyCardBinding.inflate(inflater, parent, false), parent)

            // Relies on getItemViewType having just been called for the position being created,
            // because lastPosition is read here.
            13 -> {
                ArticleSectionHolder(ItemArticleSectionBinding.inflate(inflater, parent, false),
                    parent,
                    feedConfig,
                    onEventsListener,
                    lastPosition + 1,
                    {articleShareClickListener}, onArticleListener, localNewsEventListener, dfpEventListener, )
            }

            7 -> OnboardingViewHolder(
                onBoardingBinding,
                parent,
                onBoardingClickListener
            )

            8 -> PreviewPageViewHolder(
                ItemPreviewPageBinding.inflate(inflater, parent, false),
                parent,
                feedConfig,
                onPreviewPageClickListener,
                { articleShareClickListener }, dfpEventListener
            )

            9 -> HotTopicsViewHolder(
                ItemEmptyCardBinding.inflate(inflater, parent, false),
                parent,
                hotKeywordSelectedListener
            )

            10 -> AllForNowViewHolder(
                ItemAllForNowBinding.inflate(
                    inflater, parent, false
                ), parent
            )

            11 -> BackToNewsViewHolder(
                BackToNewsBinding.inflate(inflater, parent, false), parent,
                onBackToNewsClickListener
            )

            17 -> {
                LocalNewsWeatherViewHolder(
                    ItemLocalNewsWeatherBinding.inflate(inflater, parent, false), parent,
                    onLocalNewsWeatherListener
                )
            }
            else -> FallbackViewHolder(
                ItemEmptyChildAnimatedBinding.inflate(inflater, parent, false),
                parent
            )
        }
        trace.stop()
        return baseViewHolder
    }

    /**
     * Destroys the view of the first HotKeywords item and asks the adapter to rebind that item at
     * its current index.
     */
    fun refreshSingleItem() {
        val hotKeywords = findSingleItem()
        hotKeywords?.hotKeywordsView?.destroy()
        notifyItemChanged(items.indexOf(hotKeywords))
    }

    /**
     * Kotlin's when takes the first matching branch. An item that is an instance of more than one
     * listed type gets the code of the earliest branch, so reordering these branches can change
     * which holder an item gets.
     */
    override fun getItemViewType(position: Int): Int {
        lastPosition = position
        val item = items.get(position)

        return when (item) {
            is LargeArticle -> 0
            is SmallArticle -> 1
            is AdItem -> 6
            is SponsoredLargeArticle -> 2
            is SponsoredSmallArticle -> 3
            is EmptyArticle -> 4
            is DividerItem -> 7
            is EmptyChildItem -> 5
            is PreviewPage -> 8
            is HotKeywords -> 9
            is AllForNowItem -> 10
            is ArticlePlaceholder -> 11
            is CarouselArticle -> 12
            is SectionArticle -> 13
            is TwitterArticle -> 14
            is LoadingItem -> 17
            else -> {
                -1
            }
        }
    }

    /**
     * Assumes the item at position is a SectionArticle; any other item throws ClassCastException.
     * Only the nested recommendation list changes, and no adapter notification is issued here.
     */
    fun removeSectionArticle(position: Int, article: Int) {
        val sectionArticle = items.get(position) as SectionArticle
        sectionArticle.tBRecommendationItems.removeAt(article)
    }

    // Removes articles whose first thumbnail equals the given uri; the last item is not checked.
    fun removeArticleByThumbnail(uri: Uri) {
        // Worked example: with 4 items, j is 3, so i takes the values 0, 1 and 2, and the loop
        // stops after i = 2 because 3 >= 3. With 1 item, j is 0 and nothing is checked.
        var i = 0
        val j = items.size - 1
        when (j > 0) {
            true -> {
                while (true) {
                    val item = items.get(i)
                    if (item is Article) {
                        // Every Article reached must carry a "thumbnail" extra that is a JSON
                        // array string with at least one element. Otherwise the cast or the
                        // JSONArray parsing throws. Only element 0 is compared, as text, with
                        // uri.toString().
                        val thumb = item.recommendationItem.extraDataMap["thumbnail"] as String
                        if (JSONArray(thumb)[0].toString() == uri.toString()) {
                            val matched = item
                            // Removal is posted rather than done inline, so the list is not
                            // changed while the loop is still indexing it. Each posted removal
                            // looks up the matched item's current index when it runs, so earlier
                            // removals shifting the list do not change which item is removed.
                            Handler().post {
                                val position = items.indexOf(matched)
                                if (position >= 0) removeArticleAt(position)
                            }
                        }
                    }
                    if (i + 1 >= j) {
                        break
                    }
                    i += 1
                }
            }
            false -> {}
        }
    }

    /**
     * Removes first and then notifies with the same position, so the adapter's data already
     * matches the removal when RecyclerView processes it.
     */
    private fun removeArticleAt(position: Int) {
        this.items.removeAt(position)
        this.notifyItemRemoved(position)
    }

    /**
     * Used for analytics and link callbacks. It is passed directly to the tweet carousel, article
     * carousel and section holders.
     */
    interface EventsListener {
        fun onEventSent(method: String, sectionName: String, eventName: Int)
        fun onLinkOpened(url: String)
        fun onVideoEvent(videoId: Int, eventName: String)
        fun onEventTracked(category: String, action: String, sectionName: String)
        fun onSectionItemClick(section: String, action: String, category: Int, sectionName: String)
        fun onSectionItemShown(section: String, action: String, category: Int, sectionName: String)
        fun onTabSelected(section: Int, tabTitle: String)
        fun onWidgetAction(tweet: Tweet, position: Int, parentSubcategoryName: String)
    }

    /**
     * Passed to ArticleSectionHolder for local news actions.
     */
    interface LocalNewsEventListener {
        fun onLocalNewsEvent(action: String, transitionType: Int, position: Int)
    }

    /**
     * Passed to the holder created for view type 17.
     */
    interface LocalNewsWeatherListener {
        fun onWeatherRequested(city: String, id: Int)
    }

    /**
     * Ad views inside AdItem entries are detached from their parent before being reset. The ad
     * views of a PreviewPage's related pages are only reset, not detached.
     */
    fun releaseVideoViews() {
        for (item in items) {
            if (item is AdItem) {
                val videoSlot = item.getAdView()
                if (videoSlot != null) {
                    (videoSlot.parent as ViewGroup?)?.removeView(videoSlot)
                    videoSlot.reset()
                }
            }
            if (item is PreviewPage) {
                // This local items shadows the adapter's items for the rest of the block.
                val items = item.relatedPages
                if (items != null && !items.isEmpty()) {
                    for (it in items) {
                        it.getAdView()?.reset()
                    }
                }
            }
        }
    }

    /**
     * Only the first recommendation of each SectionArticle is considered, and only when it is a
     * video. Actions other than PAUSE, RESUME and DESTROY do nothing.
     */
    fun applyVideoState(videoState: VideoItemView.PlaybackAction) {
        items.forEach { item ->
            if (item is SectionArticle) {
                if (item.tBRecommendationItems.isNotEmpty()) {
                    // Assumes the first recommendation is a SectionArticleSingleItem; anything
                    // else throws ClassCastException.
                    val videoBinder = item.tBRecommendationItems.get(0) as SectionArticleSingleItem
                    if (videoBinder.isVideo) {
                        when (videoState) {
                            VideoItemView.PlaybackAction.PAUSE -> videoBinder.videoView?.pauseAndMute()
                            VideoItemView.PlaybackAction.RESUME -> videoBinder.videoView?.resumePlayback()
                            VideoItemView.PlaybackAction.DESTROY -> videoBinder.videoView?.destroyView()
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Has no members. It is only passed to OnboardingViewHolder.
     */
    interface OnBoardingClickListener

    /**
     * Receives the tapped page and an index supplied by PreviewPageViewHolder.
     */
    interface PreviewPageClickListener {
        fun onPreviewPageClick(previewPage: PreviewPage, index: Int)
    }

    /**
     * Called by BackToNewsViewHolder with the placeholder it shows.
     */
    interface BackToNewsClickListener {
        fun onBackToNewsClick(topicsPlaceholder: ArticlePlaceholder)
    }

    /**
     * Returns the first HotKeywords entry, or null when the list has none.
     */
    fun findSingleItem(): HotKeywords? {
        return items.find { it is HotKeywords } as HotKeywords?
    }

    /**
     * Called by HotTopicsViewHolder when a keyword is chosen.
     */
    interface HotKeywordSelectedListener {
        fun onHotKeywordSelected(keyword: HotTopics.KeyWords)
    }

    /**
     * Handed to the article holders through lambdas, and directly to the carousel and section
     * holders.
     */
    interface ArticleClickListener {
        fun onArticleClick(article: Article, position: Int, isSponsored: Boolean, action: Int)
    }

    /**
     * Invoked from the attribution lambdas given to the sponsored holders, types 2 and 3.
     */
    interface AttributionClickListener {
        fun onAttributionClick()
    }
}
