/*
 * Receives the load, load-failure and impression events of InterstitialAd, each tagged with the ad
 * unit id.
 */
package news.readerapp.view.main.view.category.view.hotkeywords.ads;

public interface InterstitialAdListener {
    void onLoaded(String unitId);
    void onLoadFailed(String unitId);
    void onImpression(String unitId);
}
