/*
 * Carries card styling read from JSON by Gson: image corner radius, title font family and style,
 * and a color scheme keyed by string. Absent keys keep 20, empty strings and an empty map.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CardStyleConfig {
    @SerializedName("imageCornerRadius")
    private float imageCornerRadius = 20.f;

    @SerializedName("titleFontFamily")
    private String titleFontFamily = "";

    @SerializedName("titleFontStyle")
    private String titleFontStyle = "";

    @SerializedName("colorScheme")
    private HashMap<String, ColorTheme> colorScheme = new HashMap<>();

    public float getImageCornerRadius() {
        return imageCornerRadius;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, ColorTheme> getColorScheme() {
        return colorScheme;
    }

    public String getTitleFontFamily() {
        return titleFontFamily;
    }

    public String getTitleFontStyle() {
        return titleFontStyle;
    }
}
