package kotlinx.coroutines;

/**
 * Thin entry point that forwards coroutine builders to BuildersKt without adding behaviour.
 */
public final class d_2 {

    public static Job b(CoroutineScope scope, kotlin.coroutines.CoroutineContext context, CoroutineStart start, kotlin.jvm.functions.Function2 block, int mask, Object marker) {
        return BuildersKt.launch(scope, (mask & 1) != 0 ? kotlin.coroutines.EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    public static final Job a(CoroutineScope scope, kotlin.coroutines.CoroutineContext context, CoroutineStart start, kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> block) {
        return BuildersKt.launch(scope, context, start, block);
    }

    /**
     * The continuation is the caller's suspension point, so the returned Object is either the
     * result or a suspend marker from BuildersKt.
     */
    public static final <T> Object c(kotlin.coroutines.CoroutineContext context, kotlin.jvm.functions.Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block, kotlin.coroutines.Continuation<? super T> continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }
}
