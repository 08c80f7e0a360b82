/*
 * Gives a ViewPager a cube turn between pages: each page is reset to a neutral state, then rotated
 * about its vertical axis on the edge it shares with its neighbour.
 */
package news.readerapp.view.main.view.category.view.customViews.stories

import android.view.View
import androidx.viewpager.widget.ViewPager

class StoriesPageTransformer(private val cameraDistanceFactor: Int = 20) :
    ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {

        val tempPosition = clampPosition(position)

        resetPage(view, tempPosition)
        applyCubeRotation(view, tempPosition)
    }

    private fun resetPage(view: View, position: Float) {
        view.apply {
            rotationX = 0f
            rotationY = 0f
            rotation = 0f
            scaleX = 1f
            scaleY = 1f
            pivotX = 0f
            pivotY = 0f
            translationY = 0f
            translationX = 0f
            // Pages one full page away or more are made invisible.
            alpha = if (position <= -1f || position >= 1f) 0f else 1f
            isEnabled = false
        }
    }

    private fun applyCubeRotation(view: View, position: Float) {
        view.apply {
            // With the default factor of 20, a 1080 px wide page gets a camera distance of 21600,
            // softening the perspective.
            cameraDistance = (width * cameraDistanceFactor).toFloat()

            // Position -0.5 pivots on the right edge and turns -45 degrees; 0.5 pivots on the left
            // edge and turns 45.
            pivotX = if (position < 0f) width.toFloat() else 0f
            pivotY = height * 0.5f
            rotationY = 90f * position
        }
    }

    private fun clampPosition(position: Float) : Float {
        return when {
            position < -1f -> {
                -1f
            }
            position > 1f -> {
                1f
            }
            else -> {
                position
            }
        }
    }
}
