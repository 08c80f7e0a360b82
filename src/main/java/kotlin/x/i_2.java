/*
 * Builds Kotlin sequences from a suspending generator, an iterator, or a seed plus a next
 * function. It transforms them lazily with map and take. It consumes them by joining them into a
 * string, wrapping them as an Iterable, or copying them to a List. Only j and m walk the sequence,
 * so an endless sequence from e must be cut with g before it reaches them.
 */
package kotlin.x;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Static facade that forwards each call unchanged to kotlin.sequences.SequencesKt,
 * so callers need only this one class.
 */
public final class i_2 {

    public static <T> kotlin.sequences.Sequence<T> b(Function2<? super kotlin.sequences.SequenceScope<? super T>, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ? extends Object> block) {
        return kotlin.sequences.SequencesKt.sequence(block);
    }

    public static <T> kotlin.sequences.Sequence<T> c(Iterator<? extends T> iterator) {
        // The result wraps the iterator itself, so it can be iterated only once; a second pass
        // throws IllegalStateException.
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }

    public static <T> kotlin.sequences.Sequence<T> e(T seed, kotlin.jvm.functions.Function1<? super T, ? extends T> nextFunction) {
        // generateSequence ends at the first null returned by nextFunction, and a null seed gives
        // an empty sequence.
        return kotlin.sequences.SequencesKt.generateSequence(seed, nextFunction);
    }

    /**
     * Each set mask bit gives that optional argument its default, as joinToString$default does;
     * the marker is unused.
     */
    public static String j(kotlin.sequences.Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask, Object marker) {
        // With mask 9 (bits 1 and 8) the separator becomes ", " and limit becomes -1, meaning no
        // limit, while prefix, postfix, truncated and transform come from the arguments.
        return kotlin.sequences.SequencesKt.joinToString(sequence, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated, (mask & 32) != 0 ? null : transform);
    }

    public static <T, R> kotlin.sequences.Sequence<R> k(kotlin.sequences.Sequence<? extends T> sequence, kotlin.jvm.functions.Function1<? super T, ? extends R> transform) {
        return kotlin.sequences.SequencesKt.map(sequence, transform);
    }

    public static <T> Iterable<T> f(kotlin.sequences.Sequence<? extends T> sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }

    public static <T> kotlin.sequences.Sequence<T> g(kotlin.sequences.Sequence<? extends T> sequence, int count) {
        return kotlin.sequences.SequencesKt.take(sequence, count);
    }

    public static <T> List<T> m(kotlin.sequences.Sequence<? extends T> sequence) {
        return kotlin.sequences.SequencesKt.toList(sequence);
    }
}
