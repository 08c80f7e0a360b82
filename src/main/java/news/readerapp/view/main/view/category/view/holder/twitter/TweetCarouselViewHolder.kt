/*
 * Renders a titled, horizontally scrolling row of items held by a TwitterArticle's view manager.
 * The secondary constructor wires a horizontal LinearLayoutManager and a SectionAdapter onto the
 * inner RecyclerView once per holder. Each bind then either refills that same adapter or hides the
 * whole container.
 */
package news.readerapp.view.main.view.category.view.holder.twitter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import news.readerapp.binding.TwitterCarouselBinding
import news.readerapp.view.main.view.category.model.TwitterArticle
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.SectionAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

/**
 * Showcases the tweet carousel
 */
class TweetCarouselViewHolder(binding: ViewBinding, parent: ViewGroup) :
    BaseViewHolder(binding, parent) {

    /**
     * These are set only by the secondary constructor, so bind needs a holder built through it; a
     * holder made with the primary constructor leaves them uninitialized, and bind would throw.
     */
    private lateinit var adapter: SectionAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var sectionPlacementName: String
    private lateinit var onEventsListener: CategoryAdapter.EventsListener
    private lateinit var itemArticleTwitterCarouselBinding: TwitterCarouselBinding

    constructor(binding: ViewBinding, parent: ViewGroup,onEventsListener: CategoryAdapter.EventsListener, sectionPlacementName: String) : this(
        parent = parent, binding = binding
    ) {
        this.sectionPlacementName = sectionPlacementName;
        this.onEventsListener = onEventsListener
        // The cast throws ClassCastException if the caller passes any other binding type.
        itemArticleTwitterCarouselBinding = binding as TwitterCarouselBinding
        layoutManager = LinearLayoutManager(itemArticleTwitterCarouselBinding.twitterRv.context, RecyclerView.HORIZONTAL, false)
        itemArticleTwitterCarouselBinding.twitterRv.layoutManager = layoutManager
        // A null loadMoreListener is passed, so this row asks the adapter for no further pages.
        adapter =
            SectionAdapter(onEventsListener = onEventsListener, loadMoreListener = null, sectionPlacementName = sectionPlacementName )
        itemArticleTwitterCarouselBinding.twitterRv.adapter = adapter
    }

    override fun bind(data: Any) {
        val twitterArticle = data as TwitterArticle
        // A null list and an empty list both lead to the hidden branch below.
        val dataList =  twitterArticle.twitterViewManager.getPendingItems(1)

        // show only if there is a title and data available
        if (twitterArticle.title.isNotEmpty() && (dataList != null && dataList.isNotEmpty())) {
            // The listener is notified and the scroll tracker attached on every visible bind, not
            // once per holder.
            onEventsListener.onTabSelected(14 , sectionPlacementName)
            itemArticleTwitterCarouselBinding.articleContainer.visibility = View.VISIBLE
            itemArticleTwitterCarouselBinding.articleContainer.elevation = 0f
            itemArticleTwitterCarouselBinding.twitterTitle.setText(twitterArticle.title)
            adapter.setItems(twitterArticle.twitterViewManager.getPendingItems(1))
            attachScrollTracker(itemArticleTwitterCarouselBinding.twitterRv, onEventsListener, 14, sectionPlacementName)
        } else {
            // GONE rather than INVISIBLE, so a row with no title or no items takes no space in the
            // list; each bind sets visibility either way, so a recycled holder never keeps its old
            // state.
            itemArticleTwitterCarouselBinding.articleContainer.visibility = View.GONE
        }
    }
}
