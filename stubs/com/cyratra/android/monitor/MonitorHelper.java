// Stand-in for the outside core SDK (not served by any registry): the query parameters of the config requests (no monitor attached).
package com.cyratra.android.monitor;

import android.content.Context;
import android.os.Build;

import com.cyratra.android.utils.SdkDetailsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters sent with the config requests: app version and OS version, plus the
 * advertising id when there is one. A monitor would add its own; the stand-in has none.
 */
public final class MonitorHelper {

    private MonitorHelper() {
    }

    /**
     * @param localStorage the caller's LocalStorage; the stand-in reads nothing from it (and is
     *                     typed loosely so that it builds without the caller's classes)
     */
    public static Map<String, String> getHeaders(Object localStorage, Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("appv", SdkDetailsHelper.getAppVersion(context));
        params.put("osv", Build.VERSION.RELEASE);
        return params;
    }

    public static Map<String, String> getHeadersWithAdvertisingId(Object localStorage, Context context, String advertisingId) {
        Map<String, String> params = getHeaders(localStorage, context);
        if (advertisingId != null && !advertisingId.isEmpty()) {
            params.put("adid", advertisingId);
        }
        return params;
    }
}
