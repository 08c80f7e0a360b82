// Stand-in for Google Mobile Ads (not served in a usable form): loads an ad for its unit in the formats its builder registered. The answer comes on the main thread: a native ad when
// native was asked for, else a banner of the first registered size; an empty ad unit fails with "Invalid request".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdManagerAdRequest request) {
        // The request and its targeting are ignored, and no network call is made; the answer is
        // always posted to the main thread.
        new Handler(Looper.getMainLooper()).post(this::deliver);
    }

    private void deliver() {
        AdListener listener = builder.adListener;
        if (TextUtils.isEmpty(builder.adUnitId)) {
            if (listener != null) listener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit"));
            return;
        }
        // A native ad always wins here when both formats are registered, where the real loader may
        // serve either registered format.
        if (builder.nativeListener != null) {
            builder.nativeListener.onNativeAdLoaded(NativeAd.forAdUnit(builder.adUnitId));
        } else if (builder.bannerListener != null && builder.bannerSizes.length > 0) {
            AdManagerAdView view = new AdManagerAdView(builder.context);
            view.render(builder.adUnitId, builder.bannerSizes[0]);
            builder.bannerListener.onAdManagerAdViewLoaded(view);
        } else {
            if (listener != null) listener.onAdFailedToLoad(new LoadAdError(3, "No fill: no ad format requested"));
            return;
        }
        if (listener != null) {
            listener.onAdLoaded();
            // Impression is reported right after load here; the real SDK reports it only once the
            // ad is shown.
            listener.onAdImpression();
        }
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private AdListener adListener;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private NativeAdOptions nativeAdOptions;
        private OnAdManagerAdViewLoadedListener bannerListener;
        private AdSize[] bannerSizes = new AdSize[0];

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        /**
         * Options are stored but never read here.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            nativeAdOptions = options;
            return this;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... sizes) {
            bannerListener = listener;
            bannerSizes = sizes;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
