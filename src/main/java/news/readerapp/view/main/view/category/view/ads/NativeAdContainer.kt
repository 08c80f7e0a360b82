/*
 * Presents one NativeAd full screen: initView, run from init, inflates the native ad layout, fills
 * its headline, logo, media and call-to-action views, and adds it as the only child. When the ad
 * carries video, its VideoController drives playVideo and pauseVideo, and its lifecycle events
 * update videoPaused and reach the registered VideoCallback. getVideoDuration gives a display time
 * for the ad, and destroy releases the NativeAdView and drops the controller, callback and
 * context.
 */
package news.readerapp.view.main.view.category.view.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.newsplace.app.R
import java.util.Locale

class NativeAdContainer(mContext: Context, private val nativeAd: NativeAd) :
    AdContainerView(mContext) {
    /**
     * Cleared by destroy(), after which initView() does nothing.
     */
    private var context: Context? = null

    private var nativeAdView: NativeAdView? = null

    private var videoController: VideoController? = null
    private var videoCallback: VideoCallback? = null
    /**
     * Tracks the last video lifecycle event: true after a pause and false after a play.
     */
    private var videoPaused = false

    init {
        context = mContext
        initView()
    }

    /**
     * Each asset is bound and registered on the NativeAdView before setNativeAd, which comes last
     * so the ad sees every registered view; the controller is null when the ad has no media
     * content.
     */
    private fun populateAdView(view: NativeAdView, ad: NativeAd) {
        val mc = ad.mediaContent
        videoController = mc?.videoController

        // Rounded card view
        val cv = view.findViewById<View>(R.id.rounded) as CardView
        cv.radius = 500F

        // Ad media view.
        val mediaView = view.findViewById<View>(R.id.ad_media) as MediaView?
        mediaView?.also {
            it.setImageScaleType(ImageView.ScaleType.FIT_CENTER)

            mc?.also { content ->
                it.setMediaContent(content)
            }
        }
        view.mediaView = mediaView

        // Headline.
        val headlineView = view.findViewById<View>(R.id.ad_title)
        (headlineView as TextView).text = ad.headline
        view.headlineView = headlineView

        // Ad logo.
        val adLogoView = view.findViewById<View>(R.id.ad_logo)
        // With no icon the logo view is hidden but still registered.
        if (ad.icon != null) {
            adLogoView?.visibility = VISIBLE
            val adLogo = adLogoView as ImageView
            adLogo.setImageDrawable(ad.icon?.drawable)
        } else {
            adLogoView?.visibility = GONE
        }
        view.iconView = adLogoView

        // CTA button
        val ctaView = view.findViewById<View>(R.id.ad_call_to_action)
        val cta = ad.callToAction
        if (cta != null) {
            ctaView?.visibility = VISIBLE
            (ctaView as Button).text = cta.lowercase(Locale.ROOT).replaceFirstChar {
                it.uppercase(Locale.ROOT)
            }
        } else {
            ctaView?.visibility = GONE
        }
        view.callToActionView = ctaView

        // Lifecycle callbacks are attached only when the controller reports video content; image
        // ads never update videoPaused.
        videoController?.also { vc ->
            if (vc.hasVideoContent()) {
                vc?.videoLifecycleCallbacks = object :
                    VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoPlay() {
                        super.onVideoPlay()

                        videoPaused = false
                        videoCallback?.onVideoPlayed()
                    }

                    override fun onVideoPause() {
                        super.onVideoPause()

                        videoPaused = true
                        videoCallback?.onVideoPaused()
                    }
                }
            }
        }

        view.setNativeAd(ad)
    }

    /**
     * Inflated without a root, then given match-parent params in both directions so it fills this
     * container.
     */
    private fun inflateLayout(context: Context, layoutRes: Int): View {
        var v = LayoutInflater.from(context).inflate(layoutRes, null, false)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        v.layoutParams = lp
        return v
    }

    fun playVideo() {
        videoController?.play()
    }

    fun pauseVideo() {
        videoController?.pause()
    }

    /**
     * Media duration is in seconds, so 12.5 becomes 12500 ms; without media or video content a
     * fixed 5000 ms is returned.
     */
    fun getVideoDuration(): Long {
        val mediaContent = nativeAd.mediaContent

        if (mediaContent != null) {
            if (mediaContent.hasVideoContent()) {
                return (1000 * mediaContent.duration).toLong()
            }
        }

        return 5000L
    }

    fun initView() {
        context?.also { ctx ->
            nativeAdView = inflateLayout(ctx, R.layout.full_screen_native_ad_view) as NativeAdView
            nativeAdView?.also {
                populateAdView(it, nativeAd)
            }

            removeAllViews()
            removeFromParent(nativeAdView)
            addView(nativeAdView)
        }
    }

    /**
     * After this, playVideo and pauseVideo do nothing because the controller is null.
     */
    override fun destroy() {
        nativeAdView?.destroy()

        nativeAdView = null
        videoCallback = null
        videoController = null
        context = null

        removeAllViews()
    }

    fun setVideoContentCallback(videoPlayerCallback: VideoCallback) {
        videoCallback = videoPlayerCallback
    }

    interface VideoCallback {
        fun onVideoPlayed()
        fun onVideoPaused()
    }
}
