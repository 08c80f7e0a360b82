/*
 * A feed adapter that renders every item, whatever its view type, as a single-article carousel
 * card built from the inflated binding, the shared feed config and a click-listener supplier, with
 * load-more handling passed straight to the FeedAdapter base.
 */
package news.readerapp.view.main.view.category.view

import android.view.LayoutInflater
import android.view.ViewGroup
import news.readerapp.binding.ItemSingleArticleCarouselBinding
import news.readerapp.data.config.model.FeedConfig
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.category.view.viewholder.section.carousel.ArticleCarouselItemViewHolder

class ArticleFragment(
    private val feedConfig: FeedConfig,
    onLoadMoreListener: OnLoadMoreListener?
) :
    FeedAdapter(onLoadMoreListener) {
    /**
     * Only the secondary constructor sets this, and reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickListener: CategoryAdapter.ArticleClickListener

    constructor(
        clickListener: CategoryAdapter.ArticleClickListener,
        feedConfig: FeedConfig,
        onLoadMoreListener: OnLoadMoreListener?
    ) : this(feedConfig, onLoadMoreListener) {
        this.clickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSingleArticleCarouselBinding.inflate(inflater, parent, false)
        // The listener goes in as a lambda, so the field is read only when the view holder calls
        // it, not here.
        return ArticleCarouselItemViewHolder(
            binding,
            parent,
            feedConfig
        ) { clickListener }
    }
}
