/*
 * Gson fills the fields by SerializedName. Keys it lacks keep the Java defaults, so clickThreshold
 * stays -1 and the intervals stay 0.
 */
package com.cyratra.android.plus.notifications.reEngaged;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The remote config block of the re-engaged notification ({@code reEngagedNotificationConfig}).
 * A click threshold of -1 means the cap is never reached.
 */
public class ReEngagedConfig {

    @SerializedName("isReEngagedNotificationFeatureEnabled")
    private boolean isEnabled;

    @SerializedName("placementName")
    private String placementName;

    @SerializedName("clickThreshold")
    private int clickThreshold = -1;

    @SerializedName("refreshIntervalMs")
    private long refreshIntervalMs;

    @SerializedName("resetIntervalMs")
    private long resetIntervalMs;

    /**
     * The keys a config block must hold to be accepted.
     */
    public static ArrayList<String> getRequiredFields() {
        // These names must match the SerializedName values above, because ReEngagedManager rejects
        // a block that lacks any of them.
        return new ArrayList<>(Arrays.asList("isReEngagedNotificationFeatureEnabled", "placementName",
                "clickThreshold", "refreshIntervalMs", "resetIntervalMs"));
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getPlacementName() {
        return placementName;
    }

    public int getClickThreshold() {
        return clickThreshold;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public long getResetIntervalMs() {
        return resetIntervalMs;
    }
}
