// Stand-in for the outside core SDK (not served by any registry): a crash handler registered with the global uncaught-exception handler.
package com.cyratra.android.global_components.gueh;

/**
 * Asked about every uncaught exception; handles those it recognises, before the process goes on
 * to the previous default handler.
 */
public abstract class TaboolaExceptionHandler {

    /** Whether this handler wants {@code throwable}. */
    public abstract boolean isHandling(Throwable throwable);

    /** Called on the crashing thread for a throwable {@link #isHandling} accepted. */
    public abstract void handle(Throwable throwable);
}
