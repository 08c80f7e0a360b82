// Stand-in for the outside core SDK (not served by any registry): one typed value kept in SharedPreferences.
package com.cyratra.android.storage;

import android.content.SharedPreferences;

import java.util.function.UnaryOperator;

/**
 * A typed value stored under one key. Reads of a missing key give the source's default. Writes
 * are committed synchronously, so a following get sees them.
 */
public abstract class Preference<T> {
    private final ContextPreferenceSource<T> source;

    protected Preference(ContextPreferenceSource<T> source) {
        this.source = source;
    }

    protected abstract T read(SharedPreferences preferences, String key, T defaultValue);

    protected abstract void write(SharedPreferences.Editor editor, String key, T value);

    public synchronized T get() {
        SharedPreferences preferences = source.getPreferences();
        T defaultValue = source.getDefault();
        return preferences.contains(source.getKey()) ? read(preferences, source.getKey(), defaultValue) : defaultValue;
    }

    public synchronized void set(T value) {
        SharedPreferences.Editor editor = source.getPreferences().edit();
        write(editor, source.getKey(), value);
        editor.commit();
    }

    /** Replaces the value with {@code change} applied to it, atomically for this object; returns the old value. */
    public synchronized T update(UnaryOperator<T> change) {
        T old = get();
        set(change.apply(old));
        return old;
    }
}
