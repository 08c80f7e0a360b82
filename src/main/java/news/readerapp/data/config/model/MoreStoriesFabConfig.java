/*
 * Holds two color strings for the more-stories button, read by Gson. Each stays empty rather than
 * null when its key is absent.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

public class MoreStoriesFabConfig {
    @SerializedName("moreStoriesFabColor")
    private String moreStoriesFabColor = "";

    @SerializedName("moreStoriesFabTextColor")
    private String moreStoriesFabTextColor = "";

    public String getMoreStoriesFabColor() {
        return moreStoriesFabColor;
    }

    public String getMoreStoriesFabTextColor() {
        return moreStoriesFabTextColor;
    }
}
