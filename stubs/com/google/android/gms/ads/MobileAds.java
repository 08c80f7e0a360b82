// Stand-in for Google Mobile Ads' MobileAds (not served in a usable form): initialisation, which here only logs the app it was set up for.
package com.google.android.gms.ads;

import android.content.Context;

import timber.log.Timber;

public class MobileAds {

    public static void initialize(Context context) {
        Timber.i("Mobile Ads initialised for %s", context.getPackageName());
    }
}
