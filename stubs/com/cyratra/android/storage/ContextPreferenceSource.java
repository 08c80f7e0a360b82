// Stand-in for the outside core SDK (not served by any registry): where a Preference lives: file, key and default.
package com.cyratra.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.function.Function;

/**
 * One key of a SharedPreferences file, with the default (computed from the context) that a
 * missing value reads as.
 */
public class ContextPreferenceSource<T> {
    private final Context context;
    private final String key;
    private final String fileName;
    private final Function<Context, T> defaultValue;

    public ContextPreferenceSource(Context context, String key, String fileName, Function<Context, T> defaultValue) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.key = key;
        this.fileName = fileName;
        this.defaultValue = defaultValue;
    }

    SharedPreferences getPreferences() {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    String getKey() {
        return key;
    }

    T getDefault() {
        return defaultValue.apply(context);
    }
}
