/*
 * Wraps Kotlin string helpers for splitting, searching, comparing, replacing, slicing and parsing
 * text. In the methods taking mask and marker, the bit for an argument is 1 shifted left by its
 * position after text, counting from zero; in j0, for example, bit 2 belongs to ignoreCase and bit
 * 4 to limit. A defaulted ignoreCase is always false. A defaulted startIndex is 0 for forward
 * searches and the last index for backward ones. A defaulted fallback is text itself.
 */
package kotlin.y;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.StringCompanionObject;

/**
 * Static facade over the string helpers in kotlin.text.StringsKt; every method delegates with
 * its arguments unchanged.
 */
public final class g_2 {

    public static String z0(String text, int count) {
        // take throws IllegalArgumentException for a negative count and returns all of text when
        // count exceeds its length.
        return kotlin.text.StringsKt.take(text, count);
    }

    /**
     * On this and later methods each set mask bit gives that optional argument its default, as the
     * matching $default method does; the marker is unused.
     */
    public static List j0(CharSequence text, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        // A limit of 0, which is also the default, splits at every delimiter; a positive limit
        // caps the number of parts and leaves the rest of text in the last one.
        return kotlin.text.StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    public static List k0(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        return kotlin.text.StringsKt.split(text, delimiters, (mask & 2) == 0 && ignoreCase, (mask & 4) != 0 ? 0 : limit);
    }

    public static boolean k(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.endsWith(text, other, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean l(String text, String other, boolean ignoreCase) {
        // Unlike m, this passes ignoreCase exactly as given; two null strings compare as equal.
        return kotlin.text.StringsKt.equals(text, other, ignoreCase);
    }

    public static boolean m(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.equals(text, other, (mask & 2) == 0 && ignoreCase);
    }

    public static Comparator<String> n(StringCompanionObject source) {
        return kotlin.text.StringsKt.getCASE_INSENSITIVE_ORDER(source);
    }

    /**
     * The offsets and length index into text and other respectively; range checking is left to
     * StringsKt.regionMatches.
     */
    public static boolean q(String text, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase, int mask, Object marker) {
        // Example: q("readerapp", 6, "app", 0, 3, false, 0, null) compares "app" with "app" and
        // returns true.
        return kotlin.text.StringsKt.regionMatches(text, thisOffset, other, otherOffset, length, (mask & 16) == 0 && ignoreCase);
    }

    public static String r(CharSequence text, int length) {
        // repeat("ab", 3) gives "ababab", a count of 0 gives an empty string, and a negative count
        // throws IllegalArgumentException.
        return kotlin.text.StringsKt.repeat(text, length);
    }

    public static String u(String text, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.replace(text, oldChar, newChar, (mask & 4) == 0 && ignoreCase);
    }

    public static String v(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.replace(text, oldValue, newValue, (mask & 4) == 0 && ignoreCase);
    }

    public static boolean w(String text, String prefix, int startIndex, boolean ignoreCase) {
        return kotlin.text.StringsKt.startsWith(text, prefix, startIndex, ignoreCase);
    }

    public static boolean x(String text, String suffix, boolean ignoreCase) {
        // Tests the start of text against the second argument through startsWith, whatever that
        // argument is named.
        return kotlin.text.StringsKt.startsWith(text, suffix, ignoreCase);
    }

    public static boolean y(String text, String prefix, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.startsWith(text, prefix, startIndex, (mask & 4) == 0 && ignoreCase);
    }

    public static boolean z(String text, String other, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.startsWith(text, other, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean D(CharSequence text, char character, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.contains(text, character, (mask & 2) == 0 && ignoreCase);
    }

    public static boolean E(CharSequence text, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.contains(text, other, (mask & 2) == 0 && ignoreCase);
    }

    /**
     * O and P search forward from startIndex, T and U are their counterparts taking the same
     * arguments; all return int positions from StringsKt.
     */
    public static int O(CharSequence text, char character, int startIndex, boolean ignoreCase, int mask, Object marker) {
        // Returns -1 when character does not occur at or after startIndex.
        return kotlin.text.StringsKt.indexOf(text, character, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    public static int P(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.indexOf(text, string, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    public static int T(CharSequence text, char character, int startIndex, boolean ignoreCase, int mask, Object marker) {
        // With mask 2, T("a.b.c", '.', 0, false, 2, null) starts at index 4 and scans back to
        // return 3.
        return kotlin.text.StringsKt.lastIndexOf(text, character, (mask & 2) != 0 ? kotlin.text.StringsKt.getLastIndex(text) : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    public static int U(CharSequence text, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        return kotlin.text.StringsKt.lastIndexOf(text, string, (mask & 2) != 0 ? kotlin.text.StringsKt.getLastIndex(text) : startIndex, (mask & 4) == 0 && ignoreCase);
    }

    /**
     * The fallback string is what StringsKt returns when the delimiter is absent, rather than an
     * exception.
     */
    public static String t0(String text, char delimiter, String fallback, int mask, Object marker) {
        // substringAfterLast("a/b/c", '/') gives "c"; with mask 2 and no '/' in text, text comes
        // back whole.
        return kotlin.text.StringsKt.substringAfterLast(text, delimiter, (mask & 2) != 0 ? text : fallback);
    }

    public static String w0(String text, char delimiter, String fallback, int mask, Object marker) {
        // w0("key=val", '=', ...) gives "key"; the first delimiter decides the split, whereas x0
        // splits at the last.
        return kotlin.text.StringsKt.substringBefore(text, delimiter, (mask & 2) != 0 ? text : fallback);
    }

    public static String x0(String text, String delimiter, String fallback, int mask, Object marker) {
        return kotlin.text.StringsKt.substringBeforeLast(text, delimiter, (mask & 2) != 0 ? text : fallback);
    }

    public static String r0(String text, String delimiter, String fallback, int mask, Object marker) {
        return kotlin.text.StringsKt.substringAfter(text, delimiter, (mask & 2) != 0 ? text : fallback);
    }

    public static CharSequence y0(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }

    public static String d0(String text, CharSequence prefix) {
        // text is returned unchanged unless it starts with prefix; "news/today" with "news/" gives
        // "today".
        return kotlin.text.StringsKt.removePrefix(text, prefix);
    }

    public static String e0(String text, CharSequence suffix) {
        return kotlin.text.StringsKt.removeSuffix(text, suffix);
    }

    public static <T> void a(Appendable appendable, T element, kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> transform) throws IOException {
        // When transform is null, appendElement falls back to the element's own text form; an
        // IOException from appendable propagates.
        kotlin.text.StringsKt.appendElement(appendable, element, transform);
    }

    public static String e(String text, String marginPrefix, int mask, Object marker) {
        // With mask 1 the margin prefix is "|"; lines whose first non-blank characters are the
        // prefix lose everything up to and including it.
        return kotlin.text.StringsKt.trimMargin(text, (mask & 1) != 0 ? "|" : marginPrefix);
    }

    public static Integer f(String text) {
        // Returns null rather than throwing on malformed or out-of-range input: "12x" and
        // "2147483648" both give null here, while h parses the latter as a Long.
        return kotlin.text.StringsKt.toIntOrNull(text);
    }

    public static Long h(String text) {
        return kotlin.text.StringsKt.toLongOrNull(text);
    }
}
