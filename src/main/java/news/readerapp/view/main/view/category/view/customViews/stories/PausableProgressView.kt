/*
 * A single story progress segment made of a front bar that grows left to right over a set duration
 * and a full-width bar whose color and visibility mark the segment as active or done.
 * startAnimation builds a PausableScaleAnimation on the front bar and relays its start, halfway
 * and end events to the registered ProgressListener, while pause and resume pass straight through
 * to that animation. The show, hide and completed methods detach the animation listener before
 * cancelling, so the cancel itself reports nothing through it.
 */
package news.readerapp.view.main.view.category.view.customViews.stories

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.newsplace.app.R

class PausableProgressView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    private var frontView: View?
    private var maxView: View?

    private var callback: ProgressListener? = null
    /**
     * Null until startAnimation runs, and clearProgressAnimation sets it back to null, which stops
     * setDuration from restarting a run.
     */
    private var progressAnimation: PausableScaleAnimation? = null
    /**
     * Milliseconds; 4000 is also the fallback when a zero or negative value is set.
     */
    private var duration: Long = 4000
    /**
     * Keeps onStart from firing more than once per run if onAnimationStart is delivered again.
     */
    private var started: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.pausable_progress, this)
        frontView = findViewById(R.id.front_progress)
        maxView = findViewById(R.id.max_progress)
    }

    private fun updateVisibility(visible: Boolean) {
        if (visible) {
            maxView!!.setBackgroundResource(R.color.story_progress_color)
        }
        maxView!!.visibility = if (visible) View.VISIBLE else View.GONE
        // With the listener detached, onAnimationEnd cannot report, so onComplete is raised here
        // directly on both show and hide.
        if (progressAnimation != null) {
            progressAnimation!!.setAnimationListener(null)
            progressAnimation!!.cancel()
            if (callback != null) callback!!.onComplete()
        }
    }

    fun clearProgressAnimation() {
        if (progressAnimation != null) {
            progressAnimation!!.setAnimationListener(null)
            progressAnimation!!.cancel()
            progressAnimation = null
        }
    }

    fun pause() {
        progressAnimation?.pause()
    }

    fun resume() {
        progressAnimation?.resume()
    }

    fun show() {
        updateVisibility(true)
    }

    fun showFrontBar() {
        maxView!!.setBackgroundResource(R.color.story_progress_color)
        maxView!!.visibility = View.VISIBLE
        if (progressAnimation != null) {
            progressAnimation!!.setAnimationListener(null)
            progressAnimation!!.cancel()
        }
    }

    fun hide() {
        updateVisibility(false)
    }

    fun showBarCompleted() {
        maxView!!.setBackgroundResource(R.color.story_progress_bar_color)
        maxView!!.visibility = View.VISIBLE
        if (progressAnimation != null) {
            progressAnimation!!.setAnimationListener(null)
            progressAnimation!!.cancel()
        }
    }

    fun startAnimation() {
        val halfwayCallback = object : HalfwayCallback {
            override fun onHalfway() {
                if (callback != null) callback!!.onHalfway()
            }
        }
        // The full bar is hidden so only the growing front bar shows while the run is in progress.
        maxView!!.visibility = View.GONE
        started = false
        if (duration <= 0) duration = 4000
        // Scales X from 0 to 1 with Y fixed, pivoted at absolute x = 0, so the bar grows from its
        // left edge.
        progressAnimation = PausableScaleAnimation(0f, 1f, 1f, 1f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f).apply {
            setDuration(this@PausableProgressView.duration)
            setHalfProgressCallback(halfwayCallback)
            interpolator = LinearInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    if (started) return
                    started = true
                    frontView!!.visibility = View.VISIBLE
                    if (callback != null) callback!!.onStart()
                }

                override fun onAnimationEnd(animation: Animation) {
                    started = false
                    if (callback != null) callback!!.onComplete()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            // Keeps the bar at full width after the run ends instead of snapping back.
            fillAfter = true
        }
        frontView!!.startAnimation(progressAnimation)
    }

    fun setCallback(callback: ProgressListener) {
        this.callback = callback
    }

    fun setDuration(duration: Long) {
        this.duration = duration
        // Only an existing run is restarted: setting 6000 mid-run starts a new animation from zero
        // lasting 6000 ms.
        if (progressAnimation != null) {
            progressAnimation = null
            startAnimation()
        }
    }

    interface ProgressListener {
        fun onHalfway()
        fun onStart()
        fun onComplete()
    }

    interface HalfwayCallback {
        fun onHalfway()
    }
}
