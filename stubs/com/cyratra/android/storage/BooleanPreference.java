// Stand-in for the outside core SDK (not served by any registry): a boolean value kept in SharedPreferences.
package com.cyratra.android.storage;

import android.content.SharedPreferences;

public class BooleanPreference extends Preference<Boolean> {

    public BooleanPreference(ContextPreferenceSource<Boolean> source) {
        super(source);
    }

    @Override
    protected Boolean read(SharedPreferences preferences, String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Boolean value) {
        editor.putBoolean(key, value);
    }
}
