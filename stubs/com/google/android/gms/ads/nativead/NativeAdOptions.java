// Stand-in for Google Mobile Ads (not served in a usable form): the options of a native ad request.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Keeps the builder's video options and aspect ratio but, unlike the Mobile Ads class, exposes no
 * getters.
 */
public final class NativeAdOptions {
    private final VideoOptions videoOptions;
    private final int mediaAspectRatio;

    private NativeAdOptions(VideoOptions videoOptions, int mediaAspectRatio) {
        this.videoOptions = videoOptions;
        this.mediaAspectRatio = mediaAspectRatio;
    }

    public static final class Builder {
        private VideoOptions videoOptions;
        private int mediaAspectRatio;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(videoOptions, mediaAspectRatio);
        }
    }
}
