/*
 * Builds one BADGE_COUNT_UPDATE broadcast naming the app's launch component, then sends it. The
 * broadcast is limited to the home app's package when NotificationHelper finds one, and goes to
 * every matching receiver otherwise.
 */
package com.beltara.hoood.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the notification count on the app's launcher icon, through the badge broadcast that
 * launchers listen to.
 */
public final class BadgeUtil {

    private BadgeUtil() {
    }

    /** A count of 0 clears the badge. Nothing is sent when the app has no launch activity. */
    public static void applyBadge(Context context, int count) {
        ComponentName launcher = NotificationHelper.getLaunchComponent(context);
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        // Setting the package restricts delivery to that app; with null, the intent goes out as a
        // plain implicit broadcast.
        String home = NotificationHelper.getHomePackageName(context);
        if (home != null) {
            intent.setPackage(home);
        }
        context.sendBroadcast(intent);
    }
}
