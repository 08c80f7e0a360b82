/*
 * Immutable request body that Gson writes as an object with "agent" and "ts"; ts is a String, so
 * the time goes out quoted.
 */
package com.cyratra.android.hotkeywords.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the hot keywords request: the device's user agent and the request time in milliseconds.
 */
public class HotTopicsRequest {

    @SerializedName("agent")
    private final String agent;

    @SerializedName("ts")
    private final String ts;

    public HotTopicsRequest(String agent, String ts) {
        this.agent = agent;
        this.ts = ts;
    }

    public String toJson() {
        // A new Gson on each call; a default Gson omits null fields, so a null agent leaves its
        // key out.
        return new Gson().toJson(this);
    }
}
