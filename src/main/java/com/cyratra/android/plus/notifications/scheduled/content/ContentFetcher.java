/*
 * Requests recommendations for several categories in parallel, one request per category, and hands
 * the combined results to a FetchCallback. fetchContent resets the shared counters, builds
 * placement names for each category, optionally adds a Read More category, and starts every
 * request. Each success files its validated placements under the category key inside the lock, and
 * the callback that brings the completed count to the pending count reports onSuccess. The first
 * failure reports onError and suppresses any later success report. Because the counters live on
 * the instance, the loader creates a fresh fetcher for each load.
 */
package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.notifications.scheduled.NotificationAnalyticsManager;
import com.cyratra.android.plus.notifications.scheduled.eligibility.RecommendationValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Component used to fetch content of multiple categories using
 * TRC. When all fetching was completed or an error occurred, the caller
 * will get a {@code FetchCallback} to handle it.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class ContentFetcher {
    /**
     * Guards the result map, the counters and the failed flag, since request callbacks may arrive
     * on different threads.
     */
    private final Object lock = new Object();
    private volatile Map<String, CategoryContent> resultsByKey;
    private volatile int completedCount;
    /**
     * Set by the first failure; once true, onSuccess is not called for this fetch and further
     * errors are dropped.
     */
    private volatile boolean failed;
    /**
     * Number of successes to wait for: one per selected category, plus one when Read More is
     * requested.
     */
    private int pendingCount;
    private static final String TAG = "a";

    /**
     * Fetch recommendations.
     *
     * @param reportProvider analytics report provider
     * @param placementNames placement names to fetch.
     * @param unifiedId      user unified id
     * @param requestCb      {@link TBRecommendationRequestCallback} to invoke when recommendations fetching
     *                       is completed.
     */
    private static void fetchRecommendations(@NonNull final NotificationAnalyticsManager reportProvider,
                                             @NonNull @Size(min = 1) List<String> placementNames,
                                             @Nullable String unifiedId,
                                             @NonNull TBRecommendationRequestCallback requestCb) {

        // One request carries every placement name of a category, and each placement asks for a
        // single item.
        TBRecommendationsRequest request = new TBRecommendationsRequest("http://www.cyratra.com", "text");
        if (!TextUtils.isEmpty(unifiedId)) {
            request.setUserUnifiedId(unifiedId);
        }
        for (String placementName : placementNames) {
            request.addPlacementRequest(new TBPlacementRequest(placementName, 1).setAvailable(false));
        }
        // When the API singleton is not initialized, the callback fails synchronously, so the
        // fetcher's onError runs before fetchContent returns, and an analytics event records where
        // this happened.
        if (TaboolaApi.getInstance().isInitialized()) {
            TaboolaApi.getInstance().fetchRecommendations(request, requestCb);
        } else {
            requestCb.onRecommendationsFailed(new Throwable("TaboolaApi is not initialized"));

            reportProvider.sendApiNotInitializedEvent("GetNewNotificationContentInteractor: getContentFromTrc: before fetchRecommendations()");
        }
    }

    /**
     * Gives each category batchSize placement names, made of the label and an index counting down,
     * and indexes the category by key; with label "news" and batchSize 3 the names are "news 2",
     * "news 1", "news 0". The passed categories are modified in place, and if several share a key,
     * only the last stays in the map.
     */
    @NonNull
    private static Map<String, ContentCategory> buildCategoryMap(Collection<ContentCategory> selectedUserCategories, int batchSize) {
        Map<String, ContentCategory> map = new HashMap<>();
        for (ContentCategory category : selectedUserCategories) {
            List<String> invSlots = new ArrayList<>(batchSize);
            // Placement names are numbered in descending order
            for (int i = batchSize - 1; i >= 0; i--) {
                invSlots.add(category.getLabel() + " " + i);
            }
            category.setPlacementKeys(invSlots);
            map.put(category.getKey(), category);
        }
        return map;
    }

    /**
     * Fetch content for selected user categories
     *
     * @param reportProvider        analytics report provider
     * @param selectedUserCategories categories to fetch content for
     * @param readMorePlacementName the Read More placement key
     * @param unifiedId        taboola unified id
     * @param number           number of items to fetch for each category
     * @param callback              the {@link FetchCallback} to be invoked when fetching
     *                              is completed.
     */
    public void fetchContent(@NonNull final NotificationAnalyticsManager reportProvider,
                             @NonNull Collection<ContentCategory> selectedUserCategories,
                             @Nullable String readMorePlacementName,
                             @Nullable String unifiedId,
                             int number,
                             @NonNull final FetchCallback callback) {

        // With zero categories and no Read More, no request is made and neither callback fires;
        // the loader rejects an empty list before calling.
        pendingCount = selectedUserCategories.size();
        completedCount = 0;
        resultsByKey = new HashMap<>();
        failed = false;

        Map<String, ContentCategory> categories = new HashMap<>();
        if (readMorePlacementName != null) {
            // Each regular category fetches one extra placement, which the loader later takes out
            // of one category to pair with the Read More placement; with number 2, each category
            // gets 3 names.
            number++; // 1 for Read More
            ContentCategory rmCategory = new ContentCategory("read_more", "read_more", false);
            // The Read More category requests only the configured placement and is filed under the
            // fixed key "read_more", which the loader looks up.
            List<String> invSlots = Arrays.asList(readMorePlacementName);
            rmCategory.setPlacementKeys(invSlots);
            categories.put("read_more", rmCategory);
            pendingCount += 1; // aggregation should wait for TBPlacement of Read More
        }
        categories.putAll(buildCategoryMap(selectedUserCategories, number));

        // Key, label and sponsored flag are captured so each callback can build its
        // CategoryContent without the map.
        for (Map.Entry<String, ContentCategory> entry : categories.entrySet()) {
            final String key = entry.getKey();
            final String label = entry.getValue().getLabel();
            final boolean sponsored = entry.getValue().isSponsored();
            fetchRecommendations(reportProvider, entry.getValue().getPlacementKeys(), unifiedId,
                    new TBRecommendationRequestCallback() {
                        @Override
                        public void onRecommendationsFetched(TBRecommendationsResponse response) {
                            // Null placements and those rejected by RecommendationValidator are
                            // dropped, so a category can finish with fewer placements than
                            // requested, or none, and still count as completed.
                            List<TBPlacement> validPlacements = new ArrayList<>();
                            for (Map.Entry<String, TBPlacement> placementEntry : response.getPlacementsMap().entrySet()) {
                                if (placementEntry.getValue() != null) {
                                    if (RecommendationValidator.isValidPlacement(placementEntry.getValue(), reportProvider)) {
                                        validPlacements.add(placementEntry.getValue());
                                    }
                                }
                            }
                            // Storing and counting happen together under the lock, so only the
                            // callback that brings the count to pendingCount reports success.
                            synchronized (lock) {
                                CategoryContent result = new CategoryContent(key, label, validPlacements, sponsored);
                                resultsByKey.put(key, result);
                                completedCount++;
                                if (completedCount == pendingCount) {
                                    if (!failed) {
                                        // The shared result map itself is handed over, keyed by
                                        // category key and including "read_more" when it was
                                        // requested.
                                        callback.onSuccess(resultsByKey);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRecommendationsFailed(Throwable error) {
                            synchronized (lock) {
                                // Only the first failure reaches the caller; later successes are
                                // still filed, but onSuccess is no longer reported.
                                if (!failed) {
                                    failed = true;
                                    callback.onError(error);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * onSuccess receives the aggregated map keyed by category key; onError receives the first
     * failure.
     */
    public interface FetchCallback {
        void onSuccess(@NonNull Map<String, CategoryContent> recommendations);

        void onError(Throwable error);
    }

}
