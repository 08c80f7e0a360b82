/*
 * Binds an ArticlePlaceholder to a back-to-news button whose tap passes that placeholder to
 * CategoryAdapter's BackToNewsClickListener. The tap handler is cleared on recycle.
 */
package news.readerapp.view.main.view.category.view.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import news.readerapp.binding.BackToNewsBinding
import news.readerapp.view.main.view.category.model.ArticlePlaceholder
import news.readerapp.view.main.view.category.view.CategoryAdapter

class BackToNewsViewHolder : BaseViewHolder {

    constructor(binding: ViewBinding, parent: ViewGroup) : super(binding, parent)

    private lateinit var onBackToNewsClickListener: CategoryAdapter.BackToNewsClickListener

    private lateinit var itemBackToNewsBinding: BackToNewsBinding

    /**
     * bind and recycle read the binding and listener set here, so holders must be built with this
     * constructor. The binding passed in must be a BackToNewsBinding.
     */
    constructor(binding: ViewBinding, parent: ViewGroup,
                onBackToNewsClickListener: CategoryAdapter.BackToNewsClickListener)
            : this(binding, parent) {
        this.itemBackToNewsBinding = binding as BackToNewsBinding
        this.onBackToNewsClickListener = onBackToNewsClickListener
    }

    private fun onBackToNewsClick(backToNews: ArticlePlaceholder, view: View) {
        onBackToNewsClickListener.onBackToNewsClick(backToNews)
    }

    override fun bind(data: Any) {
        val backToNews = data as ArticlePlaceholder
        itemBackToNewsBinding.backToNewsBtn.setOnClickListener { view -> onBackToNewsClick(backToNews, view) }
    }

    override fun recycle() {
        // Removing the lambda releases the placeholder captured at the last bind.
        itemBackToNewsBinding.backToNewsBtn.setOnClickListener(null)
    }
}
