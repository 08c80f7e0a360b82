package com.cyratra.android.infra.inappupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Reports whether the Play Store app can be launched on this device.
 */
public class PlayStoreChecker {

    /**
     * Checks whether the Play Store can launch on the device.
     * @param context Current activity context
     * @return 0: available,
     * 1: currently disabled,
     * 2: permanently disabled
     */
    public static int getPlayStoreStatus(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();

        // Create new package launcher intent
        Intent vending = pm.getLaunchIntentForPackage("com.android.vending");

        // Playstore unavailable or can't be launched
        if (vending == null || pm.queryIntentActivities(vending, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return 2;
        }

        // Check whether the PlayStore package is disabled
        int isDisabled = pm.getApplicationEnabledSetting("com.android.vending");
        // Disabled by the system or by the user both give status 1; any other enabled state gives
        // 0.
        return (isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) ? 1 : 0;
    }

    /**
     * Whether Google Play Store is available.
     */
    public static boolean isPlayStoreAvailable(Context context) {
        return getPlayStoreStatus(context) == 0;
    }
}
