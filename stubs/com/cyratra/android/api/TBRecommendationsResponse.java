// Stand-in for the outside recommendation SDK (not served by any registry): the placements a request brought back.
package com.cyratra.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** The placements of an answer, keyed by name ("name" for a first batch, "name N" for batch N). */
public class TBRecommendationsResponse {
    private final Map<String, TBPlacement> placementsMap = new LinkedHashMap<>();

    TBRecommendationsResponse() {
    }

    void add(TBPlacement placement) {
        placementsMap.put(placement.getName(), placement);
    }

    public Map<String, TBPlacement> getPlacementsMap() {
        return placementsMap;
    }
}
