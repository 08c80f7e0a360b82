/*
 * Static helpers that write the build-derived attribution values into the AttributionPrefs file
 * through its package-visible keys. resetVersionedConfigKey compares the stored version code with
 * the installed one. When they differ, it rewrites the constants and carries over the stored
 * attribution source.
 */
package news.readerapp.attribution;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Writes to the attribution preferences that are made from the build's constants: the remote
 * config key (the build's key, suffixed with the attribution source when there is one), the
 * publisher and config ids, and the publisher name from the fetched config.
 */
public final class PreferenceActions {

    static final String FIREBASE_CONFIG_KEY = "newsplace";
    static final String PUBLISHER_ID = "newsplace";
    static final String CONFIG_ID = "default";

    private PreferenceActions() {
    }

    /**
     * Saves the build constants again when the app version differs from the one they were saved
     * with (a first start or an update), keeping the stored attribution source.
     */
    public static void resetVersionedConfigKey(Context context) {
        SharedPreferences prefs = AttributionPrefs.prefs(context);
        long version = versionCode(context);
        // -1 is the default when no version was ever saved, so a first start always rewrites; a
        // failed package lookup gives 0, which also differs from -1.
        if (prefs.getLong(AttributionPrefs.KEY_CONFIG_KEY_VERSION, -1) != version) {
            saveBuildConstants(context, prefs.getString(AttributionPrefs.KEY_ATTRIBUTION_SOURCE, null));
            prefs.edit().putLong(AttributionPrefs.KEY_CONFIG_KEY_VERSION, version).apply();
        }
    }

    public static void clearFirebaseConfigKey(Context context) {
        AttributionPrefs.prefs(context).edit().remove(AttributionPrefs.KEY_FIREBASE_CONFIG_KEY).apply();
    }

    public static void clearAttributionSource(Context context) {
        AttributionPrefs.prefs(context).edit().remove(AttributionPrefs.KEY_ATTRIBUTION_SOURCE).apply();
    }

    /** A null or empty source gives the build's own config key. */
    public static void saveBuildConstants(Context context, @Nullable String attributionSource) {
        // Example: source "ads" gives "newsplace_ads"; a null or empty source gives plain
        // "newsplace".
        String key = TextUtils.isEmpty(attributionSource) ? FIREBASE_CONFIG_KEY : FIREBASE_CONFIG_KEY + "_" + attributionSource;
        SharedPreferences.Editor editor = AttributionPrefs.prefs(context).edit()
                .putString(AttributionPrefs.KEY_FIREBASE_CONFIG_KEY, key)
                .putString(AttributionPrefs.KEY_PUBLISHER_ID, PUBLISHER_ID)
                .putString(AttributionPrefs.KEY_CONFIG_ID, CONFIG_ID);
        // Removing the key for an empty source keeps the stored source in line with the saved
        // config key, which then has no suffix either.
        if (TextUtils.isEmpty(attributionSource)) {
            editor.remove(AttributionPrefs.KEY_ATTRIBUTION_SOURCE);
        } else {
            editor.putString(AttributionPrefs.KEY_ATTRIBUTION_SOURCE, attributionSource);
        }
        editor.apply();
    }

    public static void saveNewsplacePublisher(Context context, String publisher) {
        AttributionPrefs.prefs(context).edit().putString(AttributionPrefs.KEY_PUBLISHER_NAME, publisher).apply();
    }

    private static long versionCode(Context context) {
        try {
            // The int versionCode field is widened to long; on NameNotFoundException the version
            // falls back to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
