/*
 * Holds placement settings parsed by Gson: cache expiry, preview-page next-batch options and a
 * list of placement mappings. Each mapping ties a base placement name to per-category placement
 * names. Nested types model section, sub-category and placement item entries.
 * getCategorizedPlacementName resolves a base name plus a category to a concrete placement: it
 * finds the mapping with findPlacementMapping, then looks up the category in it.
 */
package news.readerapp.data.config.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlacementConfig {

    /**
     * Zero when the key is absent, since it has no initializer.
     */
    @SerializedName("cacheExpirationTimeMs")
    private long cacheExpirationTimeMs;

    @SerializedName("previewPageNextBatch")
    private boolean previewPageNextBatch = false;

    @SerializedName("previewPageNextBatchPlacement")
    private String previewPageNextBatchPlacement;

    /**
     * Starts as an empty list so findPlacementMapping can iterate even when the JSON has no
     * mappings.
     */
    @SerializedName("placementsMappings")
    @NonNull
    private List<PlacementMapping> placementsMappings = new ArrayList<>();

    /**
     * categoryToPlacement keys are category names; its values are the concrete placement names.
     */
    public static class PlacementMapping {
        @SerializedName("placementName")
        private String placementName;

        @SerializedName("categoryToPlacement")
        private Map<String, String> categoryToPlacement;

        public Map<String, String> getCategoryToPlacement() {
            return categoryToPlacement;
        }

        public String getPlacementName() {
            return placementName;
        }
    }

    /**
     * Every field defaults to an empty string or zero, so getters return non-null values when keys
     * are absent.
     */
    public static class SectionConfig {
        @SerializedName("viewType")
        private String viewType = "";

        @SerializedName("contentType")
        private String contentType = "";

        @SerializedName("title")
        private String title = "";

        @SerializedName("numberOfItems")
        private int numberOfItems = 0;

        @SerializedName("placementName")
        private String placementName = "";

        @SerializedName("twitterUrl")
        private String twitterUrl = "";

        public String getContentType() {
            return contentType;
        }

        public int getNumberOfItems() {
            return numberOfItems;
        }

        public String getPlacementName() {
            return placementName;
        }

        public String getTitle() {
            return title;
        }

        public String getTwitterUrl() {
            return twitterUrl;
        }

        public String getViewType() {
            return viewType;
        }
    }

    public static class SubCategory {
        @SerializedName("subCategoryTitle")
        private String subCategoryTitle;

        /**
         * Defaults to "full_icon" when the JSON omits the type; the item list defaults to empty.
         */
        @SerializedName("subCategoryType")
        private String subCategoryType = "full_icon";

        @SerializedName("subCategoryItems")
        private List<PlacementItem> subCategoryItems = new ArrayList<>();

        public List<PlacementItem> getSubCategoryItems() {
            return subCategoryItems;
        }

        public String getSubCategoryType() {
            return subCategoryType;
        }

        public String getSubCategoryTitle() {
            return subCategoryTitle;
        }
    }

    /**
     * Fields have no initializers, so a missing key leaves its getter returning null.
     */
    public static class PlacementItem {
        @SerializedName("title")
        private String title;

        @SerializedName("placementName")
        private String placementName;

        @SerializedName("image")
        private String image;

        public String getImage() {
            return image;
        }

        public String getPlacementName() {
            return placementName;
        }

        public String getTitle() {
            return title;
        }
    }

    public long getCacheExpirationTimeMs() {
        return cacheExpirationTimeMs;
    }

    @NonNull
    public String getCategorizedPlacementName(String categorizedPlacementName, String category) {
        try {
            PlacementMapping placementMapping = findPlacementMapping(categorizedPlacementName);
            if (placementMapping != null) {
                String placementForCategory = placementMapping.getCategoryToPlacement().get(category);
                if (placementForCategory != null) {
                    return placementForCategory;
                } else {
                    timber.log.Timber.e("getCategorizedPlacementName: haven't found categorized placement name for %s", category);
                    return "";
                }
            }
            // Reached only when no mapping matched; falls through to the final empty return.
            timber.log.Timber.e("getCategorizedPlacementName: haven't found categories mappings for %s", categorizedPlacementName);
        } catch (Exception e) {
            timber.log.Timber.e(e, "Error in getCategorizedPlacementName.");
        }

        return "";
    }

    @Nullable
    public PlacementMapping findPlacementMapping(String placementName) {
        for (PlacementMapping mapping : placementsMappings) {
            if (mapping.getPlacementName().equalsIgnoreCase(placementName)) {
                return mapping;
            }
        }

        return null;
    }

    public String getPreviewPageNextBatchPlacement() {
        return previewPageNextBatchPlacement;
    }

    public boolean isPreviewPageNextBatch() {
        return previewPageNextBatch;
    }
}
