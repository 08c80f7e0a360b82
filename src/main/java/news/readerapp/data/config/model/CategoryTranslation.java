/*
 * Translates item or category names through a table parsed from JSON. A lookup first resolves the
 * item to its category through the app's CategoryMappingConfig, which is fetched lazily on first
 * use and then cached. When the item has no category, the item itself is looked up.
 */
package news.readerapp.data.config.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

import news.readerapp.ReaderApplication;

/**
 * Class that hold translation from categorySimpleName to translation. An item is first mapped
 * to its category, then the category is translated.
 */
@JsonAdapter(CategoryTranslation.CategoryTranslationJsonAdapter.class)
public class CategoryTranslation {

    private HashMap<String, String> translations = new HashMap<>();
    private CategoryMappingConfig mappingConfig;

    protected void putTranslation(String item, String translation) {
        translations.put(item, translation);
    }

    public String translate(String item) {
        return translateOrDefault(item, null);
    }

    @Nullable
    public String translateOrDefault(String item, String defaultValue) {
        // An empty or null item returns the default without touching the mapping config.
        if (translations == null || TextUtils.isEmpty(item)) {
            return defaultValue;
        }
        if (mappingConfig == null) {
            mappingConfig = ReaderApplication.getDataComponent().getConfigProvider().getCategoryMappingConfig();
        }

        String category = mappingConfig.getCategoryForItem(item);
        // Example: with golf mapped to sports and sports translated to "Sport", translate("golf")
        // returns "Sport"; an unmapped name is looked up as is.
        if (TextUtils.isEmpty(category)) {
            category = item;
        }

        return translations.get(category);
    }

    public static class CategoryTranslationJsonAdapter implements JsonDeserializer<CategoryTranslation> {
        /**
         * Shared by every deserialize call on this adapter, so entries accumulate across calls.
         */
        CategoryTranslation translation = new CategoryTranslation();
        @Override
        public CategoryTranslation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {

                for (JsonElement categoryTranslationJson : json.getAsJsonArray()) {
                    Set<String> categoryTranslationKeys = categoryTranslationJson.getAsJsonObject().keySet();
                    for (String key : categoryTranslationKeys) {
                        translation.putTranslation(
                                key, categoryTranslationJson.getAsJsonObject().get(key).getAsString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return translation;
        }
    }
}
