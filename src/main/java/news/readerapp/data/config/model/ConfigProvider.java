/*
 * Gives one access point to configuration held in two parsed roots. App, mapping, placement,
 * more-stories and SDK settings come from the ConfigRoot, while feed and localization settings
 * come from the AppFeedConfig. Getters dereference their source without a null check, so
 * setAppSource and setFeedSource must run before the matching getters.
 */
package news.readerapp.data.config.model;

public class ConfigProvider {

    private ConfigRoot appSource;
    private AppFeedConfig feedSource;

    public ConfigProvider() {}
    public AppConfig getAppConfig() {
        return appSource.getAppConfig();
    }
    public CategoryMappingConfig getCategoryMappingConfig() {
        return appSource.getCategoryMappingConfig();
    }
    public PlacementConfig getPlacementConfig() {
        // Placement settings live under the root's content config.
        return appSource.getContentConfig();
    }
    public MoreStoriesConfig getMoreStoriesConfig() {
        return appSource.getCustomizationConfig();
    }
    public FeedConfig getFeedConfig() {
        return feedSource.getFeedConfig();
    }
    public AppLocalizationConfig getAppLocalizationConfig() {
        return feedSource.getAppLocalizationConfig();
    }
    public SdkPlusConfig2 getSdkPlusConfig() {
        return appSource.getSdkPlusConfig();
    }

    public void setFeedSource(AppFeedConfig feedSource) {
        this.feedSource = feedSource;
    }

    public void setAppSource(ConfigRoot appSource) {
        this.appSource = appSource;
    }
}
