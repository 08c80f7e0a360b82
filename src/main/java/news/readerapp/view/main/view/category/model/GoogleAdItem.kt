/*
 * Wraps a required ad slot view, which getGoogleAdView returns unchanged, and offers
 * bindInterstitialAd, which accepts an optional interstitial ad.
 */
package news.readerapp.view.main.view.category.model

import news.readerapp.view.main.view.category.view.hotkeywords.ads.InterstitialAd
import news.readerapp.view.main.view.category.view.ads.AdSlotView

class GoogleAdItem(private val googleAdView: AdSlotView) {
    fun getGoogleAdView(): AdSlotView = googleAdView
    fun bindInterstitialAd(interstitialAd: InterstitialAd?) {
    }
}
