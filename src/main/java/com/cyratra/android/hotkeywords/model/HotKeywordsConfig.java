/*
 * Gson target for the hot keywords config block: each field is bound to its JSON key by
 * @SerializedName. getRequiredFields lists the same five keys so a matcher can check a block
 * before parsing it.
 */
package com.cyratra.android.hotkeywords.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The remote config block of the hot keywords feature.
 */
public class HotKeywordsConfig {

    @SerializedName("isHotKeywordsFeatureEnabled")
    private boolean isEnabled;

    @SerializedName("apiVersion")
    private String apiVersion;

    @SerializedName("appType")
    private String appType;

    @SerializedName("language")
    private String language;

    /**
     * A primitive, so it stays 0 rather than null when the key is missing from the parsed JSON.
     */
    @SerializedName("cacheExpirationTimeMs")
    private long cacheExpirationTimeMs;

    /**
     * The keys a config block must hold to be accepted.
     */
    public static ArrayList<String> getRequiredFields() {
        // Returns a fresh list on each call, so callers may modify it. These strings must stay
        // equal to the @SerializedName values above, or matching and parsing will disagree.
        return new ArrayList<>(Arrays.asList("isHotKeywordsFeatureEnabled", "apiVersion", "appType", "language",
                "cacheExpirationTimeMs"));
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getAppType() {
        return appType;
    }

    public String getLanguage() {
        return language;
    }

    public long getCacheExpirationTimeMs() {
        return cacheExpirationTimeMs;
    }
}
