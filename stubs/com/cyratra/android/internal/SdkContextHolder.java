// Stand-in for the outside core SDK (not served by any registry): holds the application context the core SDK runs with.
package com.cyratra.android.internal;

import android.content.Context;

/**
 * Set by {@code SdkCore} when it is created; read by the parts of the SDK built without a context.
 */
public final class SdkContextHolder {
    private static final SdkContextHolder INSTANCE = new SdkContextHolder();

    private volatile Context context;

    private SdkContextHolder() {
    }

    public static SdkContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context, or null before the SDK was created. */
    public Context getContext() {
        return context;
    }
}
