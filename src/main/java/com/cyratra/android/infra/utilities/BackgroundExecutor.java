package com.cyratra.android.infra.utilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class BackgroundExecutor extends BaseExecutor
{
    /**
     * Unbounded cached pool; idle threads are reused, and a new one is created when none is free.
     */
    private final Executor pool = Executors.newCachedThreadPool();

    /** Tasks handed to execute that have not finished yet, so cancel can find them. */
    private final Map<Runnable, FutureTask<Void>> pending = new ConcurrentHashMap<>();

    @Override
    public boolean canExecuteSynchronously() {
        return !isMainThread();
    }

    @Override
    public void execute(Runnable runnable) {
        FutureTask<Void> future = new FutureTask<Void>(runnable, null) {
            @Override
            protected void done() {
                pending.remove(runnable, this);
                if (!isCancelled()) {
                    // A task that throws still fails its thread, as it would without the wrapper.
                    try {
                        get();
                    } catch (ExecutionException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                        if (cause instanceof Error) throw (Error) cause;
                        throw new RuntimeException(cause);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        pending.put(runnable, future);
        pool.execute(future);
    }

    /**
     * Cancels a task given to execute: one not started yet never runs, one running is interrupted.
     * A task already finished (or never given) is left alone.
     */
    public void cancel(Runnable runnable) {
        FutureTask<Void> future = pending.remove(runnable);
        if (future != null) {
            future.cancel(true);
        }
    }
}
