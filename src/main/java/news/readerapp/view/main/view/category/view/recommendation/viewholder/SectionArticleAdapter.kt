/*
 * Turns a section's mixed list of model objects into RecyclerView rows. getItemViewType maps each
 * item's class to a number, onCreateViewHolder builds the matching holder for that number, and
 * onBindViewHolder hands the item to that holder's bind. The listeners, section index and feed
 * config given to the constructor are passed to each holder as it is created, while the placement
 * name and item click listener arrive later through setters. Selection is one row position kept
 * here and copied onto each bound row's itemView as its selected flag.
 */
package news.readerapp.view.main.view.category.view.recommendation.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import news.readerapp.binding.ItemArticleCarouselBinding
import news.readerapp.binding.ItemArticleSectionSmallImageRightBinding
import news.readerapp.binding.ItemEmptyCardBinding
import news.readerapp.binding.ItemLocalNewsBinding
import news.readerapp.binding.ItemVideoPlayerBinding
import news.readerapp.binding.TwitterCarouselBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.view.main.view.category.model.AdItem
import news.readerapp.view.main.view.category.model.CarouselArticle
import news.readerapp.view.main.view.category.model.EmptyArticle
import news.readerapp.view.main.view.category.model.SectionArticleSingleItem
import news.readerapp.view.main.view.category.model.TwitterArticle
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.CategoryFragment
import news.readerapp.view.main.view.category.view.ads.AdSlotView
import news.readerapp.view.main.view.category.view.holder.twitter.TweetCarouselViewHolder
import news.readerapp.view.main.view.category.view.viewholder.AdViewHolder
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.category.view.viewholder.DefaultViewHolder
import news.readerapp.view.main.view.category.view.viewholder.localnews.LocalNewsViewHolder
import news.readerapp.view.main.view.category.view.viewholder.section.carousel.ArticleCarouselViewHolder

/**
 * The rows of one feed section: its articles (a video article plays in place), ads, linked
 * carousels and twitter carousels, and the local-news chooser (an EmptyArticle) whose clicks go to
 * the section's item click listener.
 */
class SectionArticleAdapter(
    private val articleShareClickListener: () -> CategoryFragment.ArticleClickListener,
    private val articleClickListener: CategoryAdapter.ArticleClickListener,
    private val sectionIndex: Int,
    private val feedConfig: FeedConfig,
    private val onEventsListener: CategoryAdapter.EventsListener,
    private val dfpEventListener: AdSlotView.DfpEventListener
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var items: List<Any> = emptyList()
    /**
     * Read only in onCreateViewHolder and passed to carousel and twitter holders as they are
     * built, so holders created before setPlacementName keep the old value (empty at first).
     */
    private var placementName = ""
    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Read at click time through the wrapper built for the local-news holder, so a listener set
     * after the holder exists still gets the clicks; while it is null, clicks are dropped.
     */
    private var itemClickListener: ArticleSectionHolder.ItemClickListener? = null

    fun setItemClickListener(listener: ArticleSectionHolder.ItemClickListener) {
        itemClickListener = listener
    }

    fun setPlacementName(name: String) {
        placementName = name
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(newItems: List<Any>) {
        // Copied, so later changes to the caller's list do not reach the adapter until setItems is
        // called again; every row is then rebound.
        items = ArrayList(newItems)
        notifyDataSetChanged()
    }

    /** Marks the row the user last chose; the old and new rows are redrawn. */
    fun setSelectedPosition(position: Int) {
        // Both rows are redrawn so the old one loses its selected flag; moving from 2 to 5
        // notifies rows 2 and 5, and the first selection notifies only the new row.
        val previous = selectedPosition
        selectedPosition = position
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The numbers must match the cases in onCreateViewHolder: 0 plain article, 1 video article, 2
     * ad, 3 carousel, 4 twitter carousel, 5 local news; any other class gives -1, which falls to
     * the empty default holder.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is SectionArticleSingleItem -> if (item.isVideo) 1 else 0
        is AdItem -> 2
        is CarouselArticle -> 3
        is TwitterArticle -> 4
        is EmptyArticle -> 5
        else -> -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> SmallImageRightTaboolaViewHolder(
                ItemArticleSectionSmallImageRightBinding.inflate(inflater, parent, false), parent,
                feedConfig, articleShareClickListener, articleClickListener, sectionIndex)
            1 -> VideoHolder(ItemVideoPlayerBinding.inflate(inflater, parent, false), parent, articleClickListener)
            2 -> AdViewHolder(ItemEmptyCardBinding.inflate(inflater, parent, false), parent, dfpEventListener)
            3 -> ArticleCarouselViewHolder(ItemArticleCarouselBinding.inflate(inflater, parent, false), parent,
                feedConfig, onEventsListener, articleClickListener, placementName)
            4 -> TweetCarouselViewHolder(TwitterCarouselBinding.inflate(inflater, parent, false), parent,
                onEventsListener, placementName)
            // The local-news holder gets a wrapper rather than the field's current value, so the
            // section's listener is looked up on every click.
            5 -> LocalNewsViewHolder(ItemLocalNewsBinding.inflate(inflater, parent, false), parent,
                object : ArticleSectionHolder.ItemClickListener {
                    override fun onItemClick(clickLocation: String, position: Int) {
                        itemClickListener?.onItemClick(clickLocation, position)
                    }
                })
            else -> DefaultViewHolder(ItemEmptyCardBinding.inflate(inflater, parent, false), parent)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Set before bind, so the holder's bind already sees whether this row is the selected one.
        holder.itemView.isSelected = position == selectedPosition
        holder.bind(items[position])
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        // Lets the holder release what it took in bind before it is reused for another item.
        holder.recycle()
    }
}
