// Stand-in for the outside core SDK (not served by any registry): the app's version and the SIM country, which the app may override.
package com.cyratra.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public final class SdkDetailsHelper {
    private static volatile String forcedSimCountry;

    private SdkDetailsHelper() {
    }

    /** The app's versionName, or "" when the package manager does not know it. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Makes getSimCountryIso answer {@code countryCode} for this process. {@code key} is the
     * override key the app was given; the stand-in needs no key. A null or empty code removes the
     * override.
     */
    public static void forceSimCountryCode(String countryCode, String key) {
        forcedSimCountry = countryCode == null || countryCode.isEmpty() ? null : countryCode.toLowerCase(java.util.Locale.US);
    }

    /** The forced SIM country if set, otherwise the SIM's country (lower case, "" when unknown). */
    public static String getSimCountryIso(Context context) {
        String forced = forcedSimCountry;
        if (forced != null) {
            return forced;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony != null ? telephony.getSimCountryIso() : null;
        return iso != null ? iso : "";
    }
}
