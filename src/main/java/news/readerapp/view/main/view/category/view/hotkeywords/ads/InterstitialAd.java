/*
 * Runs one Google Ad Manager interstitial cycle for a single ad unit id, from loading to showing
 * and dismissal. loadAd builds a show-time callback and a load callback, then hands the load
 * callback and the context to an AdLoaderManager. When the ad loads, it is stored, given the
 * show-time callback, and the listener is told. showAd then displays it. Each outcome is logged to
 * the analytics tracker under the ad unit id. A dismissal, a show failure or a load failure calls
 * clearReferences, which leaves the instance with no context, ad or listener.
 */
package news.readerapp.view.main.view.category.view.hotkeywords.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import java.util.ArrayList;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;

public class InterstitialAd {
    /**
     * Held only until the cycle ends; clearReferences sets it to null.
     */
    private Context context;
    private AnalyticsCallbacks analytics;
    private AdLoaderManager adLoader;
    private AdManagerInterstitialAd interstitialAd;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private FullScreenContentCallback contentCallback;
    private AdManagerInterstitialAdLoadCallback loadCallback;

    public InterstitialAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.analytics = ReaderApplication.getCoreComponent().getAnalyticsTracker();
    }

    /**
     * Keeps only the analytics tracker and the unit id. Afterwards showAd does nothing and every
     * listener call is skipped by its null check.
     */
    private void clearReferences() {
        context = null;
        adLoader = null;
        interstitialAd = null;
        contentCallback = null;
        loadCallback = null;
        listener = null;
    }

    public void loadAd() {
        // Built before loading so that onAdLoaded can attach it to the ad as soon as the ad
        // arrives.
        contentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                analytics.logTag(adUnitId);
                clearReferences();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                analytics.logViewedPair(adUnitId, adError.getMessage());
                clearReferences();
            }

            @Override
            public void onAdImpression() {
                // An impression is logged and forwarded but clears nothing. Only dismissal or a
                // show failure ends the cycle.
                super.onAdImpression();
                analytics.logSourceOnly(adUnitId);
                if (listener != null) {
                    listener.onImpression(adUnitId);
                }
            }
        };

        loadCallback = new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                analytics.logOrigin(adUnitId);
                // Until this runs, interstitialAd is null and showAd does nothing.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(contentCallback);
                if (listener != null) {
                    listener.onLoaded(adUnitId);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                analytics.logViewedPair(adUnitId, loadAdError.getMessage());
                if (listener != null) {
                    listener.onLoadFailed(adUnitId);
                }
                // Runs after the listener is told, because clearReferences nulls the listener.
                clearReferences();
            }
        };

        // The loader gets the unit id and an empty list.
        adLoader = new AdLoaderManager(adUnitId, new ArrayList<>());
        adLoader.loadInterstitialAd(context, loadCallback);
    }

    /**
     * A null argument is ignored, so this call cannot remove a listener that is already set.
     */
    public void setListener(InterstitialAdListener newListener) {
        if (newListener != null) {
            listener = newListener;
        }
    }

    /**
     * Does nothing if no ad has loaded yet, if the cycle has already been cleared, or if the
     * activity is null.
     */
    public void showAd(Activity activity) {
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
        }
    }
}
