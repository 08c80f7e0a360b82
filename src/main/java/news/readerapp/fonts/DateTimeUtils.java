/*
 * Parses item dates with SimpleDateFormat in UTC and the US locale, then turns them into
 * relative-time labels or recency checks. Other helpers format the current day, elapsed times and
 * a millisecond timestamp. Every parse goes through parse, which gives null on empty or unparsable
 * text, so callers fall back to an empty label or to false. A fresh formatter is made on each
 * call, so no formatter state is shared between threads.
 */
package news.readerapp.fonts;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import news.readerapp.data.config.model.LocaleInfo;

/**
 * Date and time formatting for the feed, stories, video and feedback mails. Item dates come as
 * text in the pattern the caller names; an empty pattern means ISO 8601 (twitter dates).
 */
public final class DateTimeUtils {

    /**
     * The trailing X reads an ISO 8601 zone such as Z. This pattern is used whenever the caller
     * passes an empty pattern.
     */
    private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSX";
    /**
     * The HTTP header date form. Its day and month names are English, which is why parse always
     * uses Locale.US.
     */
    private static final String HTTP_PATTERN = "EEE, dd MMM yyyy HH:mm:ss z";
    /** An item created within this time counts as recent. */
    private static final long RECENT_MS = TimeUnit.HOURS.toMillis(24);

    private DateTimeUtils() {
    }

    private static Date parse(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Locale.US keeps English names and ASCII digits whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat(TextUtils.isEmpty(pattern) ? ISO_PATTERN : pattern, Locale.US);
        // Text without a zone is read as UTC, so the result doesn't depend on the device's time
        // zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "5 minutes ago" and the like; empty when the date can't be parsed. */
    public static String getRelativeTime(Context context, String date, String pattern) {
        Date parsed = parse(date, pattern);
        if (parsed == null) {
            return "";
        }
        // The finest unit is the minute, so times are never given in seconds.
        return DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The time between the date and now, abbreviated ("5 min. ago"); empty when unparsable. */
    public static String getTimeBetween(Context context, String date, String pattern) {
        Date parsed = parse(date, pattern);
        if (parsed == null) {
            return "";
        }
        return DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /** True when the HTTP-style date is within the last day. */
    public static boolean isRecentHttpDate(String date) {
        Date parsed = parse(date, HTTP_PATTERN);
        // Example: a date 23 hours old passes and one 25 hours old fails.
        return parsed != null && System.currentTimeMillis() - parsed.getTime() <= RECENT_MS;
    }

    /** True when the new HTTP-style date is later than the latest one. */
    public static boolean isRecentlyUpdated(String latestDate, String newDate) {
        Date latest = parse(latestDate, HTTP_PATTERN);
        Date candidate = parse(newDate, HTTP_PATTERN);
        // With no parsable latest date, any parsable new date counts as an update. An unparsable
        // new date never does.
        return candidate != null && (latest == null || candidate.after(latest));
    }

    /** Today as the main screen's header, e.g. "Monday, December 14", in the chosen country's language. */
    public static String formatDayHeader(LocaleInfo country) {
        // An empty language falls back to the device locale. A missing country code gives a locale
        // with the language only.
        Locale locale = country == null || TextUtils.isEmpty(country.getIsoLanguage())
                ? Locale.getDefault() : new Locale(country.getIsoLanguage(), country.getIsoCountry() == null ? "" : country.getIsoCountry());
        return new SimpleDateFormat("EEEE, MMMM d", locale).format(new Date());
    }

    /** Today in full, e.g. "Monday, 14 December 2026". */
    public static String formatFullDate() {
        return new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(new Date());
    }

    /** The current time as a case number. */
    public static String currentTimestamp() {
        // Milliseconds since the epoch, as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    /** m:ss, or h:mm:ss from an hour on. */
    public static String formatElapsed(long millis) {
        // The milliseconds are first truncated to whole seconds, so 59,999 ms counts as 59
        // seconds.
        return DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(millis));
    }

    /**
     * Truncates toward zero, so 1,999 gives 1.
     */
    public static long millisToSeconds(long millis) {
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }
}
