/*
 * Runs work on the Android main thread: submit runs inline when already there, while execute
 * always posts through a main-looper Handler.
 */
package com.cyratra.android.infra.utilities;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor extends BaseExecutor
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean canExecuteSynchronously() {
        return isMainThread();
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
