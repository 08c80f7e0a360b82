/*
 * Groups the localization and feed sections of an app config read by Gson. Both start as default
 * objects, so the getters return non-null values when their keys are absent from the JSON.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppFeedConfig implements Serializable {
    @SerializedName("appLocalizationConfig")
    private AppLocalizationConfig appLocalizationConfig = new AppLocalizationConfig();
    @SerializedName("feedConfig")
    private FeedConfig feedConfig = new FeedConfig();

    public AppFeedConfig() {
        // Empty constructor
    }

    public AppLocalizationConfig getAppLocalizationConfig() {
        return appLocalizationConfig;
    }

    public FeedConfig getFeedConfig() {
        return feedConfig;
    }
}
