package news.readerapp.view.main.view.category.view.menu

import android.content.Context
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

/**
 * Row 0 is styled as the header and ignores taps. Only the last row shows the icon view.
 */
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
        // Recycled holders keep the header styling and the visible icon, because neither branch
        // resets them for other positions.
        if (position == 0) {
            holder.titleView.typeface = ResourcesCompat.getFont(context, R.font.dmsans_bold)
            holder.titleView.setTextSize(21.0f)
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_newsplace_icon,
                0, 0, 0)
            holder.titleView.setPadding(0, 0, 20, 0)
            holder.titleView.isClickable = false
        }
        if (items.size - 1 == position) {
            holder.iconView.visibility = View.VISIBLE
        }
        // The listener captures the position at bind time, so the list must not change without a
        // rebind.
        holder.titleView.setOnClickListener { view: View -> onItemClick(position, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Only the binding of the most recently created holder is kept here. Holders read their
        // own itemView.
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
    }
}
