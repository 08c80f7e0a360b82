/*
 * Carries article styling read from JSON by Gson: image placement, corner radius, title font
 * family and style, and a color scheme keyed by string. Absent keys keep the defaults of false,
 * 20, empty strings and an empty map.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ArticleStyleConfig {
    @SerializedName("shouldPlaceImageLeft")
    private boolean placeImageLeft = false;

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
     * Returns the live map rather than a copy, so a caller's changes alter this config.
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

    public boolean isPlaceImageLeft() {
        return placeImageLeft;
    }
}
