/*
 * Carries headline styling read by Gson: whether the image goes on the left, its corner radius,
 * title font family and style, and a string-keyed color scheme. When a key is absent, the field
 * keeps its default of false, 20, an empty string or an empty map.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class HeadlineStyleConfig {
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
     * Hands out the stored map itself, so edits by a caller show up here.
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
