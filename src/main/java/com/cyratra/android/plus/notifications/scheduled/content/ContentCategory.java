/*
 * Describes one category to request: a key under which its results are filed, a label from which
 * placement names are built, a sponsored flag passed on to the results, and the placement names
 * the fetcher assigns.
 */
package com.cyratra.android.plus.notifications.scheduled.content;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Content category model. Stores information about
 * the category
 */
class ContentCategory {
    @NonNull
    private String key;
    @NonNull
    private String label;
    private boolean sponsored;
    /**
     * Empty until setPlacementKeys; ContentFetcher sets names such as "label 2", "label 1", "label
     * 0" before any request is sent.
     */
    private List<String> placementKeys = new ArrayList<>();

    ContentCategory(@NonNull String key, @NonNull String label, boolean sponsored) {
        this.key = key;
        this.label = label;
        this.sponsored = sponsored;
    }

    @NonNull
    String getKey() {
        return key;
    }

    @NonNull
    String getLabel() {
        return label;
    }

    public List<String> getPlacementKeys() {
        return placementKeys;
    }

    boolean isSponsored() {
        return sponsored;
    }

    void setPlacementKeys(List<String> placementKeys) {
        this.placementKeys = placementKeys;
    }
}
