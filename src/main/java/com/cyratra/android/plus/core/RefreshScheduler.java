/*
 * Strategy for scheduling a config refresh at a given interval in milliseconds.
 */
package com.cyratra.android.plus.core;

import android.content.Context;

public interface RefreshScheduler
{
    void scheduleRefresh(Context context, CoreLocalStorage coreLocalStorage, long refreshIntervalMs);
}
