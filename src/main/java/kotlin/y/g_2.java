package kotlin.y;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import kotlin.u.d.x;

/**
 * Static facade over the string helpers in s, q, p, h_2, i_2 and o; every method delegates with
 * its arguments unchanged.
 */
public final class g_2 extends s {

    public static String z0(String text, int count) {
        return s.z0(text, count);
    }

    /**
     * The mask and marker parameters on this and later methods are forwarded as given, so the
     * callee decides which optional arguments fall back to defaults.
     */
    public static List j0(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return q.j0(text, delimiters, ignoreCase, limit, mask, marker);
    }

    public static List k0(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return q.k0(text, delimiters, ignoreCase, limit, mask, marker);
    }

    public static boolean k(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return p.k(text, other, ignoreCase, mask, marker);
    }

    public static boolean l(String text, String other, boolean ignoreCase) {
        return p.l(text, other, ignoreCase);
    }

    public static boolean m(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return p.m(text, other, ignoreCase, mask, marker);
    }

    public static Comparator<String> n(x source) {
        return p.n(source);
    }

    /**
     * The offsets and length index into text and other respectively; range checking is left to
     * p.q.
     */
    public static boolean q(String text, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase, int mask, Object marker) {
        return p.q(text, thisOffset, other, otherOffset, length, ignoreCase, mask, marker);
    }

    public static String r(CharSequence text, int length) {
        return p.r(text, length);
    }

    public static String u(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        return p.u(text, oldChar, newChar, ignoreCase, mask, marker);
    }

    public static String v(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return p.v(text, oldValue, newValue, ignoreCase, mask, marker);
    }

    /**
     * The startIndex overload has no mask parameter, so all four arguments must be given
     * explicitly.
     */
    public static boolean w(String text, String prefix, int startIndex, boolean ignoreCase) {
        return p.w(text, prefix, startIndex, ignoreCase);
    }

    public static boolean x(String text, String suffix, boolean ignoreCase) {
        return p.x(text, suffix, ignoreCase);
    }

    public static boolean y(String text, String prefix, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return p.y(text, prefix, startIndex, ignoreCase, mask, marker);
    }

    public static boolean z(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return p.z(text, other, ignoreCase, mask, marker);
    }

    public static boolean D(CharSequence text, char character, boolean ignoreCase, int mask, Object marker) {
        return q.D(text, character, ignoreCase, mask, marker);
    }

    public static boolean E(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return q.E(text, other, ignoreCase, mask, marker);
    }

    /**
     * O and P search forward from startIndex, T and U are their counterparts taking the same
     * arguments; all return int positions from q.
     */
    public static int O(CharSequence text, char character, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return q.O(text, character, startIndex, ignoreCase, mask, marker);
    }

    public static int P(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return q.P(text, string, startIndex, ignoreCase, mask, marker);
    }

    public static int T(CharSequence text, char character, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return q.T(text, character, startIndex, ignoreCase, mask, marker);
    }

    public static int U(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return q.U(text, string, startIndex, ignoreCase, mask, marker);
    }

    /**
     * The fallback string is what q returns when the delimiter is absent, rather than an
     * exception.
     */
    public static String t0(String text, char delimiter, String fallback, int mask, Object marker) {
        return q.t0(text, delimiter, fallback, mask, marker);
    }

    public static String w0(String text, char delimiter, String fallback, int mask, Object marker) {
        return q.w0(text, delimiter, fallback, mask, marker);
    }

    public static String x0(String text, String delimiter, String fallback, int mask, Object marker) {
        return q.x0(text, delimiter, fallback, mask, marker);
    }

    public static String r0(String text, String delimiter, String fallback, int mask, Object marker) {
        return q.r0(text, delimiter, fallback, mask, marker);
    }

    public static CharSequence y0(CharSequence text) {
        return q.y0(text);
    }

    public static String d0(String text, CharSequence prefix) {
        return q.d0(text, prefix);
    }

    public static String e0(String text, CharSequence suffix) {
        return q.e0(text, suffix);
    }

    /**
     * Declares IOException because an Appendable such as a Writer may throw it while the element
     * is written.
     */
    public static <T> void a(Appendable appendable, T element, kotlin.u.c.l<? super T, ? extends CharSequence> transform) throws IOException {
        h_2.a(appendable, element, transform);
    }

    public static String e(String text, String marginPrefix, int mask, Object marker) {
        return i_2.e(text, marginPrefix, mask, marker);
    }

    /**
     * Returns boxed types so that text which cannot be parsed can come back as null instead of
     * throwing.
     */
    public static Integer f(String text) {
        return o.f(text);
    }

    public static Long h(String text) {
        return o.h(text);
    }
}
