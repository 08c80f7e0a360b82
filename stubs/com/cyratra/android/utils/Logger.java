// Stand-in for the outside core SDK (not served by any registry): static logging, forwarded to android.util.Log.
package com.cyratra.android.utils;

import android.util.Log;

/**
 * The SDK's logger under the names its callers use. d, debug and log write at DEBUG, info at INFO,
 * warn and warning at WARN, the others at ERROR. A null message is written as "null".
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithCause(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void exception(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable t) {
        Log.d(tag, String.valueOf(message), t);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, String.valueOf(message), t);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
