// Stand-in for the outside core SDK (not served by any registry): the hook of an outside debugging monitor; here no monitor is attached.
package com.cyratra.android.monitor;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Pair;

import com.cyratra.android.plus.core.SdkPlusPublisherInfo;

/**
 * A monitor app could override the publisher, the domains and the config, and watch the URLs the
 * SDK requests. The stand-in reports the monitor as not enabled and overrides nothing.
 */
public class MonitorHelper2 {
    private static final String TAG = "MonitorHelper";

    public boolean isMonitorEnabled(Context context) {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    /** (publisher name, config id): the publisher's own, as nothing is overridden. */
    public Pair<String, String> getPublisherDetails(SdkPlusPublisherInfo publisherInfo) {
        return new Pair<>(publisherInfo.getPublisherName(), publisherInfo.getConfigId());
    }

    public boolean shouldClearConfig() {
        return false;
    }

    /** No monitor to send to: the URL is only logged. */
    public void sendUrl(long timeMillis, String url) {
        Log.d(TAG, timeMillis + " " + url);
    }

    /** No fake config: null. */
    public String getFakeConfigResponse() {
        return null;
    }

    /** No overridden (config, localization) domains: null. */
    public Pair<String, String> getOverriddenDomains() {
        return null;
    }
}
