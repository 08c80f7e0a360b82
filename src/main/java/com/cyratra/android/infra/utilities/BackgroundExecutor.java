package com.cyratra.android.infra.utilities;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class BackgroundExecutor extends BaseExecutor
{
    /**
     * Unbounded cached pool; idle threads are reused, and a new one is created when none is free.
     */
    private final ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    @Override
    public boolean canExecuteSynchronously() {
        return !isMainThread();
    }

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    /** Drops the task if it is still waiting for a thread; one already running goes on. */
    public void cancel(Runnable runnable) {
        pool.remove(runnable);
    }
}
