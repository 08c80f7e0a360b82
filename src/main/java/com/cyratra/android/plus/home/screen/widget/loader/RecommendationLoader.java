package com.cyratra.android.plus.home.screen.widget.loader;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.home.screen.widget.WidgetConfig;
import com.cyratra.android.plus.home.screen.widget.WidgetEventReporter;
import com.cyratra.android.plus.notifications.scheduled.eligibility.RecommendationValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecommendationLoader is responsible for asynchronously fetching recommendations
 * for multiple category–placement pairs and delivering the aggregated result.
 *
 * <p>This class provides a single public method {@link #fetchCategories} which sends
 * independent recommendation requests for each category-to-placement mapping extracted
 * from the {@link com.cyratra.android.plus.home.screen.widget.WidgetConfig.WidgetContentConfig}.</p>
 *
 * <h3>Key Responsibilities:</h3>
 * <ul>
 *   <li>Initiates multiple asynchronous requests (one per category).</li>
 *   <li>Accumulates valid placements into a {@code Map<String, List<TBPlacement>>}.</li>
 *   <li>Invokes the unified callback:
 *       <ul>
 *         <li>{@code onSuccess(...)} once the number of counted responses reaches the
 *             number of categories and no error was reported.</li>
 *         <li>{@code onError(...)} as soon as the first request fails.</li>
 *       </ul>
 *   </li>
 * </ul>
 *
 * <h3>Threading & Synchronization:</h3>
 * <p>Shared state is updated from callback threads under internal synchronization:
 * <ul>
 *   <li><b>lock</b>: Guards updates of the shared state from callback threads.</li>
 *   <li>Updates of {@code placementsByCategory} and {@code receivedCount} from callbacks
 *       occur within {@code synchronized(lock)}.</li>
 *   <li>The {@code completed} flag prevents more than one {@code onError} invocation.</li>
 * </ul>
 *
 * <h3>Failure Semantics:</h3>
 * <ul>
 *   <li>First error → exactly one {@code onError} callback.</li>
 *   <li>No partial success callback is issued.</li>
 *   <li>Subsequent failures after the first one are ignored.</li>
 * </ul>
 *
 * <h3>API Integration:</h3>
 * <p>Uses {@link TaboolaApi#fetchRecommendations(TBRecommendationsRequest, TBRecommendationRequestCallback)}
 * for each category request.</p>
 *
 * <h3>Lifecycle:</h3>
 * <ol>
 *   <li>Instantiate {@code RecommendationLoader}.</li>
 *   <li>Call {@link #fetchCategories(WidgetEventReporter, Map, String, String, ResultCallback)}.</li>
 *   <li>Receive callback via {@link ResultCallback#onSuccess(Map)} or {@link ResultCallback#onError(Throwable)}.</li>
 * </ol>
 */
@RequiresApi(api = 21)
public class RecommendationLoader {

    private static final String TAG = RecommendationLoader.class.getSimpleName();

    /**
     * Maps each category name to its associated list of fetched placements.
     * <p>
     * Initialized per request batch and populated under {@code lock} as individual
     * category responses complete.
     * </p>
     */
    private volatile Map<String, List<TBPlacement>> placementsByCategory;

    /**
     * Total number of category requests expected in the current batch.
     * <p>Recomputed at the start of each {@link #fetchCategories} call.</p>
     */
    private int expectedCount;

    /**
     * Number of responses received so far.
     *
     * <p>Incremented within {@code synchronized(lock)} upon each counted response.
     * When {@code receivedCount == expectedCount}, a success callback may be invoked.</p>
     */
    private int receivedCount;

    /**
     * Lock monitor for the shared state updated from callbacks:
     * {@code placementsByCategory}, {@code receivedCount}, and {@code completed}.
     */
    private final Object lock = new Object();

    /**
     * Volatile flag indicating that the batch has already failed.
     *
     * <p>Set to {@code true} by the first failure. Guards against double {@code onError}
     * invocation and suppresses {@code onSuccess} after a failure.</p>
     */
    volatile boolean completed;

    // Constructor

    /**
     * Constructs a new {@code RecommendationLoader}.
     * Each call to {@link #fetchCategories} starts a fresh batch for which state is
     * freshly initialized.
     */
    public RecommendationLoader() {
        // Intentionally empty ~ state initialized per fetchCategories invocation
    }

    /**
     * Callback interface to receive aggregated result of all category fetches.
     */
    public interface ResultCallback {
        /**
         * Called once all expected responses have been counted and no error was reported.
         *
         * @param placementsByCategory Category-to-placements map with aggregated results.
         */
        void onSuccess(Map<String, List<TBPlacement>> placementsByCategory);

        /**
         * Called when at least one category request fails (first error wins).
         *
         * @param error The throwable describing the failure reason.
         */
        void onError(Throwable error);
    }

    /**
     * Executes asynchronous recommendation requests for each provided category-placement pair.
     *
     * <p>Initializes the tracking structures (map, counters),
     * launches independent requests, synchronizes their responses, and notifies the caller
     * via the provided {@link ResultCallback}.</p>
     *
     * @param eventReporter     Reporter used for placement validation and for tracking an uninitialized API.
     * @param categoryMappings  Map of category → CategoryToPlacementItem (placement name + batch size).
     * @param userUnifiedId     Optional user identifier used by the recommendations service.
     * @param viewId            View identifier set on each request.
     * @param resultCallback    Receives the aggregated result or the first error.
     */
    public void fetchCategories(@NonNull final WidgetEventReporter eventReporter,
                                @NonNull final Map<String, WidgetConfig.WidgetContentConfig.CategoryToPlacementItem>
                                        categoryMappings,
                                @Nullable final String userUnifiedId,
                                final String viewId,
                                @NonNull final ResultCallback resultCallback) {

        // Initializing state for current batch
        this.expectedCount = categoryMappings.size();
        // Reset before any request is sent, because requestRecommendations can call the failure
        // callback synchronously when the API is not initialized, and that callback reads this
        // state.
        this.receivedCount = 0;
        // A new map per batch; a map already passed to onSuccess by an earlier batch is not
        // cleared or reused.
        this.placementsByCategory = new HashMap<>();
        // Cleared so that an error from a previous batch does not suppress success here. An empty
        // categoryMappings sends no request, so neither callback fires.
        this.completed = false;

        // One request per category. Responses may arrive in any order and on other threads, so
        // every shared update goes through lock.
        for (Map.Entry<String, WidgetConfig.WidgetContentConfig.CategoryToPlacementItem> entry : categoryMappings
                .entrySet()) {
            final String category = entry.getKey();
            final String placement = entry.getValue().getPlacementName();

            // The anonymous callback captures category, so each response is stored under the
            // category that started its request, whatever placement name the response map uses.
            requestRecommendations(eventReporter, placement, userUnifiedId,
                    entry.getValue().getItemsBatchSize(), viewId,
                    new TBRecommendationRequestCallback() {
                        @Override
                        public void onRecommendationsFetched(final TBRecommendationsResponse response) {
                            // A fresh list per response; the map entry for this category is
                            // replaced on each put, never merged.
                            final List<TBPlacement> accumulatedPlacements = new ArrayList<>();
                            // Each response is counted once, after its placements are gathered.
                            for (Map.Entry<String, TBPlacement> mapEntry : response.getPlacementsMap().entrySet()) {
                                // Ignoring empty/null placements
                                if (mapEntry.getValue() == null || mapEntry.getValue().getItems() == null ||
                                        mapEntry.getValue().getItems().isEmpty()) {
                                    continue;
                                }

                                // A placement rejected by the validator is left out of the list,
                                // but the response is still counted in the block below.
                                if (RecommendationValidator.isValidPlacement(mapEntry.getValue(), eventReporter)) {
                                    accumulatedPlacements.add(mapEntry.getValue());
                                }
                            }

                            // Safely aggregating results
                            synchronized (lock) {
                                // A category whose placements are all empty or invalid gets no
                                // entry, as readers take the first placement of each.
                                if (!accumulatedPlacements.isEmpty()) {
                                    placementsByCategory.put(category, accumulatedPlacements);
                                }
                                receivedCount++;
                                // Checking if ALL expected responses have been counted

                                if ((receivedCount == expectedCount) && !completed) {
                                    // Notifying success only once all expected responses are counted
                                    resultCallback.onSuccess(placementsByCategory);
                                }
                            }
                        }

                        // A failure does not raise receivedCount, so once any request fails the
                        // success condition can never be met for this batch.
                        @Override
                        public void onRecommendationsFailed(final Throwable error) {
                            synchronized (lock) {
                                // Checked under lock so that two concurrent failures cannot both
                                // see false; only the first reaches onError.
                                if (completed) {
                                    // A previous error was already reported
                                    return;
                                }
                                // Set before calling onError, so onSuccess is never called
                                // afterwards, even if the remaining responses complete the count.
                                completed = true;
                                // Error counts as failure immediately
                                resultCallback.onError(error);
                            }
                        }
                    });
        }
    }

    /**
     * Builds one request with a single placement and either sends it or reports failure to the
     * same callback. Failure here is synchronous and happens on the caller's thread.
     */
    public void requestRecommendations(WidgetEventReporter eventReporter, String placement,
                                       String userUnifiedId, int itemsBatchSize, String viewId,
                                       TBRecommendationRequestCallback callback) {

        // If the item batch size is invalid, default to a safe value of 5
        if (itemsBatchSize <= 0) {
            // A batch size of 0 or less becomes 5, so the placement request always asks for at
            // least one item.
            itemsBatchSize = 5;
        }

        // Create a new recommendations request for a text page
        TBRecommendationsRequest request = new TBRecommendationsRequest("http://www.publisher-site.example",
                "text");

        // If a user unified ID was passed from params, set it in the request
        if (!TextUtils.isEmpty(userUnifiedId)) {
            // Only a non-empty ID is set; null and "" leave the request without a user ID.
            request.setUserUnifiedId(userUnifiedId);
        }

        // Add a placement request using the placement name and calculated item count
        request.addPlacementRequest(
                new TBPlacementRequest(placement, itemsBatchSize)
                        .setAvailable(false));
        // The same viewId goes on every request of a batch.
        request.setViewId(viewId);

        // The initialization check runs for each request, so within one batch some requests can be
        // sent and others fail.
        if (TaboolaApi.getInstance().isInitialized()) {
            TaboolaApi.getInstance().fetchRecommendations(request, callback);
        } else {
            // The callback runs before the event is tracked. When it is the first failure, onError
            // reaches the caller before trackApiNotInitialized runs.
            callback.onRecommendationsFailed(new Throwable(
                    "TaboolaApi not initialized"
            ));
            eventReporter.trackApiNotInitialized("TaboolaApi not initialized");
        }
    }
}
