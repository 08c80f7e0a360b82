/*
 * A ViewPager that swallows exceptions from its base drawing-order and touch-intercept logic
 * instead of letting them propagate.
 */
package news.readerapp.view.main.view.category.view.customViews.stories

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import timber.log.Timber

class StoriesViewPager : ViewPager {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        return try {
            super.getChildDrawingOrder(childCount, drawingPosition)
        } catch (e: Exception) {
            Timber.d("getChildDrawingOrder exception")
            // Falls back to drawing index 2 when the base lookup throws.
            2
        }

    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // No interception during a fake drag, and an IllegalArgumentException from the base counts
        // as not intercepting.
        return if (!isFakeDragging) {
            try {
                super.onInterceptTouchEvent(ev)
            } catch (exception: IllegalArgumentException) {
                false
            }
        } else false
    }
}
