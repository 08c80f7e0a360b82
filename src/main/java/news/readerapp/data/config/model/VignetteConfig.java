/*
 * Holds vignette display and caching settings parsed from JSON by the nested adapter. Fields can
 * only be written through private setters, so an instance built with new keeps zeros and null, and
 * only the adapter fills in real values. The adapter reads each key with a fallback, then adjusts
 * two values that depend on others before storing them.
 */
package news.readerapp.data.config.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

import news.readerapp.fonts.JsonUtils;

@JsonAdapter(VignetteConfig.VignetteConfigJsonAdapter.class)
public class VignetteConfig {

    private int vignetteCacheThreshold;
    private int vignetteCacheSize;
    private int clickCounterToVignetteDisplay;
    private int clickCounterToVignetteFirstDisplay;
    private String vignetteSponsoredPlacement;

    private void setClickCounterToVignetteFirstDisplay(int clickCounterToVignetteFirstDisplay){
        this.clickCounterToVignetteFirstDisplay = clickCounterToVignetteFirstDisplay;
    }

    private void setClickCounterToVignetteDisplay(int clickCounterToVignetteDisplay){
        this.clickCounterToVignetteDisplay = clickCounterToVignetteDisplay;
    }

    private void setVignetteCacheSize(int vignetteCacheSize){
        this.vignetteCacheSize = vignetteCacheSize;
    }

    private void setVignetteCacheThreshold(int vignetteCacheThreshold) {
        this.vignetteCacheThreshold = vignetteCacheThreshold;
    }

    private void setVignetteSponsoredPlacement(String vignetteSponsoredPlacement) {
        this.vignetteSponsoredPlacement = vignetteSponsoredPlacement;
    }

    public int getClickCounterToVignetteFirstDisplay() {
        return clickCounterToVignetteFirstDisplay;
    }

    public int getClickCounterToVignetteDisplay() {
        return clickCounterToVignetteDisplay;
    }

    public int getVignetteCacheSize() {
        return vignetteCacheSize;
    }

    public int getVignetteCacheThreshold() {
        return vignetteCacheThreshold;
    }

    public String getVignetteSponsoredPlacement() {
        return vignetteSponsoredPlacement;
    }

    public static class VignetteConfigJsonAdapter implements JsonDeserializer<VignetteConfig> {

        public VignetteConfigJsonAdapter(){}

        @Override
        public VignetteConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Throws if the element is not a JSON object; nothing here catches it.
            JsonObject vignetteObject = json.getAsJsonObject();
            VignetteConfig vignetteConfig = new VignetteConfig();

            // Fallbacks passed to JsonUtils: threshold 3, cache size 10, display counter 3, first
            // display 2, sponsored placement "AD-".
            int vignetteCacheThreshold = JsonUtils.getInt(vignetteObject, "vignetteCacheThreshold", 3);
            int vignetteCacheSize = JsonUtils.getInt(vignetteObject, "vignetteCacheSize",10);
            int clickCounterToVignetteDisplay = JsonUtils.getInt(vignetteObject, "clickCounterToVignetteDisplay", 3);
            int clickCounterToVignetteFirstDisplay = JsonUtils.getInt(vignetteObject, "clickCounterToVignetteFirstDisplay", 2);
            String vignetteSponsoredPlacement = JsonUtils.getString(vignetteObject, "vignetteSponsoredPlacement","AD-");

            // A zero display counter turns off vignette caching

            vignetteCacheSize = clickCounterToVignetteDisplay == 0 ? 0 : vignetteCacheSize;
            // A first-display counter of zero is raised to 1; any other value, negative ones
            // included, is kept.
            clickCounterToVignetteFirstDisplay = clickCounterToVignetteFirstDisplay == 0 ? 1 : clickCounterToVignetteFirstDisplay;

            // Example: a display counter of 0 with cache size 10 and first display 0 stores cache
            // size 0, display counter 0 and first display 1.
            vignetteConfig.setVignetteCacheThreshold(vignetteCacheThreshold);
            vignetteConfig.setVignetteCacheSize(vignetteCacheSize);
            // The display counter itself is stored unchanged, even when it is zero.
            vignetteConfig.setClickCounterToVignetteDisplay(clickCounterToVignetteDisplay);
            vignetteConfig.setClickCounterToVignetteFirstDisplay(clickCounterToVignetteFirstDisplay);
            vignetteConfig.setVignetteSponsoredPlacement(vignetteSponsoredPlacement);

            return vignetteConfig;
        }
    }
}
