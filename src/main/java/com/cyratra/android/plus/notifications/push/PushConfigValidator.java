/*
 * matches is the gate and parseConfig the converter: a caller checks the block first and then
 * parses it with the gson instance inherited from JsonEventMatcher.
 */
package com.cyratra.android.plus.notifications.push;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.ArticleItem;
import com.cyratra.android.plus.common.JsonEventMatcher;

/**
 * Checks the "pushNotifications" block of the SDK plus config and parses it.
 */
class PushConfigValidator extends JsonEventMatcher {

    /** True when the block is an object holding every key PushNotificationsConfig requires. */
    @Override
    public boolean matches(@NonNull JsonElement json) {
        // Only the presence of keys is checked, so a value of the wrong type shows up later, when
        // parseConfig throws.
        return json != null && json.isJsonObject() && hasAllKeys(json, PushNotificationsConfig.getRequiredFields());
    }

    /** Throws on a block that does not parse; the caller fails the feature then. */
    <T extends ArticleItem> T parseConfig(@NonNull JsonElement json, @NonNull Class<T> targetType) {
        return gson.fromJson(json, targetType);
    }
}
