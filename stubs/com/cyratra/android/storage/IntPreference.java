// Stand-in for the outside core SDK (not served by any registry): an int value kept in SharedPreferences.
package com.cyratra.android.storage;

import android.content.SharedPreferences;

public class IntPreference extends Preference<Integer> {

    public IntPreference(ContextPreferenceSource<Integer> source) {
        super(source);
    }

    @Override
    protected Integer read(SharedPreferences preferences, String key, Integer defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Integer value) {
        editor.putInt(key, value);
    }
}
