/*
 * Holds stories timing values and on/off switches read from JSON by Gson. Each field falls back to
 * its initializer when its key is absent.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoriesConfig {
    @Expose
    @SerializedName("duration")
    private long duration = 5000;

    @Expose
    @SerializedName("animationDuration")
    private long animationDuration = 5000;

    @Expose
    @SerializedName("allCaughtUpDuration")
    private long allCaughtUpDuration = 3000;

    /**
     * Animation and auto progress default to on; logos and video default to off.
     */
    @Expose
    @SerializedName("animationEnable")
    private boolean animationEnable = true;

    @Expose
    @SerializedName("logosEnable")
    private boolean logosEnable = false;

    @Expose
    @SerializedName("autoProgress")
    private boolean autoProgress = true;

    /**
     * Defaults to -1, which is below any real duration. The getter passes it on unchanged, so
     * callers must handle a negative value.
     */
    @Expose
    @SerializedName("videoDurationLimit")
    private long videoDurationLimit = -1;

    @Expose
    @SerializedName("videoEnabled")
    private boolean videoEnabled = false;

    /**
     * Each getter returns its stored value with no conversion.
     */
    public long getAllCaughtUpDuration() {return allCaughtUpDuration; }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public long getDuration() {
        return duration;
    }

    public long getVideoDurationLimit() {
        return videoDurationLimit;
    }

    public boolean isAnimationEnable() {
        return animationEnable;
    }

    public boolean isAutoProgress() {
        return autoProgress;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isLogosEnable() {
        return logosEnable;
    }
}
