/*
 * Wraps the recommendation SDK publisher API to request the next batch for one or several
 * placements. Results arrive asynchronously through the given callback.
 */
package news.readerapp.content.api;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPublisherApi;
import com.cyratra.android.api.TBRecommendationRequestCallback;

import java.util.List;

/**
 * RecommendationApi is responsible for talking to taboola sdk.
 *
 * Calling taboola sdk is an asynchronous operation.
 */

public class RecommendationApi {
    private TBPublisherApi api;

    public RecommendationApi(TBPublisherApi api) {
        this.api = api;
    }

    public void fetchBatch(List<TBPlacement> placements, int numOfBatches,
                           final TBRecommendationRequestCallback callback) {

        // A single placement uses the per-placement call, which takes numOfBatches. Any other
        // size, including an empty list, is sent as an array through the multi-placement call.
        if (placements.size() == 1) {
            api.getNextBatchForPlacement(placements.get(0), numOfBatches, callback);
        } else {
            TBPlacement[] tbPlacements = new TBPlacement[placements.size()];
            tbPlacements = placements.toArray(tbPlacements);
            api.getNextBatchForPlacements(callback, tbPlacements);
        }
    }

}
