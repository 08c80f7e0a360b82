/*
 * Adapts a sub-category list, creating full-image holders when subCategoryType is full_image and
 * icon holders otherwise. Each holder gets a 1-based index, and only the last row gets the
 * sub-category title. onCreateViewHolder takes its position from the last getItemViewType call.
 * onBindViewHolder then resets index and title from the real position, since holders are reused.
 */
package news.readerapp.view.main.view.category.view

import android.view.LayoutInflater
import android.view.ViewGroup
import news.readerapp.binding.ArticleFullIconBinding
import news.readerapp.binding.ArticleFullImageBinding
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder
import news.readerapp.view.main.view.category.view.recommendation.viewholder.CompactSubCategoryHolder
import news.readerapp.view.main.view.category.view.recommendation.viewholder.SubCategoryHolder

class SubCategoryAdapter(
    private val onEventsListener: CategoryAdapter.EventsListener,
    private val subCategoryType: String,
    private val subCategoryTitle:String) : FeedAdapter(null) {

    /**
     * Last position passed to getItemViewType. RecyclerView asks for a position's view type just
     * before creating a holder for it, so onCreateViewHolder reads this as that holder's position.
     */
    private var position: Int = 0

    override fun getItemViewType(position: Int): Int {
        this.position = position
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (subCategoryType == "full_image") {
            CompactSubCategoryHolder(ArticleFullImageBinding.inflate(inflater, parent, false), parent, onEventsListener, position + 1, if(position+1==itemCount) subCategoryTitle else "")
        } else
            SubCategoryHolder(ArticleFullIconBinding.inflate(inflater, parent, false), parent, onEventsListener, position + 1, if(position+1==itemCount) subCategoryTitle else "")
    }

    /** A holder recycled to another position takes that position's index and title. */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Example: with 5 items, position 4 gets index 5 and the title, while positions 0 to 3 get
        // indexes 1 to 4 and an empty title.
        val title = if (position + 1 == itemCount) subCategoryTitle else ""
        if (holder is CompactSubCategoryHolder) {
            holder.sectionIndex = position + 1
            holder.subCategoryTitle = title
        } else if (holder is SubCategoryHolder) {
            holder.sectionIndex = position + 1
            holder.subCategoryTitle = title
        }
        super.onBindViewHolder(holder, position)
    }
}
