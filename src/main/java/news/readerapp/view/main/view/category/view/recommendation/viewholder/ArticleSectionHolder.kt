/*
 * Renders one recommendation section as a card: a titled vertical list built from a
 * SectionArticle, plus an optional horizontal sub-category strip below it. The secondary
 * constructor stores the listeners and creates the inner SectionArticleAdapter once. After that,
 * each bind rebuilds the list contents, wires item clicks to that adapter and to
 * localNewsEventListener, and reports section events through onEventsListener. A section with no
 * recommendations hides the whole container and sends no events. Scroll tracking on the strip is
 * set up again on every bind that shows sub-categories.
 */
package news.readerapp.view.main.view.category.view.recommendation.viewholder

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import news.readerapp.binding.ItemArticleSectionBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.view.main.view.category.model.AdItem
import news.readerapp.view.main.view.category.model.SectionArticle
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.CategoryFragment
import news.readerapp.view.main.view.category.view.SubCategoryAdapter
import news.readerapp.view.main.view.category.view.ads.AdSlotView
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

class ArticleSectionHolder(binding: ViewBinding, parent: ViewGroup) :
    BaseViewHolder(binding, parent) {

    /**
     * Set only by the secondary constructor. bind reads these lateinit fields, so a holder built
     * through the primary constructor alone fails with UninitializedPropertyAccessException on
     * bind.
     */
    private lateinit var itemArticleSectionBinding: ItemArticleSectionBinding
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var articleClickListener: CategoryAdapter.ArticleClickListener
    private lateinit var localNewsEventListener: CategoryAdapter.LocalNewsEventListener
    /**
     * The outer adapter index given at construction, sent with section events. It is never
     * reassigned, unlike bindingAdapterPosition, which follows the holder's current position.
     */
    private var sectionIndex: Int = 0
    private lateinit var onEventsListener: CategoryAdapter.EventsListener

    constructor(
        binding: ItemArticleSectionBinding,
        parent: ViewGroup,
        feedConfig: FeedConfig,
        onEventsListener: CategoryAdapter.EventsListener,
        adapterIndex: Int,
        articleShareClickListener: () -> CategoryFragment.ArticleClickListener,
        articleClickListener: CategoryAdapter.ArticleClickListener,
        localNewsEventListener: CategoryAdapter.LocalNewsEventListener,
        dfpEventListener: AdSlotView.DfpEventListener
    ) : this(binding, parent) {
        this.onEventsListener = onEventsListener
        sectionIndex = adapterIndex
        this.articleClickListener = articleClickListener
        this.localNewsEventListener = localNewsEventListener

        this.itemArticleSectionBinding = binding
        this.layoutManager = LinearLayoutManager(
            binding.categoryRecyclerView.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        this.itemArticleSectionBinding.categoryRecyclerView.layoutManager = layoutManager
        // One adapter per holder, reused across binds. bind casts the adapter back to
        // SectionArticleAdapter, so setting an adapter of another type here would make bind throw.
        this.itemArticleSectionBinding.categoryRecyclerView.adapter = SectionArticleAdapter(
            articleShareClickListener,
            articleClickListener,
            adapterIndex, feedConfig, onEventsListener, dfpEventListener
        )
    }

    override fun bind(data: Any) {
        val articleArticleSection = data as SectionArticle

        itemArticleSectionBinding.articleContainer.apply {
            // An empty section collapses to GONE and skips event reporting and list updates, so
            // the inner adapter keeps its previous items while hidden.
            if (articleArticleSection.tBRecommendationItems.isEmpty()) {
                visibility = View.GONE
            } else {
                onEventsListener.onEventSent(
                    articleArticleSection.placementName,
                    articleArticleSection.title,
                    sectionIndex
                )

                visibility = View.VISIBLE
                elevation = 0F

                itemArticleSectionBinding.categoryTitle.text = articleArticleSection.title
                itemArticleSectionBinding.categoryShowAll.setOnClickListener {
                    onMoreClicked(articleArticleSection, it)
                }

                // Builds the display order: first recommendation, top ad, remaining
                // recommendations, bottom ad, then carousels. For recommendations [A, B, C], top
                // ad T and bottom ad U, the list becomes [A, T, B, C, U].
                val articles = mutableListOf<Any>()
                articleArticleSection.tBRecommendationItems.takeIf {
                    it.isNotEmpty()
                }?.run {
                    firstOrNull()?.let { articles.add(it) }
                }

                // Ads placed before and after the remaining recommendations
                var topAd: AdItem? = null
                var bottomAd: AdItem? = null

                // Pick the ads by their position
                articleArticleSection.sectionAdItems.takeIf {
                    it.isNotEmpty()
                }?.run {
                    // If several ads share a position, the last one in sectionAdItems wins. Ads
                    // with any other adPosition are not shown.
                    forEach { adItem ->
                        if (adItem.adPosition == 0)
                            topAd = adItem;
                        if (adItem.adPosition == 1)
                            bottomAd = adItem
                    }
                }

                // Mount ad after the first item
                topAd?.run { articles.add(this) }

                // Add the remaining recommendations
                articleArticleSection.tBRecommendationItems.takeIf {
                    it.isNotEmpty() && it.size > 1
                }?.run {
                    // subList(1, size) skips the first recommendation, which was already added
                    // ahead of the top ad.
                    articles.addAll(subList(1, size))
                }

                // Mount ad at the end
                bottomAd?.run { articles.add(this) }

                // Append linked carousels not already present
                articleArticleSection.linkedCarousels.takeIf {
                    it.isNotEmpty()
                }?.run {
                    forEach { carousel ->
                        if (!articles.contains(carousel)) {
                            articles.add(carousel)
                        }
                    }

                }

                // Append linked Twitter carousels not already present
                articleArticleSection.linkedTwitterCarousels.takeIf {
                    it.isNotEmpty()
                }?.run {

                    forEach { twitter ->
                        if (!articles.contains(twitter)) {
                            articles.add(twitter)
                        }
                    }

                }

                // Sets item click listeners
                val itemClickListener = object : ItemClickListener {
                    // position is the index inside the inner list. It is marked selected in the
                    // adapter, then sent together with this section's outer
                    // bindingAdapterPosition.
                    override fun onItemClick(clickLocation: String, position: Int) {
                        (itemArticleSectionBinding.categoryRecyclerView.adapter as SectionArticleAdapter).setSelectedPosition(
                            position
                        )
                        localNewsEventListener.onLocalNewsEvent(
                            clickLocation,
                            bindingAdapterPosition,
                            position
                        )
                    }
                }
                with(
                    itemArticleSectionBinding.categoryRecyclerView.adapter as SectionArticleAdapter
                ) {
                    setItemClickListener(itemClickListener)
                    setPlacementName(articleArticleSection.placementName)
                    setItems(articles)
                }

                articleArticleSection.subCategoryItems.run {
                    if (isNotEmpty()) {
                        itemArticleSectionBinding.decorationView.visibility = View.VISIBLE
                        itemArticleSectionBinding.subCategoryTitle.visibility = View.VISIBLE
                        itemArticleSectionBinding.subCategoryRecyclerView.visibility = View.VISIBLE
                        itemArticleSectionBinding.subCategoryTitle.text = articleArticleSection.subCategoryTitle
                        onEventsListener.onEventTracked(
                            articleArticleSection.placementName,
                            articleArticleSection.title,
                            articleArticleSection.subCategoryTitle
                        )

                        // A new horizontal layout manager and SubCategoryAdapter are created on
                        // every bind that shows sub-categories, replacing the ones from any
                        // earlier bind.
                        val layoutManager = LinearLayoutManager(
                            itemArticleSectionBinding.categoryRecyclerView.context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                        itemArticleSectionBinding.subCategoryRecyclerView.layoutManager = layoutManager
                        val adapter = SubCategoryAdapter(
                            onEventsListener,
                            articleArticleSection.subCategoryType,
                            articleArticleSection.subCategoryTitle
                        )
                        itemArticleSectionBinding.subCategoryRecyclerView.adapter = adapter
                        adapter.setItems(this)

                        // The section title is what scroll tracking reports as the publisher.
                        articleArticleSection.title.also {
                            attachScrollTracking(it)
                        }
                    } else {
                        // Hiding is needed because a recycled holder may still show the strip from
                        // an earlier section.
                        itemArticleSectionBinding.decorationView.visibility = View.GONE
                        itemArticleSectionBinding.subCategoryTitle.visibility = View.GONE
                        itemArticleSectionBinding.subCategoryRecyclerView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Reports rightward scrolls of the sub-category list
     */
    private fun attachScrollTracking(publisher: String) {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay?.getMetrics(
            displayMetrics
        )
        // The counter lives in this listener's closure and starts again at zero on each call.
        var totalXScroll = 0;
        // Clearing first stops repeated binds from stacking listeners, which would report each
        // scroll more than once.
        itemArticleSectionBinding.subCategoryRecyclerView.clearOnScrollListeners()
        itemArticleSectionBinding.subCategoryRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only rightward steps count. onLinkOpened fires when a single step is larger than
                // the running total so far: steps 5, 3 and 10 give totals 5, 8 and 18, and fire on
                // 5 and 10 but not on 3.
                if (dx > 0) {
                    if (dx > totalXScroll)
                        onEventsListener.onLinkOpened(publisher)
                    totalXScroll += dx
                }
            }
        })
    }

    /**
     * Reports a click on the section's show-all button
     */
    private fun onMoreClicked(
        articleArticleSection: SectionArticle,
        view: View
    ) {
        // Reports the section's placement name and title, with fixed values for the other two
        // arguments.
        onEventsListener.onSectionItemClick(
            articleArticleSection.placementName,
            articleArticleSection.title,
            13,
            ""
        )
    }

    /**
     * Listener for clicks on the section's items
     */
    interface ItemClickListener {
        /**
         * Handles item clicks
         */
        fun onItemClick(clickLocation: String, position: Int)
    }
}
