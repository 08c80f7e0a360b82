/*
 * Serves as a base for predicates that test a Gson JSON tree; matchesJson parses a string and
 * hands the tree to the subclass's matches.
 */
package com.cyratra.android.plus.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public abstract class JsonEventMatcher {
    protected final Gson gson = new Gson();

    /**
     * A null element gives false and an empty key list gives true; an element that is not an
     * object makes getAsJsonObject throw rather than return false.
     */
    protected static boolean hasAllKeys(@Nullable JsonElement elem, @NonNull ArrayList<String> keys) {
        if (elem == null) {
            return false;
        } else {
            for (String tag: keys
            ) {
                if(!elem.getAsJsonObject().has(tag)) {
                    return false;
                }
            }
            return true;
        }
    }

    public abstract boolean matches(@NonNull JsonElement json);

    /**
     * Malformed JSON makes the parser throw, so callers get an exception rather than false.
     */
    public boolean matchesJson(@NonNull String json) {
        JsonParser parser = new JsonParser();
        return this.matches((JsonElement) parser.parse(json));
    }
}
