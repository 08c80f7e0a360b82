package kotlinx.coroutines;

/**
 * Thin entry point that forwards coroutine builders to e_2 without adding behaviour.
 */
public final class d_2 {

    public static c1 b(c0 scope, kotlin.s.g_2 context, e0 start, kotlin.u.c.p block, int mask, Object marker) {
        return e_2.b(scope, context, start, block, mask, marker);
    }

    public static final c1 a(c0 scope, kotlin.s.g_2 context, e0 start, kotlin.u.c.p<? super c0, ? super kotlin.s.d_2<? super kotlin.p>, ? extends Object> block) {
        return e_2.a(scope, context, start, block);
    }

    /**
     * The continuation is the caller's suspension point, so the returned Object is either the
     * result or a suspend marker from e_2.
     */
    public static final <T> Object c(kotlin.s.g_2 context, kotlin.u.c.p<? super c0, ? super kotlin.s.d_2<? super T>, ? extends Object> block, kotlin.s.d_2<? super T> continuation) {
        return e_2.c(context, block, continuation);
    }
}
