/*
 * Holds per-locale texts and UI settings, built from one localization JSON object by a nested Gson
 * deserializer. The deserializer requires "apiKey", reads plain texts through JsonUtils, and
 * parses nested blocks with a Gson that fills only @Expose fields and uses StoryLoaderConfig's own
 * adapter. Each optional nested block is guarded by has() and a try/catch, so a missing or broken
 * block keeps the field's initial default. The bottom navigation order comes from a JSON array,
 * and menu items come from an array of single-key objects.
 */
package news.readerapp.data.config.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import timber.log.Timber;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import news.readerapp.fonts.JsonUtils;
import news.readerapp.view.main.view.category.view.menu.MenuConfigDataItem;

@JsonAdapter(AppLocalizationConfig.AppLocalizationConfigJsonAdapter.class)
public class AppLocalizationConfig implements Serializable {

    private String apiKey;
    /**
     * Nested configs and lists start as non-null defaults, so getters return usable objects when
     * their JSON keys are absent.
     */
    private StoryLoaderConfig storyLoaderConfig = new StoryLoaderConfig();
    private String moreStoriesFabText;
    private String trendingLabel;
    private String twitterFragmentEmptyLinkPreviewText;
    private PromptConfig userSelectionConfig = new PromptConfig();
    private CategoryTranslation categoryTranslation = new CategoryTranslation();
    private VignetteConfig vignetteConfig = new VignetteConfig();
    private List<BottomNavigationItem> bottomNavigationOrder = new ArrayList();
    private List<MenuConfigDataItem> menuItems = new ArrayList<>();

    public String getApiKey() {
        return apiKey;
    }

    public List<BottomNavigationItem> getBottomNavigationOrder() {
        return bottomNavigationOrder;
    }

    public CategoryTranslation getCategoryTranslation() {
        return categoryTranslation;
    }

    public List<MenuConfigDataItem> getMenuItems() {
        return menuItems;
    }

    public String getMoreStoriesFabText() {
        return moreStoriesFabText;
    }

    public StoryLoaderConfig getStoryLoaderConfig() {
        return storyLoaderConfig;
    }

    public String getTrendingLabel() {
        return trendingLabel;
    }

    public String getTwitterFragmentEmptyLinkPreviewText() {
        return twitterFragmentEmptyLinkPreviewText;
    }

    public PromptConfig getUserSelectionConfig() {
        return userSelectionConfig;
    }

    public VignetteConfig getVignetteConfig() {
        return vignetteConfig;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    private void setCategoryTranslation(CategoryTranslation categoryTranslation) {
        this.categoryTranslation = categoryTranslation;
    }

    public void setBottomNavigationOrder(List<BottomNavigationItem> bottomNavigationOrder) {
        this.bottomNavigationOrder = bottomNavigationOrder;
    }

    private void setMenuItems(List<MenuConfigDataItem> menuItems)
    {
        this.menuItems = menuItems;
    }

    public void setMoreStoriesFabText(String moreStoriesFabText) {
        this.moreStoriesFabText = moreStoriesFabText;
    }

    private void setStoryLoaderConfig(StoryLoaderConfig storyLoaderConfig) {
        this.storyLoaderConfig = storyLoaderConfig;
    }

    public void setTrendingLabel(String trendingLabel) {
        this.trendingLabel = trendingLabel;
    }

    public void setTwitterFragmentEmptyLinkPreviewText(String twitterFragmentEmptyLinkPreviewText) {
        this.twitterFragmentEmptyLinkPreviewText = twitterFragmentEmptyLinkPreviewText;
    }

    private void setUserSelectionConfig(PromptConfig userSelectionConfig) {
        this.userSelectionConfig = userSelectionConfig;
    }

    private void setVignetteConfig(VignetteConfig vignetteConfig)
    {
        this.vignetteConfig = vignetteConfig;
    }

    public static class AppLocalizationConfigJsonAdapter implements JsonDeserializer<AppLocalizationConfig> {
        @Override
        public AppLocalizationConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            JsonObject jsonObject = json.getAsJsonObject();

            // Registering the StoryLoaderConfig adapter makes the storyLoaderConfig block go
            // through that custom deserializer instead of field reflection.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapter(StoryLoaderConfig.class, new StoryLoaderConfig.StoryLoaderConfigJsonAdapter()).create();

            AppLocalizationConfig config = new AppLocalizationConfig();

            // A missing array is handled by the null check below, which keeps the empty list.
            JsonArray categoryOrder = JsonUtils.getJsonArray(jsonObject, "bottomNavigationOrder");

            // Required: JsonObject.get gives null for a missing key, and getAsString would then
            // throw, aborting the whole deserialization.
            String apiKey = jsonObject.get("apiKey").getAsString();
            String moreStoriesFabText = JsonUtils.getString(jsonObject, "moreStoriesFabText");
            String trending = JsonUtils.getString(jsonObject, "trendingLabel");
            String twitterLinkPreviewText = JsonUtils.getString(jsonObject, "twitterFragmentEmptyLinkPreviewText");
            // The TypeToken keeps the element type so Gson builds BottomNavigationItem objects,
            // not generic maps.
            Type bottomNavigationOrderType = new TypeToken<List<BottomNavigationItem>>(){}.getType();
            List<BottomNavigationItem> bottomNavigationOrder = new ArrayList<>();

            if(categoryOrder != null)
                bottomNavigationOrder = gson.fromJson(categoryOrder, bottomNavigationOrderType);

            config.setApiKey(apiKey);
            config.setMoreStoriesFabText(moreStoriesFabText);
            config.setTrendingLabel(trending);

            // Each guarded block keeps its default when parsing throws, and logs the error
            // instead.
            if (jsonObject.has("storyLoaderConfig")) {
                try {
                    config.setStoryLoaderConfig(gson.fromJson(jsonObject.get("storyLoaderConfig"), StoryLoaderConfig.class));
                } catch (Exception e) {
                    Timber.e(e, "%s%s", "Unable to load ", "storyLoaderConfig");
                }
            }

            if (jsonObject.has("userSelectionConfig")) {
                try {
                    config.setUserSelectionConfig(gson.fromJson(jsonObject.get("userSelectionConfig"), PromptConfig.class));
                } catch (Exception e) {
                    Timber.e(e, "%s%s", "Unable to load ", "userSelectionConfig");
                }
            }

            if (jsonObject.has("vignetteConfig")) {
                try {
                    config.setVignetteConfig(gson.fromJson(jsonObject.get("vignetteConfig"), VignetteConfig.class));
                } catch (Exception e) {
                    Timber.e(e, "%s%s", "Unable to load ", "vignetteConfig");
                }
            }

            config.setTwitterFragmentEmptyLinkPreviewText(twitterLinkPreviewText);

            // Gson can return null for this array, in which case the initial empty list stays.
            if(bottomNavigationOrder != null)
                config.setBottomNavigationOrder(bottomNavigationOrder);

            if (jsonObject.has("categoryTranslation")) {
                try {
                    config.setCategoryTranslation(gson.fromJson(jsonObject.get("categoryTranslation"), CategoryTranslation.class));
                } catch (Exception e) {
                    Timber.e(e, "%s%s", "Unable to load ", "categoryTranslation");
                }
            }

            // For example [{"home":"Home"},{"x":""}] yields one item ("home", "Home"); entries
            // with an empty key or value are skipped.
            if (jsonObject.has("menuConfig"))
            {
                try {
                    List<MenuConfigDataItem> menuItems = new ArrayList<>();
                    JsonArray menuConfig = JsonUtils.getJsonArray(jsonObject, "menuConfig");

                    if(menuConfig != null) {
                        for(int i = 0; i < menuConfig.size(); i ++) {
                            // A non-object element, an empty object or a non-string value throws
                            // here, and the catch below then drops the whole menu list.
                            JsonObject element = menuConfig.get(i).getAsJsonObject();
                            // each menu entry is an object holding a single key/value pair
                            Map.Entry<String, JsonElement> entry = element.entrySet().iterator().next();
                            String menuKey = entry.getKey();
                            String menuValue = entry.getValue().getAsString();

                            if(!TextUtils.isEmpty(menuKey) && !TextUtils.isEmpty(menuValue))
                            {
                                menuItems.add(new MenuConfigDataItem(menuKey, menuValue));
                            }
                        }
                        // Set only after the loop finishes, so a failure part-way leaves the
                        // default empty list rather than a partial one.
                        config.setMenuItems(menuItems);
                    }
                }catch(Exception e)
                {
                    Timber.e(e, "%s%s", "Unable to load ", "menuConfig");
                }
            }

            return config;
        }
    }
}
