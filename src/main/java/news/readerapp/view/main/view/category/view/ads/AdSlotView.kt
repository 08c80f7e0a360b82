/*
 * Hosts one ad slot: it shows an inflated loading layout, asks AdLoaderManager for an ad, and puts
 * the result into an inner wrapper layout, which arrives either as a native ad or as an ad manager
 * banner. load() builds the view tree and starts the request, after which AdLoaderCallbackImpl
 * writes the slot's private fields directly, replacing the loading view with a NativeAdContainer,
 * a BannerAdContainer or an error text. The adLoaded and adFailedToLoad flags keep the outcome, so
 * callbacks registered afterwards are called at once. reset() tears everything down and marks the
 * slot, and recreate() reinflates and reloads only a slot marked that way.
 */
package news.readerapp.view.main.view.category.view.ads

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.newsplace.app.R
import news.readerapp.ReaderApplication
import news.readerapp.analytics.AnalyticsCallbacks
import news.readerapp.view.main.view.category.view.hotkeywords.ads.AdLoaderManager
import news.readerapp.view.main.view.category.view.viewholder.DpUtils
import timber.log.Timber

open class AdSlotView : RelativeLayout {

    val adUnitId: String
    private val categoryId: String
    private val fillHeight: Boolean
    private val adLayoutRes: Int
    /**
     * Passed unchanged to AdLoaderManager on every load.
     */
    private val supportedAdSizes: List<String>

    private var analytics: AnalyticsCallbacks? = null

    /**
     * Shown until the fetch ends, then set to GONE; null when no inflater was available and after
     * reset.
     */
    private var loadingView: View? = null
    /**
     * Centered container laid over the loading layout; it receives the fetched ad view or the
     * error text.
     */
    private var wrapperLayout: RelativeLayout? = null

    private var adLoader: AdLoaderManager? = null
    private var adView: AdContainerView? = null

    private var adListener: AdListener? = null
    private var readyCallback: ReadyCallback? = null
    private var dfpEventListener: DfpEventListener? = null
    private var failedCallback: FailedCallback? = null

    /**
     * Set by reset() and cleared by a successful recreate(); recreate() does nothing while it is
     * false.
     */
    var isReset = false
        private set
    /**
     * Both flags record the load outcome so notifyWhenReady and
     * setOnAdFailedToLoadInternalCallback can replay it to late registrants.
     */
    private var adLoaded = false
    private var adFailedToLoad = false

    constructor(
        context: Context?,
        adUnit: String,
        categoryId: String,
        fillHeight: Boolean,
        adLayoutRes: Int,
        supportedAdSizes: List<String>
    ) : super(context){
        this.adUnitId = adUnit
        this.categoryId = categoryId
        this.fillHeight = fillHeight
        this.adLayoutRes = adLayoutRes
        this.supportedAdSizes = supportedAdSizes

        analytics = ReaderApplication.getCoreComponent().analyticsTracker

        // The inflater is null when the context is null, leaving loadingView unset; inflating with
        // no root lets buildLayout assign its params later.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        if (inflater != null) {
            loadingView = inflater.inflate(adLayoutRes, null)
        }
    }

    /**
     * Returns null without a context; otherwise a full-width text centered in its parent, using
     * the ad error message and style.
     */
    private fun createErrorTextView(context: Context?): TextView? {
        context ?: return null

        val tv = TextView(context)
        @Suppress("DEPRECATION") val p = LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)
        p.addRule(RelativeLayout.CENTER_IN_PARENT)
        tv.layoutParams = p
        tv.setTextAppearance(R.style.AdErrorMessageStyle)
        tv.text = context.getText(R.string.error_google_ad_content_loading_failed)
        tv.gravity = Gravity.CENTER

        return tv
    }

    /**
     * Builds this -> rel (holding loadingView), then adds wrapperLayout on top as a second child
     * of this view; with no context nothing is built or attached.
     */
    private fun buildLayout(context: Context?, fillHeight: Boolean) {
        @Suppress("DEPRECATION") var p = LayoutParams(
            LayoutParams.FILL_PARENT,
            if (fillHeight) LayoutParams.FILL_PARENT else LayoutParams.WRAP_CONTENT
        )

        var adViewParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // Margins apply only when the slot wraps its content: 19 dp left, 16 top, 20 right and 12
        // bottom around the ad wrapper.
        if (!fillHeight) {
            context?.also {
                adViewParams.setMargins(
                    DpUtils.converter.dpToPixelsCompat(19, it),
                    DpUtils.converter.dpToPixelsCompat(16, it),
                    DpUtils.converter.dpToPixelsCompat(20, it),
                    DpUtils.converter.dpToPixelsCompat(12, it)
                )
            }
        }

        context?.also { ctx ->

            wrapperLayout = RelativeLayout(ctx)
            wrapperLayout?.setBackgroundColor(ctx.getColor(R.color.transparent))
            wrapperLayout?.layoutParams = adViewParams

            val rel = RelativeLayout(ctx)
            rel.layoutParams = p

            // This view and rel keep the original params: p is rebound below for fillHeight, so
            // only loadingView receives the new centered, wrap-height params.
            layoutParams = p

            loadingView?.also { lv ->
                if (fillHeight) {
                    @Suppress("DEPRECATION")
                    p = LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)
                    p.addRule(RelativeLayout.CENTER_IN_PARENT)
                    visibility = VISIBLE
                }
                lv.layoutParams = p
            }

            // A view that still has a parent cannot be added again, so loadingView and rel are
            // detached first; clearing old children lets load() run again without stacking
            // layouts.
            rel.removeAllViews()
            removeFromParent(loadingView)

            loadingView?.also { rel.addView(it) }

            removeAllViews()
            removeFromParent(rel)
            addView(rel)

            wrapperLayout?.also { wl ->
                removeFromParent(wl)
                addView(wl)
            }
        }
    }

    /**
     * Same helper as AdContainerView, repeated here because this class extends RelativeLayout
     * directly; AdLoaderCallbackImpl also calls it through the slot.
     */
    private fun removeFromParent(view: View?) {
        if (view == null) return
        val parent = view.parent as? ViewGroup ?: return
        parent.removeView(view)
    }

    /**
     * Each call rebuilds the layout and creates a fresh callback and listener; the request starts
     * only when context is non-null.
     */
    fun load(context: Context?) {
        buildLayout(context, fillHeight)

        val adFetchedCallback = AdLoaderCallbackImpl(context, this)
        adListener = object : AdListener() {
            override fun onAdOpened() {
                analytics?.logPrompt(categoryId)
                super.onAdOpened()
            }

            override fun onAdImpression() {
                super.onAdImpression()

                dfpEventListener?.onAdImpression2(categoryId, adUnitId)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)

                // The failure is handled on the main thread because it changes views; onLoadFailed
                // notifies failedCallback before adFailedToLoad is set, and the flag then serves
                // later registrants.
                ReaderApplication.getCoreComponent().mainThreadExecutor.execute {
                    adFetchedCallback.onLoadFailed(Throwable(adError.message))

                    dfpEventListener?.onAdFailed(categoryId, adUnitId)

                    adFailedToLoad = true
                }
            }

            override fun onAdLoaded() {
                super.onAdLoaded()

                dfpEventListener?.onAdLoaded2(categoryId, adUnitId)
            }

            // Logs the click for this category and, for banners, takes focus off the container
            // before passing the event on.
            override fun onAdClicked() {
                analytics?.logKey(categoryId)

                val view = adView
                if (view is BannerAdContainer) {
                    view.clearFocus()
                }

                super.onAdClicked()
            }
        }

        this.adListener?.also { listener ->
            if (context != null) {
                adLoader = AdLoaderManager(adUnitId, supportedAdSizes).also {
                    it.loadNativeAd(context, listener, adFetchedCallback)
                }
            }
        }
    }

    /**
     * Destroys the current ad container, empties both layouts and drops every listener and both
     * flags; constructor values survive, and loadingView is nulled so recreate() must inflate it
     * again.
     */
    fun reset() {
        adView?.destroy()

        wrapperLayout?.removeAllViews()
        removeAllViews()

        loadingView = null
        adListener = null
        wrapperLayout = null
        adLoader = null
        adView = null
        readyCallback = null
        dfpEventListener = null
        failedCallback = null
        isReset = true
        adLoaded = false
        adFailedToLoad = false
    }

    /**
     * Stores the callback, then replays a finished load with the current container; on a recorded
     * failure it calls failedCallback, not the new ready callback.
     */
    fun notifyWhenReady(googleAdsReadyCallback: ReadyCallback) {
        readyCallback = googleAdsReadyCallback
        if (adLoaded) {
            adView?.also {
                readyCallback?.onReady(it)
            }
        }
        if (adFailedToLoad) {
            failedCallback?.onFailed()
        }
    }

    fun setOnAdDfpEventListener(onAdDfpEventListener: DfpEventListener) {
        dfpEventListener = onAdDfpEventListener
    }

    /**
     * A failure that already happened is reported to the new callback immediately.
     */
    fun setOnAdFailedToLoadInternalCallback(callback: FailedCallback) {
        failedCallback = callback
        if (adFailedToLoad) {
            failedCallback?.onFailed()
        }
    }

    /**
     * With a null context the slot stays reset and only a warning is logged, so a later call can
     * retry.
     */
    fun recreate(context: Context?) {
        if (isReset) {
            if (context != null) {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                if (inflater != null)
                    loadingView = inflater.inflate(adLayoutRes, null)
                load(context)
                isReset = false
            }else{
                Timber.w("Cannot recreate ads, context is null")
            }
        }
    }

    interface ReadyCallback {
        fun onReady(adContainerView: AdContainerView)
    }

    interface DfpEventListener {
        fun onAdLoaded2(categoryId: String?, adUnitId: String?)
        fun onAdImpression2(categoryId: String?, adUnitId: String?)
        fun onAdFailed(categoryId: String?, adUnitId: String?)
    }

    interface FailedCallback {
        fun onFailed()
    }

    /**
     * Nested inside AdSlotView so it can write the slot's private fields; it does all view
     * swapping once a fetch ends.
     */
    class AdLoaderCallbackImpl(
        private val context: Context?,
        private val slot: AdSlotView
    ) : AdLoaderManager.AdFetchedCallback {
        /**
         * Without a context nothing changes, so adLoaded stays false and no ready callback fires.
         */
        override fun onNativeAdFetched(nativeAd: NativeAd) {
            context?.also { ctx ->
                slot.adView = NativeAdContainer(ctx, nativeAd)

                // The wrapper is cleared so only the new ad remains; the loading view is hidden
                // before listeners hear of it.
                slot.wrapperLayout?.removeAllViews()
                slot.removeFromParent(slot.adView)
                slot.wrapperLayout?.addView(slot.adView)

                slot.loadingView?.visibility = View.GONE

                slot.readyCallback?.onReady(slot.adView as NativeAdContainer)

                slot.adLoaded = true
            }
        }

        /**
         * Banner path: same steps as the native path, wrapping the view in a BannerAdContainer.
         */
        override fun onAdManagerViewFetched(adManagerAdView: AdManagerAdView) {
            context?.also { ctx ->
                slot.adView = BannerAdContainer(ctx, adManagerAdView)

                slot.loadingView?.visibility = View.GONE

                slot.wrapperLayout?.removeAllViews()
                slot.removeFromParent(slot.adView)
                slot.wrapperLayout?.addView(slot.adView)

                slot.readyCallback?.onReady(slot.adView as BannerAdContainer)
                slot.adLoaded = true
            }
        }

        /**
         * Notifies failedCallback first, hides the loading view and replaces the wrapper contents
         * with the error text when a context is available.
         */
        fun onLoadFailed(throwable: Throwable) {
            slot.failedCallback?.onFailed()

            slot.loadingView?.visibility = View.GONE
            slot.wrapperLayout?.removeAllViews()

            context?.also { ctx ->
                slot.createErrorTextView(ctx)?.also {
                    slot.removeFromParent(it)
                    slot.wrapperLayout?.addView(it)
                }
            }
        }
    }
}
