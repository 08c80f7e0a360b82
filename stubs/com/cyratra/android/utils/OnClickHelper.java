// Stand-in for the outside core SDK (not served by any registry): opens links in a Custom Tab when the device has one.
package com.cyratra.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import java.util.Collections;

public final class OnClickHelper {

    private OnClickHelper() {
    }

    /** True when a browser on the device offers Custom Tabs. */
    public static boolean areChromeCustomTabsSupported(Context context) {
        return context != null
                && CustomTabsClient.getPackageName(context, Collections.<String>emptyList()) != null;
    }

    /**
     * Opens the URL inside the app (a Custom Tab), or in the browser when Custom Tabs are not
     * available. The title goes with the intent as its EXTRA_TITLE.
     */
    public static void openUrlInApp(Context context, String url, String title) {
        Uri uri = Uri.parse(url);
        if (areChromeCustomTabsSupported(context)) {
            CustomTabsIntent tab = new CustomTabsIntent.Builder().setShowTitle(true).build();
            prepare(context, tab.intent, title);
            tab.launchUrl(context, uri);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            prepare(context, intent, title);
            context.startActivity(intent);
        }
    }

    private static void prepare(Context context, Intent intent, String title) {
        if (title != null) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
