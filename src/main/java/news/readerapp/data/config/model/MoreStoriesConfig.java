/*
 * Holds settings for the more-stories floating button: a color scheme map keyed by string and two
 * numeric thresholds, each keeping its default when its JSON key is absent.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class MoreStoriesConfig implements Serializable {

    // <editor-fold defaultstate="collapsed" desc="JSON values">

    @SerializedName("colorScheme")
    private HashMap<String, MoreStoriesFabConfig> colorScheme = new HashMap<>();

    @SerializedName("moreStoriesFabItemsToScroll")
    private int moreStoriesFabItemsToScroll = 4;

    @SerializedName("moreStoriesFabDelayToAppear")
    private int moreStoriesFabDelayToAppear = 500;

    // </editor-fold>

    public HashMap<String, MoreStoriesFabConfig> getColorScheme() {
        // Returns the live map, so a change made by one caller is seen by every other reader of
        // this config.
        return colorScheme;
    }

    public int getMoreStoriesFabDelayToAppear() {
        return moreStoriesFabDelayToAppear;
    }

    public int getMoreStoriesFabItemsToScroll() {
        return moreStoriesFabItemsToScroll;
    }
}
