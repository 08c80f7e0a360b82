/*
 * Builds two lookup tables from a JSON array: item name to category name, and category name to
 * placement name. Gson routes parsing through the nested adapter, which walks each array object
 * and fills the tables through the protected put methods. Callers then resolve an item's category
 * with getCategoryForItem.
 */
package news.readerapp.data.config.model;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

/**
 * Class that hold item (categorySimpleName) to category (categorySimpleName) and category to frontPlacement mapping
 */
@JsonAdapter(CategoryMappingConfig.CategoryMappingConfigJsonAdapter.class)
public class CategoryMappingConfig {

    HashMap<String, String> itemToCategory = new HashMap<>();
    HashMap<String, String> categoryToPlacement = new HashMap<>();

    protected void putCategoryPlacement(String category, String placement) {
        categoryToPlacement.put(category, placement);
    }

    protected void putItemCategory (String item, String category) {
        itemToCategory.put(item, category);
    }

    @Nullable
    public String getCategoryForItem(String item) {
        // Returns null for an unmapped item; a category that appeared in the JSON maps to itself,
        // so passing it in returns it unchanged.
        return itemToCategory.get(item);
    }

    public static class CategoryMappingConfigJsonAdapter implements JsonDeserializer<CategoryMappingConfig> {

        /**
         * Results from every deserialize call on the same adapter instance accumulate into this
         * one object.
         */
        CategoryMappingConfig config = new CategoryMappingConfig();
        private void mapItemsToCategory(JsonArray array, String category) {
            for (JsonElement element : array) {
                config.putItemCategory(element.getAsString(), category);
            }
        }

        @Override
        public CategoryMappingConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            try {
                for (JsonElement categoryMapping : json.getAsJsonArray()) {
                    Set<String> placementMappingKeys = categoryMapping.getAsJsonObject().keySet();
                    String category = null;
                    String placementName = null;

                    for (String mappingKey : placementMappingKeys) {
                        if (mappingKey.equals("placementName")) {
                            placementName = categoryMapping.getAsJsonObject().get("placementName").getAsString();
                            continue; // next key please
                        }

                        mapItemsToCategory(categoryMapping.getAsJsonObject().getAsJsonArray(mappingKey), mappingKey);
                        category = mappingKey;

                        config.putItemCategory(category, category); // categorySimpleName to categorySimpleName mapping
                    }

                    config.putCategoryPlacement(category, placementName);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return config;
        }
    }
}
