/*
 * Wraps an AdManagerAdView in an AdContainerView: the constructor lays it out at once, pause and
 * resume forward to the ad, and destroy releases it and empties the container.
 */
package news.readerapp.view.main.view.category.view.ads

import android.content.Context
import android.widget.RelativeLayout
import com.google.android.gms.ads.admanager.AdManagerAdView
import news.readerapp.base.MainThreadOnly

class BannerAdContainer : AdContainerView, MainThreadOnly {

    private var adView: AdManagerAdView? = null

    constructor(mContext: Context, adManagerAdView: AdManagerAdView) : super(mContext) {
        adView = adManagerAdView

        layoutAdView()
    }

    override fun destroy() {
        adView?.destroy()
        adView = null
        removeAllViews()
    }

    fun pause() {
        adView?.pause()
    }

    fun resume() {
        adView?.resume()
    }

    /**
     * The container fills its parent while the ad spans its width with wrapped height, centered;
     * the ad is detached from any earlier parent first, since a view can have only one.
     */
    fun layoutAdView() {
        @Suppress("DEPRECATION") val p1 = LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)
        @Suppress("DEPRECATION") val p = LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)
        p.addRule(RelativeLayout.CENTER_IN_PARENT)

        layoutParams = p1

        removeAllViews()

        adView?.also {
            it.layoutParams = p
            removeFromParent(it)
            addView(it)
        }
    }
}
