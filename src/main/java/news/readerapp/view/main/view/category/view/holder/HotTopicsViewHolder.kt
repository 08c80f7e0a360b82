/*
 * Binds a HotKeywords item by moving the keywords view's content into this holder's card and
 * pointing its chip clicks at the adapter's listener. recycle empties the card again.
 */
package news.readerapp.view.main.view.category.view.holder

import android.view.ViewGroup
import news.readerapp.binding.ItemEmptyCardBinding
import news.readerapp.view.main.view.category.model.HotKeywords
import news.readerapp.view.main.view.category.view.CategoryAdapter
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder

/**
 * Shows the hot-keywords chips of a HotKeywords item inside an empty card; a chip tap goes to the
 * adapter's listener.
 */
class HotTopicsViewHolder(
    private val binding: ItemEmptyCardBinding,
    parent: ViewGroup,
    private val listener: CategoryAdapter.HotKeywordSelectedListener
) : BaseViewHolder(binding, parent) {

    override fun bind(data: Any) {
        // An item that is not HotKeywords fails here with a ClassCastException.
        val keywordsView = (data as HotKeywords).getKeywordsView()
        keywordsView.setClickListener(listener)
        // The chips live in the view's inflated content, which is what goes into the card.
        val content = keywordsView.getHotKeywordsView()
        (content.parent as? ViewGroup)?.removeView(content)
        // The content was detached just above because a view that already has a parent cannot be
        // added again. Clearing the card keeps a single content view in it.
        binding.card.removeAllViews()
        binding.card.addView(content)
    }

    override fun recycle() {
        binding.card.removeAllViews()
    }
}
