// Stand-in for the outside recommendation SDK (not served by any registry): one placement of a recommendations request.
package com.cyratra.android.api;

/** A placement name and how many items to ask for. */
public class TBPlacementRequest {
    private final String name;
    private final int count;
    private boolean available = true;

    public TBPlacementRequest(String name, int count) {
        this.name = name;
        this.count = count;
    }

    /**
     * Whether the items count as available as soon as they arrive (the default). With false the
     * caller reports it later through {@link TBRecommendationItem#notifyAvailable()}.
     */
    public TBPlacementRequest setAvailable(boolean available) {
        this.available = available;
        return this;
    }

    String getName() {
        return name;
    }

    int getCount() {
        return count;
    }

    boolean isAvailable() {
        return available;
    }
}
