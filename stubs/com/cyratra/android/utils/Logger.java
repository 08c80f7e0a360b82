// Stand-in for the outside core SDK (not served by any registry): static logging, forwarded to android.util.Log.
package com.cyratra.android.utils;

import android.util.Log;

/**
 * The SDK's logger under the names its callers use. d, debug and log write at DEBUG, info at INFO,
 * warn and warning at WARN, the others at ERROR. A null message is written as "null".
 */
public final class Logger {

    /** The lowest android.util.Log priority written; lower ones are dropped (all by default). */
    private static int minLevel = Log.VERBOSE;

    private Logger() {
    }

    /** Sets the lowest priority written, as an android.util.Log priority (3 = DEBUG). */
    public static void setLogLevel(int level) {
        minLevel = level;
    }

    public static void d(String tag, String message) {
        if (minLevel <= Log.DEBUG) Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (minLevel <= Log.DEBUG) Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message), t);
    }

    public static void error(String tag, String message) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable t) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithCause(String tag, String message, Throwable t) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message), t);
    }

    public static void exception(String tag, String message, Throwable t) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message), t);
    }

    public static void info(String tag, String message) {
        if (minLevel <= Log.INFO) Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        if (minLevel <= Log.DEBUG) Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable t) {
        if (minLevel <= Log.DEBUG) Log.d(tag, String.valueOf(message), t);
    }

    public static void logError(String tag, String message) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message));
    }

    public static void logException(String tag, String message, Throwable t) {
        if (minLevel <= Log.ERROR) Log.e(tag, String.valueOf(message), t);
    }

    public static void warn(String tag, String message) {
        if (minLevel <= Log.WARN) Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable t) {
        if (minLevel <= Log.WARN) Log.w(tag, String.valueOf(message), t);
    }

    public static void warning(String tag, String message) {
        if (minLevel <= Log.WARN) Log.w(tag, String.valueOf(message));
    }
}
