// Stand-in for Google Mobile Ads (not served in a usable form): a banner size in dp; FLUID (-3 x -4) fills its container.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    public static final AdSize FLUID = new AdSize(-3, -4);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner as wide as given (dp), 15% of that high, at least 50 and at most 90 dp. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, float width) {
        // The real SDK derives the height from the device; here the context is ignored and a fixed
        // formula is used, e.g. width 360 gives 54.
        int w = (int) width;
        return new AdSize(w, Math.max(50, Math.min(90, Math.round(w * 0.15f))));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
