/*
 * Binds an AllForNowItem by writing its text into the category name label. The stored binding must
 * be an ItemAllForNowBinding, or the cast in bind throws.
 */
package news.readerapp.view.main.view.category.view.viewholder

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import news.readerapp.binding.ItemAllForNowBinding
import news.readerapp.view.main.view.category.model.AllForNowItem

class AllForNowViewHolder(binding: ViewBinding, parent: ViewGroup) : BaseViewHolder(binding, parent) {

    private val binding: ViewBinding
    private lateinit var itemAllForNowBinding: ItemAllForNowBinding

    init {
        this.binding = binding
    }

    override fun bind(data: Any) {
        val allForNowItem = data as AllForNowItem
        itemAllForNowBinding = binding as ItemAllForNowBinding
        itemAllForNowBinding.categoryName.setText(allForNowItem.text)
    }
}
