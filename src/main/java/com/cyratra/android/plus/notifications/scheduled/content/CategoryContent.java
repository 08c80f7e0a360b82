/*
 * Holds one category's fetch result: its key and label, the placements that passed validation, and
 * the sponsored flag, which the loader copies onto each notification item.
 */
package com.cyratra.android.plus.notifications.scheduled.content;

import androidx.annotation.NonNull;

import com.cyratra.android.api.TBPlacement;

import java.util.List;

/**
 * Category recommendations model. Stores information about
 * the category and its related TRC placements
 */
class CategoryContent {
    @NonNull
    private String key;
    @NonNull
    private String label;
    /**
     * The list is kept as given, so removing an entry through getPlacements changes this object;
     * the loader does this when it takes a Read More recommendation.
     */
    @NonNull
    private List<TBPlacement> placements;
    private boolean sponsored;

    CategoryContent(@NonNull String key, @NonNull String label, @NonNull List<TBPlacement> placements, boolean sponsored) {
        this.key = key;
        this.label = label;
        this.placements = placements;
        this.sponsored = sponsored;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    @NonNull
    public List<TBPlacement> getPlacements() {
        return placements;
    }

    public boolean isSponsored() {
        return sponsored;
    }
}
