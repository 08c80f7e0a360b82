/*
 * Base for the network handlers. It holds a log tag and an optional monitor, and reports each
 * request URL to that monitor after decoding it as UTF-8 and pairing it with the current time in
 * milliseconds.
 */
package com.cyratra.android.plus.common.network.handlers;

import androidx.annotation.Nullable;

import com.cyratra.android.monitor.MonitorHelper2;
import com.cyratra.android.utils.Logger;

import java.net.URLDecoder;
import java.util.Date;

abstract class BaseHandler {

    private final String mTag;
    /**
     * Package-visible so subclasses can read it; while it is null, sendUrlToMonitor does nothing.
     */
    MonitorHelper2 monitorHelper;

    BaseHandler(String tag) {
        mTag = tag;
    }

    /**
     * Sends the decoded url to the monitor, if one is set.
     */
    void sendUrlToMonitor(String encodedFinalUrl) {
        if (monitorHelper != null) {
            try {
                String urlDecoded = URLDecoder.decode(encodedFinalUrl, "UTF-8");
                final Date date = new Date();
                final long currentTimeInMilliseconds = date.getTime();
                monitorHelper.sendUrl(currentTimeInMilliseconds, urlDecoded);
            } catch (Exception e) {
                // Decoding or monitor failures are logged under the subclass tag and never reach
                // the caller.
                Logger.e(mTag, e.getMessage());
            }
        }
    }

    public void setMonitorManager(@Nullable MonitorHelper2 monitorHelper2) {
        monitorHelper = monitorHelper2;
    }
}
