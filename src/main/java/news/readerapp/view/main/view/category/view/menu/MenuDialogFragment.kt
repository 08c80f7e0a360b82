/*
 * Shows a full-screen menu dialog listing categories, with a title row first and a settings row
 * last, and reports the choice to the listener given at construction. The rows come from the app's
 * localization config, or from a built-in list of eight categories when that config is empty. Taps
 * go from MenuAdapter to a local listener that logs the title, asks MainActivity to select its
 * settings item for the settings row, forwards rows that have a value, and then dismisses. The
 * close button logs a sync, dismisses and sends null to the caller.
 */
package news.readerapp.view.main.view.category.view.menu

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.newsplace.app.R
import news.readerapp.ReaderApplication
import news.readerapp.binding.CategoryMenuLayoutBinding
import news.readerapp.flatStories.StoryEventListener
import news.readerapp.view.main.view.MainActivity

class MenuDialogFragment(private val onMenuCategoryCallback: StoryEventListener) : DialogFragment() {

    /**
     * The fragment manager re-creates a shown menu with this constructor after a configuration
     * change or process restore; without its caller's callback, that menu closes.
     */
    constructor() : this(StoryEventListener { })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing showsDialog before dismissing stops this restored instance from creating and
        // showing its dialog while it is being removed.
        if (savedInstanceState != null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    private lateinit var binding: CategoryMenuLayoutBinding
    /**
     * Filled by loadMenuItems and handed to MenuAdapter, whose first and last positions are the
     * title and settings rows added there.
     */
    private val menuItems = ArrayList<MenuConfigDataItem>()

    private fun <T> toArrayList(value: Array<T>): java.util.ArrayList<T> {
        val result = java.util.ArrayList<T>()
        for (item in value) {
            result.add(item)
        }
        return result
    }

    private fun defaultMenuItems(): java.util.ArrayList<MenuConfigDataItem> {
        val context = requireContext()
        return toArrayList(
            arrayOf(
                createItem(context.getString(R.string.for_you), context.getString(R.string.placement_editortial_for_you)),
                createItem(context.getString(R.string.politics), context.getString(R.string.placement_editorial_politics)),
                createItem(context.getString(R.string.top_news), context.getString(R.string.placement_top_new)),
                createItem(context.getString(R.string.lifestyle), context.getString(R.string.placement_editorial_lifestyle)),
                createItem(context.getString(R.string.entertainment), context.getString(R.string.placement_editorial_entertainment)),
                createItem(context.getString(R.string.tech), context.getString(R.string.placement_editorial_tech)),
                createItem(context.getString(R.string.business), context.getString(R.string.placement_editorial_business)),
                createItem(context.getString(R.string.sports), context.getString(R.string.placement_editorial_sport))
            )
        )
    }

    private fun loadMenuItems() {
        // The config's list is cast to ArrayList; when it is empty, the eight built-in categories
        // are used instead.
        var result = ReaderApplication.getDataComponent().getConfigProvider().getAppLocalizationConfig().getMenuItems() as ArrayList<MenuConfigDataItem>
        if (result.isEmpty()) {
            result = defaultMenuItems()
        }
        // Wrapping the categories in a title row and a settings row gives 10 rows for the 8
        // defaults. Index 0 is the header and index 9 is the settings entry, which matches
        // MenuAdapter's handling of the first and last rows.
        menuItems.add(MenuConfigDataItem(requireContext().getString(R.string.newsplace_title), ""))
        for (menuConfigDataItem in result) {
            menuItems.add(menuConfigDataItem)
        }
        menuItems.add(MenuConfigDataItem(requireContext().getString(R.string.setting_title), ""))
    }

    override fun getTheme(): Int {
        return R.style.MenuDialogFullScreenTheme
    }

    /**
     * Logs a sync before dismissing, then passes null to the caller's listener.
     */
    private fun onCloseClick(view: View) {
        ReaderApplication.getCoreComponent().getAnalyticsTracker().logSync()
        dismiss()
        onMenuCategoryCallback.onStoryEvent(null)
    }

    private fun createItem(title: String, value: String) : MenuConfigDataItem {
        val menuItem = MenuConfigDataItem(title, value)
        return menuItem
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CategoryMenuLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.menuClose.setOnClickListener(this::onCloseClick)
        // The list must be filled here, before the adapter below is built from it; requireContext
        // needs the fragment to be attached.
        loadMenuItems()
        val cellClickListener: StoryEventListener = object : StoryEventListener {
            override fun onStoryEvent(storyEvent: MenuConfigDataItem?) {
                // A row with an empty or null title skips everything but the dismiss.
                if (!TextUtils.isEmpty(storyEvent?.title)) {
                    setSelectedItem(storyEvent!!)
                    ReaderApplication.getCoreComponent().getAnalyticsTracker().logLabel(storyEvent.title!!)
                    // The settings row is matched by its localized title, so any config row with
                    // that title opens settings too. The cast requires the host activity to be
                    // MainActivity.
                    if (storyEvent.title == context?.getString(R.string.setting_title)) {
                        (activity as MainActivity).selectNavItem(R.id.settings)
                    } else if (!TextUtils.isEmpty(storyEvent.value)) {
                        onMenuCategoryCallback.onStoryEvent(storyEvent)
                    }
                }
                // Every tap that reaches the listener closes the menu, whichever branch ran.
                dismiss()
            }

            fun setSelectedItem(storyEvent: MenuConfigDataItem) {
               //Nothing
            }
        }
        binding.rcMenu.layoutManager = LinearLayoutManager(requireContext())
        val adapter = MenuAdapter(requireContext(), menuItems, cellClickListener)
        binding.rcMenu.setAdapter(adapter)
    }
}
