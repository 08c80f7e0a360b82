/*
 * A ScaleAnimation that can freeze mid-run and reports once when it passes half its interpolated
 * progress. Pausing moves startTime forward on every frame so the elapsed time stays fixed.
 */
package news.readerapp.view.main.view.category.view.customViews.stories

import android.view.animation.ScaleAnimation
import android.view.animation.Transformation

class PausableScaleAnimation(
    fromX: Float, toX: Float,
    fromY: Float, toY: Float,
    pivotXType: Int, pivotXValue: Float,
    pivotYType: Int, pivotYValue: Float
) :
    ScaleAnimation(
        fromX,
        toX,
        fromY,
        toY,
        pivotXType,
        pivotXValue,
        pivotYType,
        pivotYValue
    ) {

    private var pausedTime: Long = 0

    private var paused = false
    private var halfwayReached = false
    /**
     * Must be set before the first frame, since applyTransformation calls it without a check.
     */
    private lateinit var halfProgressCallback: PausableProgressView.HalfwayCallback

    fun setHalfProgressCallback(halfProgressCallback: PausableProgressView.HalfwayCallback) {
        this.halfProgressCallback = halfProgressCallback
    }

    fun pause() {
        if (paused) return
        pausedTime = 0
        paused = true
    }

    fun resume() {
        paused = false
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // Fires once per instance; with a linear interpolator this is at half the duration.
        if (interpolatedTime >= 0.5f && !halfwayReached) {
            halfwayReached = true
            halfProgressCallback.onHalfway()
        }
        super.applyTransformation(interpolatedTime, t)
    }

    override fun getTransformation(currentTime: Long, outTransformation: Transformation, scale: Float): Boolean {
        if (paused && pausedTime == 0L) {
            // E.g. start 1000, paused at frame 2500 gives 1500; at 3000 startTime becomes 1500, so
            // elapsed stays 1500 and resume continues from there.
            pausedTime = currentTime - startTime
        }

        if (paused) startTime = currentTime - pausedTime
        return super.getTransformation(currentTime, outTransformation, scale)
    }
}
