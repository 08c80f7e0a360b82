/*
 * Holds loader texts and a duration. Gson builds it only through the nested adapter, which reads
 * the "text" array and the "durationMs" key through JsonUtils and passes them to the setters.
 */
package news.readerapp.data.config.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import news.readerapp.fonts.JsonUtils;

@JsonAdapter(StoryLoaderConfig.StoryLoaderConfigJsonAdapter.class)
public class StoryLoaderConfig {

    /**
     * Empty by default; the setter replaces the whole list reference.
     */
    private ArrayList<String> texts = new ArrayList<>();
    private int durationMs = 0;

    public int getDurationMs() {
        return durationMs;
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    public static class StoryLoaderConfigJsonAdapter implements JsonDeserializer<StoryLoaderConfig> {

        public StoryLoaderConfigJsonAdapter() {
        }

        @Override
        public StoryLoaderConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Fails if the element is not a JSON object, since getAsJsonObject throws in that
            // case.
            JsonObject itemObject = json.getAsJsonObject();
            StoryLoaderConfig storyLoaderConfig = new StoryLoaderConfig();

            JsonArray textsJsonArray = JsonUtils.getJsonArray(itemObject, "text");
            ArrayList<String> texts = new ArrayList<>();
            // A null array leaves texts empty, so getTexts never returns null after parsing; each
            // element must be a primitive readable as a string.
            if(textsJsonArray != null) {
                for (JsonElement textJson : textsJsonArray) {
                    texts.add(textJson.getAsString());
                }
            }

            int durationMs = JsonUtils.getInt(itemObject, "durationMs");

            storyLoaderConfig.setTexts(texts);
            storyLoaderConfig.setDurationMs(durationMs);


            return storyLoaderConfig;
        }
    }
}
