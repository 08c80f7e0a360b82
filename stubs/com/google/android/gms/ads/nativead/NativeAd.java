// Stand-in for Google Mobile Ads (not served in a usable form): a native ad's assets; the stand-in ad is built from its ad unit: a headline naming it and a call to action, no icon.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final String headline;
    private final String callToAction;
    private final MediaContent mediaContent = new MediaContent();

    NativeAd(String adUnitId) {
        this.headline = "Ad " + adUnitId;
        this.callToAction = "LEARN MORE";
    }

    /** Builds the native ad served for an ad unit. */
    public static NativeAd forAdUnit(String adUnitId) {
        return new NativeAd(adUnitId);
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        // Always null here; the real ad gives its icon asset when one was served.
        return null;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
