package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

public final class f1 {
    /**
     * Forwards the cancellation of the given context, with an optional cause, to g1.
     */
    public static final void a(kotlin.s.g_2 context, CancellationException cause) {
        g1.a(context, cause);
    }

    public static void b(kotlin.s.g_2 context, CancellationException cause, int mask, Object marker) {
        g1.b(context, cause, mask, marker);
    }
}
