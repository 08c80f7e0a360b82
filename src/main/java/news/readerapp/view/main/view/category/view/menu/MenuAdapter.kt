/*
 * Shows menu rows in a RecyclerView, one TextView per item, and passes taps on rows after the
 * first to the given StoryEventListener. Row 0 is styled as a header with a bold font, larger text
 * and a leading icon. The last row also shows the icon view. Every other row gets back the look
 * its holder captured right after inflation, so reused holders don't keep header styling. Each
 * click listener captures the position it was bound at.
 */
package news.readerapp.view.main.view.category.view.menu

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.newsplace.app.R
import news.readerapp.binding.MenuItemListViewBinding
import news.readerapp.flatStories.StoryEventListener

class MenuAdapter(
    private val context: Context,
    private val items: List<MenuConfigDataItem>,
    private val onMenuCategoryCallback: StoryEventListener
) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private lateinit var binding: MenuItemListViewBinding

    private fun onItemClick(position: Int, view: View) {
        val item = items[position]
        // The first row is the header and is not selectable
        if (position == 0) {
            return
        }
        onMenuCategoryCallback.onStoryEvent(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.setText(item.title)
        // Recycled holders get their inflated styling and icon visibility back for other positions.
        if (position == 0) {
            holder.titleView.typeface = ResourcesCompat.getFont(context, R.font.dmsans_bold)
            // Without a unit this size is in sp. The else branch restores the inflated size in raw
            // pixels, because textSize reports pixels.
            holder.titleView.setTextSize(21.0f)
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_newsplace_icon,
                0, 0, 0)
            holder.titleView.setPadding(0, 0, 20, 0)
            holder.titleView.isClickable = false
        } else {
            holder.titleView.typeface = holder.defaultTypeface
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize)
            val drawables = holder.defaultDrawables
            holder.titleView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
            holder.titleView.setPadding(holder.defaultPaddingLeft, holder.defaultPaddingTop,
                holder.defaultPaddingRight, holder.defaultPaddingBottom)
        }
        // Only the last row, for example index 9 of 10, forces the icon visible; other rows take
        // the visibility the layout was inflated with.
        if (items.size - 1 == position) {
            holder.iconView.visibility = View.VISIBLE
        } else {
            holder.iconView.visibility = holder.defaultIconVisibility
        }
        // Each bind sets a new listener that replaces the old one, so a tap is tied to the
        // position bound most recently.
        holder.titleView.setOnClickListener { view: View -> onItemClick(position, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        binding = MenuItemListViewBinding.inflate(inflater, parent, false)
        return ViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val iconView: ImageView

        init {
            titleView = itemView.findViewById<TextView>(R.id.item_name)!!
            iconView = itemView.findViewById<ImageView>(R.id.line_menu)!!
        }

        /**
         * These defaults are read after init has found the views, because Kotlin runs property
         * initializers and init blocks in declaration order. Placing them above init would read
         * views that are not yet set.
         */
        val defaultTypeface = titleView.typeface
        val defaultTextSize = titleView.textSize
        val defaultDrawables = titleView.compoundDrawables
        val defaultPaddingLeft = titleView.paddingLeft
        val defaultPaddingTop = titleView.paddingTop
        val defaultPaddingRight = titleView.paddingRight
        val defaultPaddingBottom = titleView.paddingBottom
        val defaultIconVisibility = iconView.visibility
    }
}
