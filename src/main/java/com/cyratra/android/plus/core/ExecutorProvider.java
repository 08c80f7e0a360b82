/*
 * Creates four executors once per instance and hands them out through getters. One posts to the
 * main looper, the worker and network executors are separate pools, and a single-thread executor
 * runs tasks one at a time in submission order.
 */
package com.cyratra.android.plus.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    private final Executor mainThreadExecutor;
    private final Executor workerExecutor;
    private final Executor networkExecutor;
    private final Executor singleThreadExecutor;

    ExecutorProvider() {
        this.mainThreadExecutor  = new MainThreadExecutor();
        this.workerExecutor  = createExecutor();
        this.networkExecutor  = createExecutor();
        this.singleThreadExecutor  = Executors.newSingleThreadExecutor();
    }

    /**
     * From API 24 (N) on, this gives a work-stealing pool sized to the available processors; older
     * devices get an unbounded cached thread pool.
     */
    private static Executor createExecutor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Executors.newWorkStealingPool();
        }
        return Executors.newCachedThreadPool();
    }

    public Executor getSingleThreadExecutor() {
        return singleThreadExecutor;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    public Executor getWorkerExecutor() {
        return workerExecutor;
    }


    private static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper when created, so execute may be called from any thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }

}
