/*
 * Shared helpers for story page fragments. They forward progress and ad analytics to the parent
 * pager fragment, read the story video switch from feed config, adjust ConstraintLayout guidelines
 * for infinite-scroll layouts, and edit position maps held in static MainActivity fields.
 * Subclasses call these from their lifecycle methods. The parent dispatch reacts only when the
 * parent is a StoriesFragment or FlatStoriesFragment, and does nothing for any other parent.
 */
package news.readerapp.view.main.view.category.view.stories

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import news.readerapp.ReaderApplication
import news.readerapp.analytics.AnalyticsEvent
import news.readerapp.flatStories.FlatStoriesFragment
import news.readerapp.view.main.view.MainActivity
import news.readerapp.view.main.view.category.view.viewholder.DpUtils

open class BaseStoryFragment : Fragment() {

    fun notifyParentNextStory() {

        when (val parent = parentFragment) {

            is StoriesFragment -> parent.onFragmentVisible()

            is FlatStoriesFragment -> parent.dismissLoading()
        }
    }

    fun clearMainActivityFlag() {

        if (MainActivity.sharedFlagTrue)
            MainActivity.sharedFlagTrue = false
    }

    fun isStoryVideoEnabled(): Boolean {

        var isVideoStoryEnabled = false

        // Any exception anywhere in the config lookup chain leaves the result false.
        try {
            isVideoStoryEnabled = ReaderApplication.getDataComponent().getConfigProvider().getFeedConfig().getStoryConfig().isVideoEnabled()
        } catch (e: Exception) {
            // No-Op
        }

        return isVideoStoryEnabled
    }

    fun applyTopGuideline(infiniteScroll: Boolean, flatStoriesEnabled: Boolean, binding: View) {

        applyGuidelinePercent(infiniteScroll, flatStoriesEnabled, binding, 32, 0.845F)
    }

    /**
     * Acts only when infiniteScroll is true, and binding must sit in a ConstraintLayout because
     * its params are cast. With flat stories the padding is applied as a bottom margin in dp.
     * Otherwise guidePercent is set, for example 0.845 from applyTopGuideline. Reassigning
     * layoutParams is what makes the view pick up the change.
     */
    fun applyGuidelinePercent(infiniteScroll: Boolean, flatStoriesEnabled: Boolean, binding: View, padding: Int, guidePercent: Float) {

        val context = ReaderApplication.getCoreComponent().getContext() ?: return

        if (infiniteScroll) {

            val layoutParams = binding.layoutParams as ConstraintLayout.LayoutParams

            layoutParams.run {
                when (flatStoriesEnabled) {
                    true -> setMargins(0, 0, 0, DpUtils.dpToPixelsCompat(padding, context))
                    else -> this.guidePercent = guidePercent
                }
            }
            binding.layoutParams = layoutParams
        }
    }

    fun removeFromParent(view: View?) {

        if (view != null)
            (view.parent as? ViewGroup)?.removeView(view)
    }

    fun reportDfpEvent(evenName: AnalyticsEvent, categoryId: String, adUnit: String) {

        try {
            when (val parentFragment = parentFragment) {
                is StoriesFragment -> parentFragment.logEvent(evenName, categoryId, adUnit)
                is FlatStoriesFragment -> parentFragment.reportEvent(evenName, categoryId, adUnit)
            }
        } catch (e: Exception) {
            "reportDfpEvent: ${e.message}"
        }
    }

    /**
     * Keys and values are both shifted by one: position 3 with type 0 stores 1 under key 4 and
     * deletes key 5.
     */
    fun updateSparseArray(position: Int, viewHolderType: Int) {

        val sparseArray = MainActivity.sharedPositions

        val newPosition = position + 1

        sparseArray.delete(newPosition + 1)

        sparseArray.put(newPosition, viewHolderType + 1)

        MainActivity.sharedPositions = sparseArray
    }
}
