package com.cyratra.android.plus.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.browser.customtabs.CustomTabsIntent;

import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.OnClickHelper;

import java.util.List;

/**
 * Requires Lollipop or later, which FLAG_ACTIVITY_CLEAR_TASK and the browser flow here depend on.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BrowserUtils {

    private static final String LOG_TAG = "n";

    /**
     * checks if on device their is a browser installed.
     *
     * @param context A valid android context of the current view from which the browsing was initiated.
     * @return true if there is a browser that supports the intent HTTP intent otherwise false
     */
    public static boolean hasBrowserAvailable(@NonNull Context context) {
        // The URL only serves to ask whether any activity handles a plain http view intent;
        // nothing is opened.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
        addNewTaskFlag(context, myIntent);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(myIntent, 0);
        return null != list && !list.isEmpty();
    }

    /**
     * Opens the popup page for the country of the device locale.
     *
     * @param context A valid android context of the current view from which the browsing was initiated.
     */
    public static void openPopup(@NonNull Context context) {
        // The page path is the device locale's country code, which may be empty.
        final String popupTabUrl = "https://popup.vendor.example/" + context.getResources().getConfiguration().locale.getCountry();
        BrowserUtils.openUrl(context, popupTabUrl);
    }

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
     * the platform throws. CLEAR_TASK is added along with it.
     */
    public static void addNewTaskFlag(Context context, Intent myIntent) {
        if (!(context instanceof Activity)) {
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    /**
     * Opens a URL either in a ChromeTab or the native browser
     *
     * @param destUrl the url to open, nothing is opened for a null or empty value
     * @return true if had to open a browser for this url
     */
    public static boolean openUrl(@NonNull Context context, @Nullable String destUrl) {
        if (TextUtils.isEmpty(destUrl)) {
            return false;
        }

        // Custom Tabs are tried first and the plain browser second. Launch failures are logged and
        // reported as false, not thrown.
        try {
            if (OnClickHelper.areChromeCustomTabsSupported(context)) {
                Logger.d(LOG_TAG, "openChromeTab :: opening url in a ChromeTab");
                CustomTabsIntent ctIntent = new CustomTabsIntent.Builder().build();
                addNewTaskFlag(context, ctIntent.intent);
                ctIntent.launchUrl(context, Uri.parse(destUrl));
                return true;
            } else if (hasBrowserAvailable(context)) {
                Logger.d(LOG_TAG, "openNativeBrowser :: opening url");
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(destUrl));
                addNewTaskFlag(context, myIntent);
                context.startActivity(myIntent);
                return true;
            }
        } catch (Exception ex) {
            Logger.e(LOG_TAG, "openUrlInTabsOrBrowser :: failed to open url " + ex.toString());
        }
        return false;
    }
}
