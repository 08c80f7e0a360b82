package com.cyratra.android.infra.utilities;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor extends BaseExecutor
{
    /**
     * Unbounded cached pool; idle threads are reused, and a new one is created when none is free.
     */
    private final Executor pool = Executors.newCachedThreadPool();

    @Override
    public boolean canExecuteSynchronously() {
        return !isMainThread();
    }

    @Override
    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
