/*
 * Provides thin static wrappers over android.util.Log at verbose, debug, info, warn and error
 * levels. Two-argument calls prefix the message as "tag: message"; for example, debug("Cache",
 * "hit") logs "Cache: hit" under the fixed tag. One-argument calls log the message alone. No state
 * is kept and nothing filters by level, so every call reaches Log.
 */
package com.beltara.hoood.util;

import android.util.Log;

/**
 * Logging of the push part. Plain calls log under the SDK's tag, with the caller's tag at the start
 * of the message; the "Tagged" calls log under the caller's tag itself.
 */
public final class Logger {

    private static final String TAG = "BeltaraHoood";

    private Logger() {
    }

    /**
     * String concatenation turns a null tag or message into the text "null", so this never fails.
     */
    private static String line(String tag, String message) {
        return tag + ": " + message;
    }

    public static void verbose(String tag, String message) {
        Log.v(TAG, line(tag, message));
    }

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(TAG, line(tag, message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(TAG, line(tag, message));
    }

    /** Messages worth noting in a release log: init steps, ids. */
    public static void note(String tag, String message) {
        // Same level and format as info(tag, message).
        Log.i(TAG, line(tag, message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(TAG, line(tag, message));
    }

    public static void warning(String tag, String message) {
        // Identical to warn(tag, message).
        Log.w(TAG, line(tag, message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(TAG, line(tag, message));
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(TAG, line(tag, message), cause);
    }

    public static void exception(String tag, String message, Throwable cause) {
        // Identical to error(tag, message, cause); Log appends the throwable's stack trace.
        Log.e(TAG, line(tag, message), cause);
    }

    public static void verboseTagged(String tag, String message) {
        // Here the caller's tag is the log tag itself and the message is not prefixed.
        Log.v(tag, String.valueOf(message));
    }

    public static void debugTagged(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warnTagged(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void errorTagged(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
