// Stand-in for the outside recommendation SDK (not served by any registry): the answer to a recommendations request.
package com.cyratra.android.api;

/** Receives the answer of a recommendations request, on the main thread. */
public interface TBRecommendationRequestCallback {

    void onRecommendationsFetched(TBRecommendationsResponse response);

    /** An HTTP error, a network failure or an empty/invalid answer. */
    void onRecommendationsFailed(Throwable error);
}
