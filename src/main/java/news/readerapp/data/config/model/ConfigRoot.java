/*
 * Top level of the app configuration as Gson reads it, with one field per JSON section. The
 * explicit no-arg constructor lets the initializers run, so three of the sections are non-null
 * even when their keys are absent.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigRoot implements Serializable {
    /**
     * Has no initializer, so this stays null when the JSON lacks the key, and so does
     * contentConfig; callers of those getters must handle null.
     */
    @SerializedName("appConfig")
    private AppConfig appConfig;

    @SerializedName("categoryMappingConfig")
    private CategoryMappingConfig categoryMappingConfig = new CategoryMappingConfig();

    @SerializedName("contentConfig")
    private PlacementConfig contentConfig;

    @SerializedName("customizationConfig")
    private MoreStoriesConfig customizationConfig=new MoreStoriesConfig();

    @SerializedName("sdkPlusConfig")
    private SdkPlusConfig2 sdkPlusConfig = new SdkPlusConfig2();

    public ConfigRoot() {
        //Empty constructor
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public CategoryMappingConfig getCategoryMappingConfig() {
        return categoryMappingConfig;
    }

    public PlacementConfig getContentConfig() {
        return contentConfig;
    }

    public MoreStoriesConfig getCustomizationConfig() {
        return customizationConfig;
    }

    public SdkPlusConfig2 getSdkPlusConfig() {
        return sdkPlusConfig;
    }
}
