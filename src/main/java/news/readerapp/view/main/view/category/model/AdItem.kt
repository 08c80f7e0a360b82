/*
 * Pairs an optional interstitial ad and an optional ad slot view with an integer position.
 * getAdView returns the slot view as it is, which may be null.
 */
package news.readerapp.view.main.view.category.model

import news.readerapp.view.main.view.category.view.hotkeywords.ads.InterstitialAd
import news.readerapp.view.main.view.category.view.ads.AdSlotView

data class AdItem(
    val newsplaceInterstitialAd: InterstitialAd?,
    val newsplaceGoogleAdView: AdSlotView?,
    val adPosition: Int
) {
    fun getAdView(): AdSlotView? = newsplaceGoogleAdView
}
