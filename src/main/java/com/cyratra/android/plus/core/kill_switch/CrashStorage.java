/*
 * Keeps crash history in its own private SharedPreferences file: a JSON list of crash timestamps
 * and, separately, the timestamp at which the last crash block began. Callers append a timestamp
 * with addCrashTimestamp, then call countCrashesSince to drop entries older than the period and
 * get the remaining count. The pruned list is written back, so old entries are removed whenever
 * counting happens. KillSwitchChecker reads the last-crash timestamp to decide whether a block is
 * still active.
 */
package com.cyratra.android.plus.core.kill_switch;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CrashStorage
{
    private static final String LOG_TAG = "KillSwitchStorage";
    private static final String CRASH_LIST_KEY = "crash_list";
    private static final String PREFERENCES_FILENAME = "com.cyratra.android.reader.EXCEPTION_PREFERENCES_KEY";
    private static final String LAST_CRASH_TIMESTAMP_KEY = "last_crash_timestamp";
    private final SharedPreferences prefs;
    private final Gson gson;

    CrashStorage(Context context)
    {
        this.prefs = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    @NonNull
    private List<Long> readCrashList()
    {
        // Gson returns null for a missing key, so an absent list becomes a new, mutable empty list
        // that callers may add to or prune.
        final Type exceptionListType = new TypeToken<ArrayList<Long>>() {}.getType();
        final String json = prefs.getString(CRASH_LIST_KEY, null);
        final List<Long> exceptionsList = gson.fromJson(json, exceptionListType);
        return exceptionsList != null ? exceptionsList : new ArrayList<>();
    }

    void addCrashTimestamp(long timestamp)
    {
        try
        {
            // Add the exception to the list of exceptions that have occurred
            final List<Long> exceptionsList = readCrashList();
            exceptionsList.add(timestamp);

            // Store the list in the SharedPreference
            final String json = gson.toJson(exceptionsList);
            // apply() updates the in-memory preferences at once and writes to disk asynchronously.
            prefs.edit().putString(CRASH_LIST_KEY, json).apply();
        }
        catch (Throwable tr)
        {
            Logger.error(LOG_TAG, "addExceptionOccurred: error " + tr, tr);
        }
    }

    int countCrashesSince(long periodInMillis)
    {
        final List<Long> exceptionList = readCrashList();
        // With nothing stored, it returns 0 and skips the write-back.
        if (exceptionList.isEmpty()) {
            return 0;
        }

        // Calculate the start time of the relevant period
        final long now = System.currentTimeMillis();

        // Filter out exceptions that are outside the relevant period
        Iterator<Long> iterator = exceptionList.iterator();
        while (iterator.hasNext()){
            long exceptionTime = iterator.next();
            // Example: period 86,400,000 ms and now 100,000,000 give a cutoff of 13,600,000, so a
            // crash at 10,000,000 is dropped and one at 50,000,000 is counted. A timestamp exactly
            // at the cutoff is kept.
            if (exceptionTime < now - periodInMillis) {
                iterator.remove();
            }
        }

        try
        {
            // Store the list in the SharedPreference
            final String json = gson.toJson(exceptionList);
            // If this write fails, the failure is logged and the pruned in-memory count is still
            // returned.
            prefs.edit().putString(CRASH_LIST_KEY, json).apply();
        }
        catch (Throwable tr)
        {
            Logger.error(LOG_TAG, "getCurrentExceptionCountForPeriod: error " + tr, tr);
        }

        // Return the number of exceptions that occurred within the relevant period
        return exceptionList.size();
    }

    long getLastCrashTimestamp()
    {
        // Defaults to 0 when no block was ever recorded, so with the default 72-hour duration the
        // block end lies far in the past.
        return prefs.getLong(LAST_CRASH_TIMESTAMP_KEY, 0);
    }

    void setLastCrashTimestamp(long lastCrashTimestamp)
    {
        prefs.edit().putLong(LAST_CRASH_TIMESTAMP_KEY, lastCrashTimestamp).apply();
    }
}
