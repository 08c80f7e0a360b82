// Stand-in for Firebase Performance's Trace (not served by any registry): measures the time between start and stop and logs it.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.FirebasePerformance;

import timber.log.Timber;

public class Trace {
    private final String name;
    private long startNanos = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        // Restarting resets the start time here; the real trace may be started only once.
        startNanos = System.nanoTime();
    }

    /** Logs the trace's duration; a trace that was never started logs nothing. */
    public void stop() {
        if (startNanos >= 0 && FirebasePerformance.getInstance().isPerformanceCollectionEnabled()) {
            Timber.d("trace %s: %d ms", name, (System.nanoTime() - startNanos) / 1_000_000);
        }
        startNanos = -1;
    }
}
