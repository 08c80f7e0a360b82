/*
 * Pairs a cheap shape test with a lenient parse: matches checks a block before parse converts it
 * with the gson instance it inherits.
 */
package com.cyratra.android.hotkeywords.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.cyratra.android.hotkeywords.model.HotKeywordsConfig;
import com.cyratra.android.plus.common.JsonEventMatcher;

/**
 * Decides whether a JSON block is a hot keywords config, and reads it into one.
 */
public class HotKeywordsConfigParser extends JsonEventMatcher {

    /**
     * A block matches only when it is an object holding every required field.
     */
    @Override
    public boolean matches(@NonNull JsonElement json) {
        // isJsonObject is checked first, so hasAllKeys only ever sees objects; arrays, primitives
        // and JSON null never match.
        return json.isJsonObject() && hasAllKeys(json, HotKeywordsConfig.getRequiredFields());
    }

    /**
     * @return the parsed object, or null if it cannot be parsed.
     */
    @Nullable
    public <T> T parse(@NonNull JsonElement json, @NonNull Class<T> tClass) {
        try {
            // Any exception, including a field type mismatch, becomes null, so callers must check
            // the result.
            return gson.fromJson(json, tClass);
        } catch (Exception e) {
            return null;
        }
    }
}
