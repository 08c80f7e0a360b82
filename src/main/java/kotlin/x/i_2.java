package kotlin.x;

import java.util.Iterator;
import java.util.List;

import kotlin.u.c.p;

/**
 * Static facade that forwards each call unchanged to the inherited implementation in n, j_2 or l,
 * so callers need only this one class.
 */
public final class i_2 extends n {

    public static <T> f_2<T> b(p<? super h_2<? super T>, ? super kotlin.s.d_2<? super kotlin.p>, ? extends Object> block) {
        return j_2.b(block);
    }

    public static <T> f_2<T> c(Iterator<? extends T> iterator) {
        return l.c(iterator);
    }

    public static <T> f_2<T> e(T seed, kotlin.u.c.l<? super T, ? extends T> nextFunction) {
        return l.e(seed, nextFunction);
    }

    /**
     * The mask and marker pair is passed through untouched; the target decides which optional
     * arguments take their defaults.
     */
    public static String j(f_2 sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, kotlin.u.c.l transform, int mask, Object marker) {
        return n.j(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static <T, R> f_2<R> k(f_2<? extends T> sequence, kotlin.u.c.l<? super T, ? extends R> transform) {
        return n.k(sequence, transform);
    }

    public static <T> Iterable<T> f(f_2<? extends T> sequence) {
        return n.f(sequence);
    }

    /**
     * Returns a sequence, not a list, so elements stay lazily produced and nothing is read here.
     */
    public static <T> f_2<T> g(f_2<? extends T> sequence, int count) {
        return n.g(sequence, count);
    }

    public static <T> List<T> m(f_2<? extends T> sequence) {
        return n.m(sequence);
    }
}
