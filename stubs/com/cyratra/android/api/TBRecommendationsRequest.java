// Stand-in for the outside recommendation SDK (not served by any registry): a recommendations request.
package com.cyratra.android.api;

import java.util.ArrayList;
import java.util.List;

/** The page the recommendations are for (its URL and source type) and the placements asked for. */
public class TBRecommendationsRequest {
    private final String sourceUrl;
    private final String sourceType;
    private final List<TBPlacementRequest> placementRequests = new ArrayList<>();
    private String userUnifiedId;
    private String viewId;

    public TBRecommendationsRequest(String sourceUrl, String sourceType) {
        this.sourceUrl = sourceUrl;
        this.sourceType = sourceType;
    }

    public TBRecommendationsRequest addPlacementRequest(TBPlacementRequest placementRequest) {
        placementRequests.add(placementRequest);
        return this;
    }

    public TBRecommendationsRequest setUserUnifiedId(String userUnifiedId) {
        this.userUnifiedId = userUnifiedId;
        return this;
    }

    public TBRecommendationsRequest setViewId(String viewId) {
        this.viewId = viewId;
        return this;
    }

    String getSourceUrl() {
        return sourceUrl;
    }

    String getSourceType() {
        return sourceType;
    }

    List<TBPlacementRequest> getPlacementRequests() {
        return placementRequests;
    }
}
