package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import news.readerapp.view.main.view.feed2.FeedItemBuilder;

/**
 * If layout size is active and specified we will use this value for layout sizing,
 * otherwise the default size is used.
 */
public class LayoutSizeConfig implements Serializable {


    @Expose
    @SerializedName("feed")
    private FeedLayoutSize feed;

    @Expose
    @SerializedName("story")
    private StoryLayoutSize story;


    /**
     * -1 means unset. The default is used when the block is absent, inactive, or the value is -1.
     */
    public int getFeedHeightOrDefault(int defaultHeight) {
        return (feed != null && feed.isActive && feed.height != -1) ? feed.height : defaultHeight;
    }

    public int getFeedWidthOrDefault(int defaultWidth) {
        return (feed != null && feed.isActive && feed.width != -1) ? feed.width : defaultWidth;
    }

    /**
     * Falls back to screen height. StoryLayoutSize has no -1 initialiser, so a missing width or
     * height while active reads as 0, which is also treated as unset.
     */
    public int getStoryHeight() {
        return (story != null && story.isActive && story.height != -1 && story.height != 0) ? story.height : FeedItemBuilder.getScreenHeight();
    }

    public int getStoryWidth() {
        return (story != null && story.isActive && story.width != -1 && story.width != 0) ? story.width : FeedItemBuilder.getScreenWidth();
    }


    private static class FeedLayoutSize implements Serializable {

        @Expose
        @SerializedName("isActive")
        private boolean isActive;

        @Expose
        @SerializedName("width")
        private int width = -1;

        @Expose
        @SerializedName("height")
        private int height = -1;
    }

    /**
     * This is a non-static inner class, unlike FeedLayoutSize. It is kept as it stands because
     * Gson's handling depends on that.
     */
    private class StoryLayoutSize implements Serializable {

        @Expose
        @SerializedName("isActive")
        private boolean isActive;

        @Expose
        @SerializedName("width")
        private int width;

        @Expose
        @SerializedName("height")
        private int height;

    }
}
