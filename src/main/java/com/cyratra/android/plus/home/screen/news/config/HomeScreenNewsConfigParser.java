package com.cyratra.android.plus.home.screen.news.config;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.JsonEventMatcher;
import com.cyratra.android.plus.common.ArticleItem;
import com.cyratra.android.plus.home.screen.news.HomeScreenNewsConfig;

/**
 * Decides whether a JSON block is a home screen news config, and reads it into one.
 */
public class HomeScreenNewsConfigParser extends JsonEventMatcher {

    @Override
    public boolean matches(@NonNull JsonElement jsonElement) {
        // A block matches only when every field from HomeScreenNewsConfig.getRequiredFields() is
        // present; other keys are ignored.
        return hasAllKeys(jsonElement, HomeScreenNewsConfig.getRequiredFields());
    }

    /**
     * @param element json to parse data from
     * @param tClass class to return as
     * @param <T> class to return as
     * @return parsed object or null if failed to parse
     */
    public <T extends ArticleItem> T parseAs(@NonNull JsonElement element, @NonNull Class<T> tClass) {
        T object = null;
        // Any parse or cast failure is dropped here, so callers get null rather than an exception.
        try {
            object = tClass.cast(gson.fromJson(element, HomeScreenNewsConfig.class));
        } catch (Exception e) {
        }
        return object;
    }

}
