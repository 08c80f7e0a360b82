/*
 * Shows a titled, horizontally scrolling row of recommended articles. The full constructor gives
 * the inner RecyclerView a horizontal layout manager and a single FeedAdapter. Each bind passes
 * the CarouselArticle's items to that adapter, wires the "show all" link to the
 * CategoryAdapter.EventsListener and attaches a scroll tracker. An empty item list hides the row
 * and skips every listener call.
 */
package news.readerapp.view.main.view.category.view.viewholder.section.carousel

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import news.readerapp.binding.ItemArticleCarouselBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.view.main.view.category.model.CarouselArticle
import news.readerapp.view.main.view.category.view.ArticleFragment
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.FeedAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

class ArticleCarouselViewHolder : BaseViewHolder {

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var itemArticleCarouselBinding: ItemArticleCarouselBinding
    private lateinit var onEventsListener: CategoryAdapter.EventsListener
    private lateinit var adapter: FeedAdapter
    private lateinit var sectionPlacementName: String

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
    ) : super(binding, parent)

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        feedConfig: FeedConfig,
        onEventsListener: CategoryAdapter.EventsListener,
        clickListener: CategoryAdapter.ArticleClickListener,
        sectionPlacementName: String
    ) : super(binding, parent) {
        this.sectionPlacementName = sectionPlacementName
        this.onEventsListener = onEventsListener
        this.itemArticleCarouselBinding = binding as ItemArticleCarouselBinding
        // Horizontal and not reversed, so items run from start to end in list order.
        this.layoutManager = LinearLayoutManager(
            itemArticleCarouselBinding.categoryRv.context,
            RecyclerView.HORIZONTAL,
            false
        )
        val categoryRecyclerView = itemArticleCarouselBinding.categoryRv
        categoryRecyclerView.layoutManager = this.layoutManager
        // An ArticleFragment instance serves as the FeedAdapter. It is created once per holder
        // with the article click listener and the feed config, and later binds only replace its
        // items through setItems.
        this.adapter =
            ArticleFragment(clickListener, feedConfig, null)
        categoryRecyclerView.adapter = adapter
    }

    override fun bind(data: Any) {
        val carouselModel = data as CarouselArticle

        // Hide the carousel when it has no items
        val itemsList = carouselModel.tBRecommendationItems
        // Returning early means onTabSelected, the show-all listener and the scroll tracker are
        // set up only for a carousel that has items.
        if (itemsList.isEmpty()) {
            itemArticleCarouselBinding.articleContainer.visibility = View.GONE
            return
        }

        onEventsListener.onTabSelected(12, sectionPlacementName)

        // Visibility is set back explicitly because a recycled holder may still be hidden from an
        // earlier empty bind.
        itemArticleCarouselBinding.articleContainer.visibility = View.VISIBLE
        itemArticleCarouselBinding.articleContainer.elevation = 0f

        itemArticleCarouselBinding.categoryTitle.text = carouselModel.title

        val recyclerView = itemArticleCarouselBinding.categoryRv

        adapter.setItems(carouselModel.tBRecommendationItems)

        // "Show all" click
       itemArticleCarouselBinding.categoryShowAll.setOnClickListener {
            // The placement name and title come from the model captured at bind time. They are
            // sent with the same 12 and sectionPlacementName that onTabSelected and
            // attachScrollTracker receive.
            val placementName = carouselModel.placementName
            val categoryTitle = carouselModel.title

            onEventsListener.onSectionItemClick(
                placementName,
                categoryTitle,
                12,
                sectionPlacementName
            )
        }

        attachScrollTracker(recyclerView, onEventsListener, 12, sectionPlacementName)
    }

}
