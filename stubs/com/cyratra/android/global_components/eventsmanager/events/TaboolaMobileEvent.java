// Stand-in for the outside core SDK (not served by any registry): one event reported to the tracking endpoint.
package com.cyratra.android.global_components.eventsmanager.events;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** An event type (e.g. "Generic") and its string properties. */
public class TaboolaMobileEvent {
    private final String type;
    private final Map<String, String> data;

    public TaboolaMobileEvent(String type, Map<String, String> data) {
        this.type = type;
        this.data = data != null ? new HashMap<>(data) : new HashMap<>();
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** {"type": type, "data": {properties}}. */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type).put("data", new JSONObject(data));
    }
}
