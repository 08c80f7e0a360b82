/*
 * Holds feed rendering settings parsed by Gson: per-screen card order templates, content group
 * sizes, layout and story sub-configs, refresh timing, batch-fetch thresholds and ad options.
 * Field initializers give defaults for keys absent from the JSON, and a few getters sanitize or
 * substitute values on read. Static factory methods build fixed card templates in code, and a
 * nested adapter turns the category template array into a map keyed by category.
 */
package news.readerapp.data.config.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedConfig implements Serializable {

    // <editor-fold defaultstate="collapsed" desc="JSON values">
    @Expose
    @SerializedName("previewPageItemsOrderTemplate")
    private List<FeedCardConfig> previewPageItemsOrderTemplate = new ArrayList<>();

    @Expose
    @SerializedName("hotKeywordsItemsOrderTemplate")
    private List<FeedCardConfig> hotKeywordsItemsOrderTemplate = new ArrayList<>();

    /**
     * Null when the JSON omits it, since it has no initializer.
     */
    @Expose
    @SerializedName("categoryIdToRenderHotKeywords")
    private String categoryIdToRenderHotKeywords;

    /**
     * Stays -1 when the key is absent; the same holds for nextContentGroupSize.
     */
    @Expose
    @SerializedName("firstContentGroupSize")
    private int firstContentGroupSize = -1;

    @Expose
    @SerializedName("nextContentGroupSize")
    private int nextContentGroupSize = -1;

    /**
     * Parsed by TabItemOrderJsonAdapter, which reads an array of objects whose keys are category
     * ids, not a single JSON object.
     */
    @JsonAdapter(TabItemOrderJsonAdapter.class)
    @Expose
    @SerializedName("categoryItemsOrderTemplate")
    private Map<String, List<FeedCardConfig>> categoryItemsOrderTemplate = new HashMap<>();

    @Expose
    @SerializedName("itemsLayoutConfig")
    private ItemsLayoutConfig itemsLayoutConfig = new ItemsLayoutConfig();

    /**
     * Like itemsLayoutConfig, starts as a default instance so its getter returns non-null when the
     * key is absent.
     */
    @Expose
    @SerializedName("storyConfig")
    private StoriesConfig storyConfig = new StoriesConfig();

    /**
     * The default of 3,600,000 is one hour counted in milliseconds.
     */
    @Expose
    @SerializedName("feedContentAutoRefreshTime")
    private long feedContentAutoRefreshTime = 60 * 60 * 1000L;

    /**
     * Default 2 applies when the key is absent; the story variant below has its own key with the
     * same default.
     */
    @Expose
    @SerializedName("minLastItemsToFetchANewBatch")
    private int minLastItemsToFetchANewBatch = 2;

    @Expose
    @SerializedName("minLastItemsToFetchANewBatchOfStory")
    private int minLastItemsToFetchANewBatchOfStory = 2;

    @Expose
    @SerializedName("minNumberOfItemsOnPage")
    private int minNumberOfItemsOnPage = 0;

    @Expose
    @SerializedName("numberOfViewedItemsToTrack")
    private int numberOfViewedItemsToTrack = 1;

    /**
     * Empty string, not null, when the key is absent.
     */
    @Expose
    @SerializedName("adUnitId")
    private String adUnitId = "";

    @Expose
    @SerializedName("displayItemTime")
    private boolean displayItemTime = true;

    /**
     * Raw value; getInterstitialShowEvent filters it to one of three accepted strings.
     */
    @Expose
    @SerializedName("interstitialShowEvent")
    private String interstitialShowEvent = "complete";

    @Expose
    @SerializedName("subCategoriesDefaultSize")
    private int subCategoriesDefaultSize = 4;

    /**
     * The three flat-stories templates start as empty lists when absent; nothing in this class
     * substitutes a factory template for them.
     */
    @Expose
    @SerializedName("flatStoriesItemsOrderTemplate")
    private List<FeedCardConfig> flatStoriesItemsOrderTemplate = new ArrayList<>();

    @Expose
    @SerializedName("flatStoriesItemsOrderTemplateNextBatch")
    private List<FeedCardConfig> flatStoriesItemsOrderTemplateNextBatch = new ArrayList<>();

    @Expose
    @SerializedName("flatStoriesMenuItemsOrderTemplate")
    private List<FeedCardConfig> flatStoriesMenuItemsOrderTemplate = new ArrayList<>();

    // </editor-fold>

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getCategoryIdToRenderHotKeywords() {
        return categoryIdToRenderHotKeywords;
    }

    /**
     * Returns the category's template only when it is present and non-empty; otherwise a new empty
     * list, so callers never receive null but get a fresh list on each miss.
     */
    public List<FeedCardConfig> getCategoryItemsOrderTemplate(String category) {
        List<FeedCardConfig> configs = categoryItemsOrderTemplate.get(category);
        if (configs != null && !configs.isEmpty()) return configs;
        return new ArrayList<>();
    }

    public long getFeedContentAutoRefreshTime() {
        return feedContentAutoRefreshTime;
    }

    public ItemsLayoutConfig getItemsLayoutConfig() {
        return itemsLayoutConfig;
    }

    public int getFirstContentGroupSize(){
        return firstContentGroupSize;
    }

    public List<FeedCardConfig> getFlatStoriesItemsOrderTemplate() {
        return flatStoriesItemsOrderTemplate;
    }

    public List<FeedCardConfig> getFlatStoriesItemsOrderTemplateNextBatch() {
        return flatStoriesItemsOrderTemplateNextBatch;
    }

    public List<FeedCardConfig> getFlatStoriesMenuItemsOrderTemplate() {
        return flatStoriesMenuItemsOrderTemplate;
    }

    public List<FeedCardConfig> getHotKeywordsItemsOrderTemplate() {
        return hotKeywordsItemsOrderTemplate;
    }

    public String getInterstitialShowEvent() {
        // Any value other than "complete", "swipe" or "click" reads as "complete"; for example
        // "tap" returns "complete" while "swipe" passes through.
        return !interstitialShowEvent.equals("complete") && !interstitialShowEvent.equals("swipe") && !interstitialShowEvent.equals("click")
                ? "complete"
                : interstitialShowEvent;
    }

    public int getMinLastItemsToFetchANewBatch() {
        return minLastItemsToFetchANewBatch;
    }

    public int getMinLastItemsToFetchANewBatchOfStory() {
        return minLastItemsToFetchANewBatchOfStory;
    }

    public int getMinNumberOfItemsOnPage() {
        return minNumberOfItemsOnPage;
    }

    public int getNextContentGroupSize() {
        return nextContentGroupSize;
    }

    public int getNumberOfViewedItemsToTrack() {
        return numberOfViewedItemsToTrack;
    }

    public List<FeedCardConfig> getPreviewPageItemsOrderTemplate() {
        return previewPageItemsOrderTemplate;
    }

    public StoriesConfig getStoryConfig() {
        return storyConfig;
    }

    public int getSubCategoriesDefaultSize() {
        return subCategoriesDefaultSize;
    }

    public boolean isDisplayItemTime() {
        return displayItemTime;
    }

    /**
     * Builds six small cards, sponsored at positions two and five and editorial elsewhere; each
     * call returns a new list.
     */
    public static List<FeedCardConfig> createSmallItemsTemplate() {
        List<FeedCardConfig> templates = new ArrayList<>();
        templates.add(new FeedCardConfig("small", "editorial"));
        templates.add(new FeedCardConfig("small", "sponsored"));
        templates.add(new FeedCardConfig("small", "editorial"));
        templates.add(new FeedCardConfig("small", "editorial"));
        templates.add(new FeedCardConfig("small", "sponsored"));
        templates.add(new FeedCardConfig("small", "editorial"));

        return templates;
    }

    /**
     * Six large editorial cards followed by one hotKeywords card, seven entries in all.
     */
    public static List<FeedCardConfig> createLargeItemsWithHotKeywordsTemplate() {
        List<FeedCardConfig> templates = new ArrayList<>();
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("hotKeywords", "editorial"));

        return templates;
    }

    /**
     * Eight entries as two identical groups of four: one large editorial card, then small
     * editorial, small sponsored and small editorial.
     */
    public static List<FeedCardConfig> createMixedItemsTemplate() {
        List<FeedCardConfig> templates = new ArrayList<>();
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("small", "editorial"));
        templates.add(new FeedCardConfig("small", "sponsored"));
        templates.add(new FeedCardConfig("small", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("small", "editorial"));
        templates.add(new FeedCardConfig("small", "sponsored"));
        templates.add(new FeedCardConfig("small", "editorial"));

        return templates;
    }

    /**
     * Six large editorial cards, the same as the hot-keywords template without its last entry.
     */
    public static List<FeedCardConfig> createLargeItemsTemplate() {
        List<FeedCardConfig> templates = new ArrayList<>();
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));
        templates.add(new FeedCardConfig("large", "editorial"));

        return templates;
    }

    public class TabItemOrderJsonAdapter implements JsonDeserializer<Map<String, List<FeedCardConfig>>> {
        @Override
        public Map<String, List<FeedCardConfig>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            Map<String, List<FeedCardConfig>> tabMap = new HashMap<>();

            try {
                Gson gson = new Gson();

                // Gson cannot infer a generic list type from a class literal, so the element type
                // is captured through an anonymous TypeToken subclass.
                Type listType = new TypeToken<List<FeedCardConfig>>() {
                }.getType();

                JsonArray array = json.getAsJsonArray();

                // An empty array skips the loop and yields an empty map.
                if (array.size() > 0) {

                    for (JsonElement element : array) {
                        // all jsonElements should be jsonObject
                        Set<Map.Entry<String, JsonElement>> entrySet = element.getAsJsonObject().entrySet();

                        for (Map.Entry<String, JsonElement> entry : entrySet) {
                            tabMap.put(entry.getKey(), gson.fromJson(entry.getValue(), listType));
                        }
                    }
                }
            } catch (Exception e) {
                timber.log.Timber.e(e, "Unable to deserialize Category items order template");
                // Entries read before the failure are discarded; the field gets an empty map, not
                // null.
                return new HashMap<>();
            }

            return tabMap;
        }
    }
}
