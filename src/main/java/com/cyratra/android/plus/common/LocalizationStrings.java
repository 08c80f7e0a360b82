/*
 * Stores one locale's texts in two string maps filled by the nested Gson adapter. labels takes
 * every primitive top-level value, and strings takes the primitive values of the nested "strings"
 * object. Getters read labels by a fixed key and fall back to a default. The adapter picks one
 * object or a list by the target type and writes back the same shape. A round trip keeps values
 * but not JSON types: numbers and booleans come back as strings.
 */
package com.cyratra.android.plus.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts of one locale, an entry of the config's "localizationStrings" list: its locale key
 * "isoCountry" ("EN_US", "EN*", "*US" or "default"), its labels, and a "strings" map of further
 * texts by key, e.g. {@code {"isoCountry": "default", "sponsoredLabel": "Sponsored", "strings": {"en": "Breaking"}}}.
 * Labels the config leaves out read as the English defaults.
 */
public class LocalizationStrings implements Serializable {
    private static final String ISO_COUNTRY = "isoCountry";
    private static final String STRINGS = "strings";

    /**
     * Every top-level primitive value, including isoCountry itself, stored as a string; nested
     * objects and arrays are not kept here.
     */
    private final Map<String, String> labels = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();

    public String getIsoCountry() {
        // Empty string when the entry has no isoCountry.
        return get(ISO_COUNTRY, "");
    }

    /** The locale's further texts by key, e.g. the button texts layouts name, or a label by language. */
    public Map<String, String> getStrings() {
        return strings;
    }

    public String getLanguage() {
        return get("language", "en");
    }

    public String getSponsoredLabel() {
        return get("sponsoredLabel", "Sponsored");
    }

    public String getChangeLabel() {
        return get("changeLabel", "Change");
    }

    public String getOpenLabel() {
        return get("openLabel", "Open");
    }

    public String getReadMoreLabel() {
        return get("readMoreLabel", "Read more");
    }

    public String getLabelNow() {
        return get("labelNow", "Now");
    }

    public String getBreakingLabel() {
        return get("breakingLabel", "Breaking");
    }

    public String getSubText() {
        // Unlike the other labels, this one defaults to the empty string.
        return get("subText", "");
    }

    public String getConnectionErrorText() {
        return get("connectionErrorText", "No internet connection");
    }

    private String get(String key, String defaultValue) {
        String value = labels.get(key);
        // A key present with a primitive value, even "", wins over the default; only an absent
        // key, or one whose value was null or not primitive, gives the default.
        return value == null ? defaultValue : value;
    }

    /**
     * Reads and writes the config's list of locales (the field it annotates), and one locale's
     * object as one LocalizationStrings; entries that are not objects are skipped.
     */
    public static class LocalizationStringsJsonAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Gson passes the declared type, so an exact LocalizationStrings target reads one
            // object; getAsJsonObject throws IllegalStateException if the value is not an object.
            if (typeOfT == LocalizationStrings.class) {
                return fromJson(json.getAsJsonObject());
            }
            // Any other target type is read as the list, and a non-array value gives an empty list
            // rather than an error.
            ArrayList<LocalizationStrings> list = new ArrayList<>();
            if (json.isJsonArray()) {
                for (JsonElement element : json.getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        list.add(fromJson(element.getAsJsonObject()));
                    }
                }
            }
            return list;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            if (src instanceof LocalizationStrings) {
                return toJson((LocalizationStrings) src);
            }
            JsonArray result = new JsonArray();
            // Any src that is not a LocalizationStrings must be a List of them, or the cast throws
            // ClassCastException.
            for (Object item : (List<?>) src) {
                result.add(toJson((LocalizationStrings) item));
            }
            return result;
        }

        private static LocalizationStrings fromJson(JsonObject json) {
            LocalizationStrings result = new LocalizationStrings();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    // getAsString stringifies numbers and booleans, so 5 is stored as "5"; the
                    // "strings" object itself is not primitive and is skipped here.
                    result.labels.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
            JsonElement strings = json.get(STRINGS);
            // A missing or non-object "strings" leaves the map empty.
            if (strings != null && strings.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : strings.getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        result.strings.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
            return result;
        }

        private static JsonObject toJson(LocalizationStrings localizationStrings) {
            JsonObject json = new JsonObject();
            for (Map.Entry<String, String> entry : localizationStrings.labels.entrySet()) {
                json.addProperty(entry.getKey(), entry.getValue());
            }
            JsonObject strings = new JsonObject();
            for (Map.Entry<String, String> entry : localizationStrings.strings.entrySet()) {
                strings.addProperty(entry.getKey(), entry.getValue());
            }
            // A "strings" object is always written, empty if the source had none, so output can
            // hold a key the input lacked.
            json.add(STRINGS, strings);
            return json;
        }
    }
}
