package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

public final class f1 {
    /**
     * Forwards the cancellation of the given context, with an optional cause, to JobKt.
     */
    public static final void a(kotlin.coroutines.CoroutineContext context, CancellationException cause) {
        JobKt.cancel(context, cause);
    }

    public static void b(kotlin.coroutines.CoroutineContext context, CancellationException cause, int mask, Object marker) {
        JobKt.cancel(context, (mask & 1) != 0 ? null : cause);
    }
}
