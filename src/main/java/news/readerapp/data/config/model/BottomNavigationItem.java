/*
 * Models one bottom-navigation entry read from JSON by Gson: which screen it opens, its title,
 * whether it is shown and whether it is the start screen. The nested enum maps each wire string to
 * a constant in two ways: through @SerializedName while Gson deserializes, and through a static
 * lookup table for code that holds a raw string.
 */
package news.readerapp.data.config.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class BottomNavigationItem implements Serializable {
    public enum BottomNavigationItemId {

        @Expose
        @SerializedName("news_feed")
        FEED_CATEGORY_ID("news_feed"),

        @Expose
        @SerializedName("top_stories")
        TOP_STORIES_CATEGORY_ID("top_stories"),

        @Expose
        @SerializedName("settings")
        SETTINGS_CATEGORY_ID("settings"),

        @Expose
        @SerializedName("discover")
        DISCOVER_CATEGORY_ID("discover"),

        @Expose
        @SerializedName("twitter")
        TWITTER_CATEGORY_ID("twitter");


        /**
         * Wire string passed to the constructor; the static table below stores each constant under
         * this key.
         */
        private String bottomNavigationName;

        BottomNavigationItemId(String bottomNavigationName) {
            this.bottomNavigationName = bottomNavigationName;
        }

        /**
         * Filled once by the static block, which runs after all five constants exist, so each one
         * is present under its exact, case-sensitive string.
         */
        private static final HashMap<String, BottomNavigationItemId> bottomNavigationItemIdValues = new HashMap<>();

        static {
            for (BottomNavigationItemId bottomNavigationItemId : BottomNavigationItemId.values()) {
                bottomNavigationItemIdValues.put(bottomNavigationItemId.bottomNavigationName, bottomNavigationItemId);
            }
        }

        /**
         * Throws for null or empty input and for any string with no constant; for example
         * "discover" returns DISCOVER_CATEGORY_ID while "Discover" throws.
         */
        public static BottomNavigationItemId getEnumFromValue(String value) throws Exception {
            if (TextUtils.isEmpty(value)){
                throw new Exception("BottomNavigationItemId enum string value cannot be null");
            }
            if (bottomNavigationItemIdValues.containsKey(value)) {
                return bottomNavigationItemIdValues.get(value);
            } else
                throw new Exception("No BottomNavigationItemId for value: " + value);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="JSON values">
    @Expose
    @SerializedName("itemId")
    private BottomNavigationItemId itemId;

    @Expose
    @SerializedName("itemTitle")
    private String itemTitle;

    @Expose
    @SerializedName("isStartScreen")
    private Boolean isStartScreen;

    @Expose
    @SerializedName("itemShown")
    private Boolean itemShown;
    // </editor-fold>


    public BottomNavigationItemId getItemId() {
        return itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    /**
     * An absent "itemShown" key leaves the field null, and null counts as shown.
     */
    public Boolean getItemShown() {
        if(itemShown != null) {
            return itemShown;
        } else{
            return true;
        }
    }

    /**
     * An absent "isStartScreen" counts as not the start screen.
     */
    public boolean isStartScreen() {
        return Boolean.TRUE.equals(isStartScreen);
    }
}
