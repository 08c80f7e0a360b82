// Stand-in for the outside core SDK (not served by any registry): a long value kept in SharedPreferences.
package com.cyratra.android.storage;

import android.content.SharedPreferences;

public class LongPreference extends Preference<Long> {

    public LongPreference(ContextPreferenceSource<Long> source) {
        super(source);
    }

    @Override
    protected Long read(SharedPreferences preferences, String key, Long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Long value) {
        editor.putLong(key, value);
    }
}
