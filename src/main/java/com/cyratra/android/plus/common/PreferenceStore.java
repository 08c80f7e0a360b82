/*
 * Wraps one named SharedPreferences file with typed getters and setters for subclasses. Each
 * getter has a fixed default and each write is applied on its own.
 */
package com.cyratra.android.plus.common;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

public abstract class PreferenceStore {
    protected final SharedPreferences preferences;
    protected final Gson gson = new Gson();

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    protected PreferenceStore(@NonNull Context context, @NonNull String name) {
        this.preferences = context.getSharedPreferences(name, 0);
    }

    protected boolean getBoolean(@NonNull String key) {
        return this.getBooleanWithDefault(key, false);
    }

    protected boolean getBooleanWithDefault(@NonNull String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    /**
     * A missing key reads as -1 here and in getLong, so a stored -1 cannot be told apart from an
     * absent value.
     */
    protected int getInt(@NonNull String key) {
        return this.preferences.getInt(key, -1);
    }

    protected long getLong(@NonNull String key) {
        return this.preferences.getLong(key, -1L);
    }

    @Nullable
    protected String getString(@NonNull String key) {
        return this.preferences.getString(key, null);
    }

    /**
     * Each setter applies a separate edit, which updates memory at once and writes to disk in the
     * background; related writes are not grouped into one atomic change.
     */
    protected void putBoolean(@NonNull String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    protected void putInt(@NonNull String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    protected void putLong(@NonNull String key, long value) {
        this.preferences.edit().putLong(key, value).apply();
    }

    /**
     * Putting null removes the key, so a later getString returns null.
     */
    protected void putString(@NonNull String key, @Nullable String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    protected void remove(@NonNull String key) {
        this.preferences.edit().remove(key).apply();
    }
}
