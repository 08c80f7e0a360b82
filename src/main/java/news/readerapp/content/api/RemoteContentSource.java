/*
 * Builds recommendation requests for the recommendation SDK and delivers the results through
 * LiveData or a callback. fetchFeed turns each RequestModel into a placement request on one shared
 * request, whose source page is the base URL plus the category. It posts success or failure as a
 * ResponseWrapper tagged with the batch index. fetchRecommendations hands paging of placements
 * already shown to RecommendationApi, which shares the same publisher API.
 */
package news.readerapp.content.api;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBPublisherApi;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;

import java.util.List;

import news.readerapp.content.batch.ResponseWrapper;
import news.readerapp.data.content.model.RequestModel;

/**
 * Fetches feed content from the recommendation SDK: a batch of placements for a feed row set, or
 * the next batch of placements already shown.
 */
public class RemoteContentSource {
    private static final String SOURCE_URL = "https://newsplace.example/";
    private static final String SOURCE_TYPE = "text";

    private final TBPublisherApi publisherApi;
    private final RecommendationApi recommendationApi;

    public RemoteContentSource(@NonNull TBPublisherApi publisherApi) {
        this.publisherApi = publisherApi;
        this.recommendationApi = new RecommendationApi(publisherApi);
    }

    /**
     * Requests every placement of the batch under its categorized name and posts the answer, or
     * the failure, with the batch's index as requestCount. The source page is the category's;
     * the test variant and name label the request in the log.
     */
    public void fetchFeed(String category, List<RequestModel> requests, MutableLiveData<ResponseWrapper> result,
                          String testVariant, String testName, int requestCount) {
        // Example: category "sports" gives SOURCE_URL followed by "sports" as the source page,
        // with the type "text".
        TBRecommendationsRequest request = new TBRecommendationsRequest(SOURCE_URL + category, SOURCE_TYPE);
        for (RequestModel model : requests) {
            request.addPlacementRequest(new TBPlacementRequest(model.categorizedPlacementName, model.getCountOfItems()));
        }
        timber.log.Timber.d("fetchFeed: %s, %d placements, test %s/%s", category, requests.size(), testName, testVariant);
        publisherApi.fetchRecommendations(request, new TBRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse response) {
                // postValue can be called from any thread, so the SDK's callback thread does not
                // matter; if two batches post before the main thread runs, observers see only the
                // last one.
                result.postValue(new ResponseWrapper(response, null, requestCount));
            }

            @Override
            public void onRecommendationsFailed(Throwable error) {
                // A failure carries a null response and the error, with the same batch index, so
                // the observer knows which batch failed.
                result.postValue(new ResponseWrapper(null, error, requestCount));
            }
        });
    }

    /** The next batch of placements already shown. */
    public void fetchRecommendations(List<TBPlacement> placements, int numOfBatches, TBRecommendationRequestCallback callback) {
        // Delegates unchanged; numOfBatches is passed straight through to RecommendationApi.
        recommendationApi.fetchBatch(placements, numOfBatches, callback);
    }
}
