// Stand-in for the outside core SDK (not served by any registry): the process's default uncaught-exception handler, fanning crashes out to registered handlers.
package com.cyratra.android.global_components.gueh;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs itself as the default uncaught-exception handler on first use. Each crash goes to the
 * registered handlers that accept it (while enabled), then to the default handler it replaced.
 */
public final class GlobalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "GUEH";
    private static GlobalUncaughtExceptionHandler instance;

    private final Thread.UncaughtExceptionHandler previous;
    private final List<TaboolaExceptionHandler> handlers = new CopyOnWriteArrayList<>();
    private volatile boolean enabled = true;

    private GlobalUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static synchronized GlobalUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new GlobalUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        return instance;
    }

    public void register(TaboolaExceptionHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /** Disabled, crashes go straight to the previous handler. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (enabled) {
            for (TaboolaExceptionHandler handler : handlers) {
                try {
                    if (handler.isHandling(throwable)) {
                        handler.handle(throwable);
                    }
                } catch (Throwable inner) {
                    Log.e(TAG, "exception handler failed", inner);
                }
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
