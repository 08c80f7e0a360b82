// Stand-in for the outside core SDK (not served by any registry): the current time as an ISO-8601 text.
package com.cyratra.android.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** Now, in the device's time zone, e.g. "2024-05-01T14:03:07.123+0200". */
    public static String getCurrentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }
}
