/*
 * Builds and sends Google Mobile Ads Ad Manager requests for one ad unit. The supported size names
 * are parsed into native-ad flags and an array of banner sizes, and loadNativeAd turns these into
 * one AdLoader. The loader is built on the calling thread and loaded on the background executor.
 * The two listener classes post loaded ads back through the main-thread executor to an
 * AdFetchedCallback. Every request, interstitials included, carries custom targeting from the app
 * version, a publisher-based partner string and an optional test variant, all read once at
 * construction.
 */
package news.readerapp.view.main.view.category.view.hotkeywords.ads

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import java.util.LinkedList
import java.util.regex.Pattern
import news.readerapp.ReaderApplication
import news.readerapp.analytics.AnalyticsTracker
import news.readerapp.view.main.view.DisplayUtils
import news.readerapp.view.main.view.category.view.viewholder.DpUtils

/**
 * The same adUnitId serves the native/banner loader and the interstitial load.
 */
class AdLoaderManager(private val adUnitId: String, private val supportedAdSizes: List<String>) {

    /**
     * These are filled once in init, so config changes after construction do not reach later
     * requests.
     */
    private var appVersion: String = ""
    private var testVariant: String = ""
    private var distributionPartner: String = ""

    /**
     * These are reassigned on every loadNativeAd call and only used within that call.
     */
    private lateinit var adLoaderBuilder: AdLoader.Builder
    private lateinit var nativeAdLoadedListener: NativeAd.OnNativeAdLoadedListener
    private lateinit var onAdManagerAdViewLoadedListener: OnAdManagerAdViewLoadedListener

    init {
        val coreComponent = ReaderApplication.getCoreComponent()
        appVersion = AnalyticsTracker.getAppVersion(coreComponent.getContext())
        testVariant = ReaderApplication.getDataComponent().appConfigModel.testVariant
        distributionPartner = "Taboola_${ReaderApplication.getDataComponent().appConfigModel.publisher}"
    }

    /**
     * Subtracts two dp margins from the screen width in pixels and divides by density to get a dp
     * width for the anchored adaptive banner. Returns null if any step throws, and the caller then
     * adds no adaptive size.
     */
    private fun getAdaptiveBannerSize(context: Context): AdSize? {
        var adSize: AdSize? = null
        try {
            val screenWidth = DisplayUtils.getScreenWidth(context)
            val density = DisplayUtils.getDensity(context, null)
            val margin =
                DpUtils.dpToPixelsCompat(19, context) +
                    DpUtils.dpToPixelsCompat(20, context)
            adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(
                context,
                (screenWidth - margin) / density
            )
        } catch (e: Exception) {
            "getAdaptiveAdSize: cannot define screen size, because: ${e.message}"
        }
        return adSize
    }

    /**
     * Example: ["320x50", "native"] gives AdSize(320, 50) from the pattern, then FLUID from the
     * else branch, and sets only the native flag, so the sizes are [320x50, FLUID]. Duplicate
     * entries are not removed.
     */
    private fun parseAdSizes(supportedAdSizes: List<String>, context: Context): GoogleAdRequestData {
        var shouldRequestNativeAds = false
        var shouldSupportFullScreenNativeAds = false

        val bannerSizes = LinkedList<AdSize>()
        // matches() needs the whole string to be digits, one 'x', then digits, so "320x50" passes
        // but "320x50px" does not.
        val bannerSizePattern = Pattern.compile("(\\d+)(x)(\\d+)")

        supportedAdSizes.forEach { adSize ->
            if (bannerSizePattern.matcher(adSize).matches()) {
                // The pattern guarantees exactly two numeric parts, but a digit run beyond Int
                // range makes toInt throw NumberFormatException.
                val hasSize = adSize.split("x")
                val width = hasSize[0].toInt()
                val height = hasSize[1].toInt()
                bannerSizes.add(AdSize(width, height))
            }
            // Names not listed here, custom WxH sizes included, also add a fluid banner
            when (adSize) {
                "adaptive_banner" -> getAdaptiveBannerSize(context)?.let {
                    bannerSizes.add(
                        it
                    )
                }
                "banner" -> bannerSizes.add(AdSize.BANNER)
                "large_banner" -> bannerSizes.add(AdSize.LARGE_BANNER)
                "full_screen_native" -> {
                    shouldRequestNativeAds = true
                    shouldSupportFullScreenNativeAds = true
                }
                "leaderboard" -> bannerSizes.add(AdSize.LEADERBOARD)
                "medium_rectangle" -> bannerSizes.add(AdSize.MEDIUM_RECTANGLE)
                "native" -> shouldRequestNativeAds = true
                "smart_banner" -> bannerSizes.add(AdSize.SMART_BANNER)
                "full_size_banner" -> bannerSizes.add(AdSize.FULL_BANNER)
                else -> bannerSizes.add(AdSize.FLUID)
            }
        }

        // The banner array is empty only when every entry is native, full_screen_native or an
        // adaptive_banner whose size could not be computed.
        return GoogleAdRequestData(
            shouldRequestNativeAds = shouldRequestNativeAds,
            shouldSupportFullScreenNativeAds = shouldSupportFullScreenNativeAds,
            bannerSizes = bannerSizes.toTypedArray()
        )
    }

    /**
     * TextUtils.isEmpty is true for both null and empty strings, so the test-variant key is added
     * only when a variant is set.
     */
    private fun buildAdRequest(): AdManagerAdRequest{
        val adRequesBuilder = AdManagerAdRequest.Builder()
            .addCustomTargeting("np-app-version", appVersion)
            .addCustomTargeting("distribution-partner", distributionPartner)

        if (!TextUtils.isEmpty(testVariant)) {
            adRequesBuilder.addCustomTargeting("np-ab-test", "${testVariant}_2.11.2")
        }
        return adRequesBuilder.build()
    }

    private fun loadAdRequest(mAdLoader: AdLoader) {
        mAdLoader.loadAd(buildAdRequest())
    }

    /**
     * Despite its name, this also requests banner formats when banner sizes were parsed, and
     * loaded ads of either kind go to onAdFetchedCallback.
     */
    fun loadNativeAd(
        context: Context,
        adListener: AdListener,
        onAdFetchedCallback: AdFetchedCallback
    ) {

        val adRequestData = parseAdSizes(supportedAdSizes, context)

        onAdManagerAdViewLoadedListener =
            AdManagerViewLoadedListener(onAdFetchedCallback)
        nativeAdLoadedListener = NativeAdLoadedListener(onAdFetchedCallback)
        adLoaderBuilder =
            AdLoader.Builder(context, adUnitId)
                .withAdListener(adListener)
        if (adRequestData.shouldRequestNativeAds) {
            adLoaderBuilder.forNativeAd(nativeAdLoadedListener)

            // Native video ads are asked to start muted.
            val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

            val adOptionsBuilder = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)

            if (adRequestData.shouldSupportFullScreenNativeAds) {
                adOptionsBuilder.setMediaAspectRatio(3)
            }

            adLoaderBuilder.withNativeAdOptions(adOptionsBuilder.build())
        }

        // Banner views are registered only when at least one size exists, so a list of only native
        // entries requests native ads alone.
        if (adRequestData.bannerSizes.isNotEmpty()) {
            adLoaderBuilder.forAdManagerAdView(
                onAdManagerAdViewLoadedListener,
                *adRequestData.bannerSizes
            )
        }

        val adLoader = adLoaderBuilder.build()
        ReaderApplication.getCoreComponent().getBackgroundExecutor()
            .execute {
                loadAdRequest(adLoader)
            }
    }

    /**
     * Both listeners post to the main-thread executor before calling the callback, because the
     * load itself was started from a background thread.
     */
    class AdManagerViewLoadedListener(private val onAdFetchedCallback: AdFetchedCallback) :
        OnAdManagerAdViewLoadedListener {
        override fun onAdManagerAdViewLoaded(ad: AdManagerAdView) {
            ReaderApplication.getCoreComponent().getMainThreadExecutor().execute {
                notifyAdManagerViewLoaded(onAdFetchedCallback, ad)
            }
        }

        private fun notifyAdManagerViewLoaded(
            onAdFetchedCallback: AdFetchedCallback,
            ad: AdManagerAdView
        ) {
            onAdFetchedCallback.onAdManagerViewFetched(ad)
        }
    }

    class NativeAdLoadedListener(private val onAdFetchedCallback: AdFetchedCallback) :
        NativeAd.OnNativeAdLoadedListener {
        override fun onNativeAdLoaded(ad: NativeAd) {
            ReaderApplication.getCoreComponent().getMainThreadExecutor().execute {
                notifyNativeAdLoaded(onAdFetchedCallback, ad)
            }
        }

        private fun notifyNativeAdLoaded(onAdFetchedCallback: AdFetchedCallback, ad: NativeAd) {
            onAdFetchedCallback.onNativeAdFetched(ad)
        }
    }

    /**
     * Skips size parsing and the main-thread hop; the SDK reports the result straight to the given
     * callback.
     */
    fun loadInterstitialAd(context: Context, adInterstitialLoadedCallback: AdManagerInterstitialAdLoadCallback) {
        AdManagerInterstitialAd.load(context, adUnitId, buildAdRequest(), adInterstitialLoadedCallback)
    }

    interface AdFetchedCallback {
        fun onNativeAdFetched(ad: NativeAd)
        fun onAdManagerViewFetched(ad: AdManagerAdView)
    }

    /**
     * Carries the result of parseAdSizes into loadNativeAd.
     */
    private class GoogleAdRequestData(
        val shouldRequestNativeAds: Boolean,
        val shouldSupportFullScreenNativeAds: Boolean,
        val bannerSizes: Array<AdSize>
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GoogleAdRequestData) return false

            if (shouldRequestNativeAds != other.shouldRequestNativeAds) return false
            if (shouldSupportFullScreenNativeAds != other.shouldSupportFullScreenNativeAds) return false
            if (bannerSizes != other.bannerSizes) return false

            return true
        }

        /**
         * Combines the two flags as 1 or 0 with the usual 31 multiplier, and hashes the size array
         * by content.
         */
        override fun hashCode(): Int {
            var result = if (shouldRequestNativeAds) 1 else 0
            result = 31 * result + (if (shouldSupportFullScreenNativeAds) 1 else 0)
            result = 31 * result + bannerSizes.contentHashCode()
            return result
        }

        /**
         * contentToString prints the individual sizes, not the array reference.
         */
        override fun toString(): String {
            return "GoogleAdRequestData(shouldRequestNativeAds=$shouldRequestNativeAds, shouldSupportFullScreenNativeAds=$shouldSupportFullScreenNativeAds, bannerSizes=${bannerSizes.contentToString()})"
        }
    }
}
