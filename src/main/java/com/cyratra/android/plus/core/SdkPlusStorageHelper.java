package com.cyratra.android.plus.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * A helper class to manage the various shared preferences used across the application.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SdkPlusStorageHelper {

    /**
     * Clears all local SharedPreferences of the sdk plus.
     *
     * @param context The application context used to access the SharedPreferences.
     */
    public static void clearAllLocalStorage(Context context) {
        // Clears every preference file the SDK uses; settings already held in memory by live
        // objects are not reset.
        clearPreferences(context, "com.cyratra.android.reader.SHARED_PREFERENCES_KEY");
        clearPreferences(context, "com.cyratra.android.reader.EXCEPTION_PREFERENCES_KEY");
        clearPreferences(context, "core_local_storage");
        clearPreferences(context, "monitor_local_storage");
        clearPreferences(context, "tb_notification_manager");
        clearPreferences(context, "push_notifications_local_storage");
        clearPreferences(context, "shared_local_storage");
        clearPreferences(context, "SdkPlusExceptionHandler");
    }

    /**
     * Mode 0 is MODE_PRIVATE. apply() writes asynchronously, so the data may still be on disk
     * right after this returns.
     */
    public static void clearPreferences(Context context, String preferenceName) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, 0);
        preferences.edit().clear().apply();
    }

    /**
     * Static pass-through so code outside this package can set TaboolaSdkPlus state.
     */
    public static void setCoreProvider(CoreComponents coreProvider) {
        TaboolaSdkPlus.setCoreProvider(coreProvider);
    }

    public static void setSdkPlusCore(SdkPlusCore coreCoreInit) {
        TaboolaSdkPlus.setSdkPlusCore(coreCoreInit);
    }
}
