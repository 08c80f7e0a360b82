// Stand-in for Google Mobile Ads (not served in a usable form): a full-screen ad; load answers on the main thread with an ad for the unit, or a failure for an empty unit.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerInterstitialAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private AdManagerInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        // The request is ignored here.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit"));
            } else {
                loadCallback.onAdLoaded(new AdManagerInterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: the callback hears it shown and its impression. */
    public void show(Activity activity) {
        // No screen is shown and dismissal is never reported here, unlike the real ad, which
        // reports it when closed.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }
}
