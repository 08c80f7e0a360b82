/*
 * Reads optional fields from Gson objects. Each getter goes through field, which turns a null
 * object, an absent key or a JSON null into null, and the getter then substitutes the caller's
 * default. A field that is present is converted as it stands by Gson's getAs methods; only
 * getJsonArray checks the type first.
 */
package news.readerapp.fonts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe reads of config fields: a missing or JSON-null field gives the default.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    private static JsonElement field(JsonObject object, String key) {
        // A key that holds JSON null is treated the same as an absent key.
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key);
    }

    /** Null when the field is missing. */
    public static String getString(JsonObject object, String key) {
        return getString(object, key, null);
    }

    public static String getString(JsonObject object, String key, String defaultValue) {
        JsonElement value = field(object, key);
        // getAsString also turns a number or a boolean into its text, so 5 reads as "5".
        return value == null ? defaultValue : value.getAsString();
    }

    public static boolean getBoolean(JsonObject object, String key, boolean defaultValue) {
        JsonElement value = field(object, key);
        return value == null ? defaultValue : value.getAsBoolean();
    }

    /** 0 when the field is missing. */
    public static int getInt(JsonObject object, String key) {
        return getInt(object, key, 0);
    }

    public static int getInt(JsonObject object, String key, int defaultValue) {
        JsonElement value = field(object, key);
        return value == null ? defaultValue : value.getAsInt();
    }

    /** Null when the field is missing or not an array. */
    public static JsonArray getJsonArray(JsonObject object, String key) {
        JsonElement value = field(object, key);
        // A field holding an object or a string gives null rather than failing.
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }
}
