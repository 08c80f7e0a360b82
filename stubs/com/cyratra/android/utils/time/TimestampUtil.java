// Stand-in for the outside core SDK (not served by any registry): the current time in UTC, as the Kibana "timestamp" field.
package com.cyratra.android.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimestampUtil {

    private TimestampUtil() {
    }

    /** Now, in UTC, e.g. "2024-05-01T12:03:07.123Z". */
    public static String getTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
