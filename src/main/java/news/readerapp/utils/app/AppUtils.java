/*
 * Reads the package's install and update times to tell a fresh install from an update.
 */
package news.readerapp.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Checks on the installed app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The first open is recorded for a fresh install only: an update keeps the install time of
     * the first version, so its first install and last update times differ.
     */
    public static boolean shouldRecordFirstOpen(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times are equal only until the first update, so a reinstall after an
            // uninstall counts as fresh again.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, no first open is recorded.
            return false;
        }
    }
}
