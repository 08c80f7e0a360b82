/*
 * Describes a prompt read from JSON by Gson: a title, lines of text, two buttons each paired with
 * an action string, cool-down values and three durations in milliseconds. The getters return the
 * values unchanged. Nothing here interprets the actions or enforces the cool-down.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PromptConfig {
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Has no default, so this is null rather than an empty list when the key is absent. The same
     * holds for the button and action strings below.
     */
    @Expose
    @SerializedName("text")
    private ArrayList<String> text;

    @Expose
    @SerializedName("firstBtn")
    private String firstBtn;

    @Expose
    @SerializedName("secondBtn")
    private String secondBtn;

    @Expose
    @SerializedName("firstAction")
    private String firstAction;

    @Expose
    @SerializedName("secondAction")
    private String secondAction;

    /**
     * Absent cool-down keys read as 0, the Java default for numbers.
     */
    @Expose
    @SerializedName("coolDownThreshold")
    private int coolDownThreshold;

    @Expose
    @SerializedName("coolDownInterval")
    private long coolDownInterval;

    /**
     * All three durations default to 0 when absent.
     */
    @Expose
    @SerializedName("fadeInDurationMs")
    private int fadeInDurationMs=0;

    @Expose
    @SerializedName("progressDurationMs")
    private int progressDurationMs=0;

    @Expose
    @SerializedName("buttonDurationMs")
    private int buttonDurationMs=0;

    public int getButtonDurationMs() {
        return buttonDurationMs;
    }

    public long getCoolDownInterval() {
        return coolDownInterval;
    }

    public int getCoolDownThreshold() {
        return coolDownThreshold;
    }

    public int getFadeInDurationMs() {
        return fadeInDurationMs;
    }

    public String getFirstAction() {
        return firstAction;
    }

    public String getFirstBtn() {
        return firstBtn;
    }

    public int getProgressDurationMs() {
        return progressDurationMs;
    }

    public String getSecondAction() {
        return secondAction;
    }

    public String getSecondBtn() {
        return secondBtn;
    }

    public ArrayList<String> getText() {
        return text;
    }
}
