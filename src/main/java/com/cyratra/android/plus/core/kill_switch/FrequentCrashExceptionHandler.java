/*
 * Decides whether a throwable belongs to SDK+ and, if so, counts it toward the frequent-crash
 * block. isHandling gathers the frames of the throwable and all of its causes. handle records the
 * crash time in CrashStorage, prunes entries outside the configured period and compares the count
 * with the threshold. Above the threshold, the block start time is saved and reported. Each crash
 * is also compared with the last saved message and trace to flag repeats, then passed to the
 * ExceptionReporter.
 */
package com.cyratra.android.plus.core.kill_switch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.cyratra.android.global_components.gueh.TaboolaExceptionHandler;
import com.cyratra.android.plus.core.ExceptionReporter;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/***
 * A {@link TaboolaExceptionHandler} that recognizes crashes coming from SDK+ code by the class names
 * in their stack traces. When the number of crashes within a period exceeds the configured threshold,
 * the crash block is started.
 */
public class FrequentCrashExceptionHandler extends TaboolaExceptionHandler
{
    private static final String PREFERENCES_KEY = "SdkPlusExceptionHandler";
    private static final String LOG_TAG = "SdkPlusExceptionHandler";

    /**
     * The last message and trace live in this handler's own preferences file, separate from the
     * file CrashStorage uses.
     */
    private static final String LAST_CRASH_DETECTED_MSG_KEY = PREFERENCES_KEY + ".last_crash_detected_msg";
    private static final String LAST_CRASH_DETECTED_TRACE_KEY = PREFERENCES_KEY + ".last_crash_detected_trace";
    private final Context context;
    private final FrequentCrashBlockConfig config;
    private final SharedPreferences prefs;
    private final com.cyratra.android.plus.core.ExceptionReporter reporter;

    public FrequentCrashExceptionHandler(@NonNull Context context, @NonNull FrequentCrashBlockConfig config, com.cyratra.android.plus.core.ExceptionReporter reporter)
    {
        this.context = context;
        this.config = config;
        this.prefs = getPrefs(context);
        this.reporter = reporter;
    }

    private Pair<String, String> getLastCrashDetails()
    {
        // Empty-string defaults mean the first crash can never count as a repeat, since a
        // formatted trace is at least "[]".
        String message = prefs.getString(LAST_CRASH_DETECTED_MSG_KEY, "");
        String trace = prefs.getString(LAST_CRASH_DETECTED_TRACE_KEY, "");
        return new Pair<>(message, trace);
    }

    private static SharedPreferences getPrefs(@NonNull Context applicationContext)
    {
        return applicationContext.getApplicationContext().getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    private boolean containsSdkFrame(ArrayList<StackTraceElement> stackTrace)
    {
        for (StackTraceElement stackTraceElement: stackTrace)
        {
            final String stackTraceString = stackTraceElement.getClassName();
            // Returns at the first frame whose class name contains either package string.
            if (!TextUtils.isEmpty(stackTraceString) && stackTraceString.contains("com.cyratra.android.plus") || stackTraceString.contains("com.beltara.hoood"))
            {
                return true;
            }
        }

        return false;
    }

    private void handleCrash(Throwable throwable)
    {
        // A new CrashStorage per crash reads the persisted history, so counts carry across process
        // restarts.
        CrashStorage crashStorage = new CrashStorage(context);
        long now = System.currentTimeMillis();

        // The current crash is stored before counting, so it is included in the count. With the
        // default threshold 5, the block starts on the sixth crash within the period, because the
        // check is strictly greater than.
        crashStorage.addCrashTimestamp(now);
        final long periodInMillis = config.getExceptionCountPeriodMs();
        final int currentExceptionCountForPeriod = crashStorage.countCrashesSince(periodInMillis);

        // If the number of crashes has exceeded the crash count threshold, block notifications
        Logger.debug(LOG_TAG, "handleException: currentExceptionCountForPeriod: " + currentExceptionCountForPeriod);
        final long exceptionCountThreshold = config.getExceptionCountThreshold();
        Logger.debug(LOG_TAG, "handleException: exceptionCountThreshold: " + exceptionCountThreshold);
        if (currentExceptionCountForPeriod > exceptionCountThreshold)
        {
            Logger.debug(LOG_TAG, "handleException: more than max allowed " + exceptionCountThreshold + " exceptions were thrown, blocking notifications");
            // KillSwitchChecker.isCrashBlockActive treats the block as active until this time plus
            // killSwitchDurationMs. Each further crash over the threshold moves that end forward.
            crashStorage.setLastCrashTimestamp(now);
            reporter.reportFrequentCrashBlocked(currentExceptionCountForPeriod);
        }

        String message = throwable.getMessage();
        // Arrays.toString gives the "[frame1, frame2]" form, which is also what gets saved for
        // repeat detection.
        String trace = Arrays.toString(throwable.getStackTrace());
        int repeats = countRepeats(message, trace);

        // repeats is 1 for a new crash and -1 for a repeat of the last one. The count and period
        // reach the reporter whether or not a block started.
        reporter.handleCrashAction(
            message,
            trace,
            currentExceptionCountForPeriod,
            config.getExceptionCountPeriodMs(),
            repeats,
            0
        );
    }

    private void saveLastCrash(String message, String trace)
    {
        prefs.edit().putString(LAST_CRASH_DETECTED_MSG_KEY, message).apply();
        prefs.edit().putString(LAST_CRASH_DETECTED_TRACE_KEY, trace).apply();
    }

    // Returns -1 in case crash repeats itself
    private int countRepeats(String message, String trace)
    {
        Pair<String, String> lastCrash = getLastCrashDetails();
        String lastMsg = lastCrash.first;
        String lastTrace = lastCrash.second;

        // Both message and trace must match the saved ones. Only a non-repeat overwrites them, so
        // consecutive identical crashes keep returning -1.
        boolean repeats = TextUtils.equals(lastMsg,message) && TextUtils.equals(lastTrace,trace);

        if (!repeats) {
            saveLastCrash(message, trace);
        }
        return repeats ? -1 : 1;
    }


    @Override
    public void handle(Throwable throwable)
    {
        Logger.debug(LOG_TAG, "Exception message: " + throwable.getLocalizedMessage());
        // Every throwable passed here is counted; the caller is expected to check isHandling
        // first.
        handleCrash(throwable);
    }

    @Override
    public boolean isHandling(Throwable throwable)
    {
        // Iterate over causes and collect stack traces
        final ArrayList<StackTraceElement> stackTrace = new ArrayList<>(Arrays.asList(throwable.getStackTrace()));
        // Walks the cause chain so an SDK frame anywhere inside a wrapped exception counts. Only
        // the outer throwable's message is checked for the bad-notification text.
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
            stackTrace.addAll(Arrays.asList(cause.getStackTrace()));
        }

        // Check if the Throwable represents a bad notification error or contains SDK stack frames
        return KillSwitchChecker.isBadNotificationError(throwable) || containsSdkFrame(stackTrace);
    }
}
