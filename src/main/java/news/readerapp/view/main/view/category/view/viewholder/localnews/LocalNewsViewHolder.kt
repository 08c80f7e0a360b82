/*
 * Binds the local news card: bind removes the card container's elevation and wires the two buttons
 * so that each tap sends a fixed action string and the holder's adapter position to the
 * ArticleSectionHolder.ItemClickListener. The three-argument constructor stores that listener and
 * casts the binding to ItemLocalNewsBinding.
 */
package news.readerapp.view.main.view.category.view.viewholder.localnews

import androidx.viewbinding.ViewBinding
import android.view.ViewGroup

import news.readerapp.binding.ItemLocalNewsBinding
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.category.view.recommendation.viewholder.ArticleSectionHolder

class LocalNewsViewHolder : BaseViewHolder {

    private lateinit var localNewsClickListener: ArticleSectionHolder.ItemClickListener
    private lateinit var localNewsBinding: ItemLocalNewsBinding

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
    ) : super(binding, parent)

    constructor(
        binding: ViewBinding,
        parent: ViewGroup,
        onLocalNewsWeatherEventsListener: ArticleSectionHolder.ItemClickListener
    ) : super(binding, parent) {
        this.localNewsClickListener = onLocalNewsWeatherEventsListener
        this.localNewsBinding = binding as ItemLocalNewsBinding
    }

    override fun bind(data: Any) {
        localNewsBinding.localNewsContainer.elevation = 0f

        // bindingAdapterPosition is read inside each listener, so the position sent is the one the
        // holder has at tap time, not at bind time.
        localNewsBinding.enterCity.setOnClickListener {
            localNewsClickListener.onItemClick("type_in", bindingAdapterPosition)
        }
        localNewsBinding.deviceLocation.setOnClickListener {
            localNewsClickListener.onItemClick("device_location", bindingAdapterPosition)
        }
    }
}
