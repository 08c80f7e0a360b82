// Stand-in for Google Mobile Ads (not served in a usable form): a banner view; the stand-in banner is a labelled box of the served size for its ad unit.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;

    public AdManagerAdView(Context context) {
        super(context);
    }

    /** Fills the view with the banner served for the ad unit in the given size. */
    public void render(String adUnitId, AdSize adSize) {
        this.adUnitId = adUnitId;
        this.adSize = adSize;
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad " + adUnitId + " " + adSize.getWidth() + "x" + adSize.getHeight());
        addView(label);
    }

    /**
     * Does nothing here; the real view pauses the ad's processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
