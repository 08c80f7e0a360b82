// Stand-in for Google Mobile Ads' MobileAds (not served in a usable form): initialisation records that the ads library was set up for the app.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = context != null;
    }
}
