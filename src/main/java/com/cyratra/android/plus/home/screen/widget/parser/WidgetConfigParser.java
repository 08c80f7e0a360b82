package com.cyratra.android.plus.home.screen.widget.parser;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.common.ArticleItem;
import com.cyratra.android.plus.common.JsonEventMatcher;
import com.cyratra.android.plus.home.screen.widget.WidgetConfig;

/**
 * Parser for widget configurations
 */
public class WidgetConfigParser extends JsonEventMatcher {

    /**
     * Checks if the given JSON matches the expected widget configuration format.
     */
    @Override
    public boolean matches(@NonNull JsonElement json) {
        // Any exception from a structure mismatch, such as a non-object where an object is
        // expected, is caught below and treated as no match.
        try {
            if (!hasAllKeys(json, WidgetConfig.getRequiredFields())) {
                return false;
            }

            // Throws IllegalStateException if json is not an object. This is caught below and
            // gives false.
            JsonObject obj = json.getAsJsonObject();

            // Check if config is present and valid
            JsonElement contentConfig = obj.get("widgetContentConfig");
            // A key present with a JSON null value is not Java null here; the getAsJsonObject call
            // below then throws, and the catch returns false.
            if (contentConfig == null) return false;
            // Check if categoryToPlacement is present and valid
            JsonElement categoryToPlacement = contentConfig
                    .getAsJsonObject().get("categoryToPlacement");
            // An empty categoryToPlacement object is rejected; without at least one mapping, the
            // loader would start no request.
            return categoryToPlacement != null && !categoryToPlacement
                    .getAsJsonObject().entrySet().isEmpty();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses a JsonElement into a WidgetConfig instance.
     */
    public <T extends ArticleItem> T parseAs(@NonNull JsonElement json, @NonNull Class<T> targetType) {
        try {
            // Always parses as WidgetConfig whatever targetType is. The cast throws when
            // WidgetConfig is not assignable to targetType, and that throw gives null.
            return targetType.cast(gson.fromJson(json, WidgetConfig.class));
        } catch (Exception e) {
            // Both parse errors and a wrong target type end here as null, so callers must handle
            // null.
            return null;
        }
    }
}
