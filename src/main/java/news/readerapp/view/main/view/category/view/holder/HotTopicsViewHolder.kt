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
        val keywordsView = (data as HotKeywords).getKeywordsView()
        keywordsView.setClickListener(listener)
        (keywordsView.parent as? ViewGroup)?.removeView(keywordsView)
        binding.card.removeAllViews()
        binding.card.addView(keywordsView)
    }

    override fun recycle() {
        binding.card.removeAllViews()
    }
}
