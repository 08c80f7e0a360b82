/*
 * Chains a default uncaught-exception handler in front of whichever one was set before start. It
 * posts the stack trace text and the crash-disabled flag through HoodApi, then delegates to the
 * earlier handler. The static started flag, guarded by the class lock, keeps the chain from being
 * wrapped twice.
 */
package com.beltara.hoood.util;

import android.util.Log;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.HoodApi;

/**
 * Crash tracking: uncaught exceptions are sent to the push backend, then handed on to the handler
 * that was installed before.
 */
public final class CrashReporter {

    private static boolean started;

    private CrashReporter() {
    }

    /** Installs the handler once; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                HoodApi.postCrash(Log.getStackTraceString(throwable), BeltaraHoood.getBuilder().isCrashDisabled());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
