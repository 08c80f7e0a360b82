/*
 * Immutable pair giving the start index and the number of placements to show.
 */
package com.cyratra.android.plus.notifications.scheduled;

/**
 * The position of the shown content: the index of the first placement shown ("limit") and how many
 * placements are shown from it ("step"). Stored as JSON by {@link ScheduledNotificationStorage}.
 */
public class FrequencyLimit {
    private final int limit;
    private final int step;

    /**
     * Shows a single placement: new FrequencyLimit(4) starts at index 4 with step 1.
     */
    public FrequencyLimit(int limit) {
        this(limit, 1);
    }

    public FrequencyLimit(int limit, int step) {
        this.limit = limit;
        this.step = step;
    }

    public int getLimit() {
        return limit;
    }

    public int getStep() {
        return step;
    }
}
