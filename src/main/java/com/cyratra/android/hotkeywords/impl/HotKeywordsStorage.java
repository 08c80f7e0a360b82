/*
 * Persists hot keyword state in its own preferences file. It stores the set of keywords marked
 * read as a JSON array string and the last refresh time in milliseconds. Reads fall back to an
 * empty set, or to 0 for the time, when nothing is stored.
 */
package com.cyratra.android.hotkeywords.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cyratra.android.plus.common.PreferenceStore;

import java.lang.reflect.Type;
import java.util.HashSet;

class HotKeywordsStorage extends PreferenceStore {
    private static final String ALREADY_READ_HOT_KEYWORDS_PREF = "already_read_hot_keywords";
    private static final String LAST_HOT_KEYWORDS_REFRESH_TIMESTAMP_PREF = "last_hot_keywords_refresh_timestamp";

    public HotKeywordsStorage(Context context) {
        super(context, "tb_hot_keywords");
    }

    /**
     * A missing or empty value gives a new empty set, and a parse failure is printed and also
     * gives the empty set.
     */
    public HashSet<String> getAlreadyReadKeywords() {
        HashSet<String> alreadyReadKeywords = new HashSet<>();
        try {
            Type type = new TypeToken<HashSet<String>>() {
            }.getType();
            String json = preferences.getString(ALREADY_READ_HOT_KEYWORDS_PREF, "");
            if (!TextUtils.isEmpty(json)) {
                alreadyReadKeywords = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alreadyReadKeywords;
    }

    /**
     * Writes asynchronously with apply. If serialization fails, an empty string is written, which
     * the getter reads back as an empty set.
     */
    public void setAlreadyReadKeywords(HashSet<String> alreadyReadKeywords) {
        String json = "";
        try {
            Type type = new TypeToken<HashSet<String>>() {
            }.getType();
            json = gson.toJson(alreadyReadKeywords, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preferences.edit().putString(ALREADY_READ_HOT_KEYWORDS_PREF, json).apply();
    }

    public long getLastRefreshTimestamp() {
        return preferences.getLong(LAST_HOT_KEYWORDS_REFRESH_TIMESTAMP_PREF, 0);
    }

    public void setLastRefreshTimestamp(long ts) {
        preferences.edit().putLong(LAST_HOT_KEYWORDS_REFRESH_TIMESTAMP_PREF, ts).apply();
    }
}
