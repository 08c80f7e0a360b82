/*
 * Implements RefreshScheduler by handing context, storage and interval unchanged to
 * RemoteConfigRefreshWork.rescheduleIfNeeded, which decides whether work is rescheduled.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class RemoteConfigRefreshScheduler implements RefreshScheduler
{
    @Override
    public void scheduleRefresh(Context context, CoreLocalStorage coreLocalStorage, long refreshIntervalMs)
    {
        RemoteConfigRefreshWork.rescheduleIfNeeded(context, coreLocalStorage, refreshIntervalMs);
    }
}
