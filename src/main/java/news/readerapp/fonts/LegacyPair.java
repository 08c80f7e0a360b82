/*
 * Holds two values in public final fields. It has no equals or hashCode, so pairs compare by
 * identity.
 */
package news.readerapp.fonts;

/**
 * An immutable pair of two values.
 */
public class LegacyPair<F, S> {
    public final F first;
    public final S second;

    public LegacyPair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
