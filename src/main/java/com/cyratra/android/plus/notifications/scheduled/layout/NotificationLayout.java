package com.cyratra.android.plus.notifications.scheduled.layout;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cyratra.android.utils.Logger;

import org.json.JSONObject;

/**
 * <p><b>Note:</b> Objects of this class are immutable.</p>
 * */
abstract public class NotificationLayout {

    /**
     * The tag is used only for log output.
     */
    private static final String TAG = "a";

    /**
     * Created once per instance and used by subclasses in toJsonElement.
     */
    protected final Gson gson;

    public NotificationLayout() {
        this.gson = new Gson();
    }

    /**
     * Build a json string holding the preferred collapsed and expanded layout keys.
     *
     * @param collapsedLayoutKey the collapsed layout key
     * @param expandedLayoutKey the expanded layout key
     * @return the created json, or an empty string on failure
     */
    public String buildLayoutJson(@NonNull String collapsedLayoutKey, @NonNull String expandedLayoutKey) {
        // JSONObject.put throws a checked JSONException, so a failure is logged and an empty
        // string returned.
        try {
            JSONObject layoutProperties = new JSONObject();
            layoutProperties.put("preferredCollapsedLayout", collapsedLayoutKey);
            layoutProperties.put("preferredExpandedLayout", expandedLayoutKey);
            return layoutProperties.toString();
        } catch (Exception ex) {
            Logger.e(TAG, ex.getMessage(), ex);
        }
        return "";
    }

    /**
     * Serialize this class to JSON string
     * @return this class serialized to JSON string, or an empty string on failure
     */
    public String toJsonString() {
        // Any exception from a subclass's toJsonElement, for example an unset layout, is logged
        // and turns into an empty string.
        try {
            JsonElement obj = toJsonElement();
            return obj.toString();
        }catch (Exception ex){
            Logger.e(TAG, ex.getMessage(), ex);
        }
        return "";
    }

    /**
     * This method must be implemented by each derived class to serialize self.
     * Called by the super class when toJsonString is called.
     * @return serialized this class to JSON
     */
    @NonNull
    abstract JsonElement toJsonElement();

}
