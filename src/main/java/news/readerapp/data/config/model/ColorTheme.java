/*
 * Holds five item color values read by Gson from JSON under the same key names. Each starts as an
 * empty string, so a key missing from the JSON yields "" rather than null from its getter. Values
 * stay raw strings, with no parsing or validation here.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.SerializedName;

public class ColorTheme {

    // <editor-fold defaultstate="collapsed" desc="JSON values">
    @SerializedName("titleTextColor")
    private String titleTextColor = "";

    @SerializedName("brandingTextColor")
    private String brandingTextColor = "";

    @SerializedName("timeTextColor")
    private String timeTextColor = "";

    @SerializedName("attributionTextColor")
    private String attributionTextColor = "";

    @SerializedName("itemBackgroundColor")
    private String itemBackgroundColor = "";
    // </editor-fold>

    public String getAttributionTextColor() {
        return attributionTextColor;
    }

    public String getBrandingTextColor() {
        return brandingTextColor;
    }

    public String getItemBackgroundColor() {
        return itemBackgroundColor;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }
}
