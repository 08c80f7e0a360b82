/*
 * Base for Executor2 implementations: submit runs a task inline when the subclass says the current
 * thread allows it, else falls back to execute.
 */
package com.cyratra.android.infra.utilities;

import android.os.Looper;

abstract class BaseExecutor implements Executor2
{
    protected final boolean isMainThread() {
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    @Override
    public final void submit(Runnable runnable) {
        if (canExecuteSynchronously()) {
            runnable.run();
        } else {
            execute(runnable);
        }
    }
}
