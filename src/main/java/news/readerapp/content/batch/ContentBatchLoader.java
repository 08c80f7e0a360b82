/*
 * Builds the next batch of recommendations for a section, from cached files where they are fresh
 * and from the network otherwise. getNewContent maps each name (through PlacementConfig when
 * shouldNormalize is set) and reads its last used placement from ContentLocalStorage to find the
 * next batch id. It collects fresh cache hits and sends the rest in one request through
 * BatchFetcher and RecommendationApi. Fetched results are written back to storage and merged with
 * the hits before the listener gets them. The placements map and oldestCachedTime live on the
 * instance, so they carry over between calls on one loader.
 */
package news.readerapp.content.batch;

import androidx.annotation.WorkerThread;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsResponse;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.readerapp.data.config.model.PlacementConfig;
import news.readerapp.data.content.model.CachedPlacementContainer;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.content.storage.ContentLocalStorage;
import news.readerapp.content.api.RecommendationApi;

/**
 * This class goal is to handle the logic to load a batch of recommendations. It has to fetch the
 * recommendations from a cache and there are cases where some of them are cached and some of them are not.
 *
 */
public class ContentBatchLoader {

    private ContentLocalStorage storage;
    private RecommendationApi api;
    private PlacementConfig normalizer;
    private final boolean shouldNormalize;
    /**
     * Results keyed by cache id. Nothing here clears it, so entries from earlier calls are
     * delivered too.
     */
    private Map<String, TBPlacement> placements = new HashMap<>();
    /**
     * Earliest cachedAt among the returned results. It starts at Long.MAX_VALUE so the first hit
     * or fetch replaces it.
     */
    private long oldestCachedTime = Long.MAX_VALUE;

    public ContentBatchLoader(ContentLocalStorage storage, RecommendationApi api,
                              PlacementConfig normalizer, boolean shouldNormalize) {
        this.storage = storage;
        this.api = api;
        this.normalizer = normalizer;
        this.shouldNormalize = shouldNormalize;
    }

    @WorkerThread
    public void getNewContent(final String section, List<String> placementNames, final int numOfBatches,
                       long cacheTime, final PlacementLoader.PlacementListener listener) {
        List<String> normalizedPlacementNames = new ArrayList<>();
        for (int i = 0; i < placementNames.size(); i++) {
            String placementName = placementNames.get(i);
            if (shouldNormalize) {
                placementName = normalizer.getCategorizedPlacementName(placementName, section);
            }
            // Names that come back empty, for example from the normalizer, are dropped. If all of
            // them are dropped, the listener gets an error below.
            if (!placementName.isEmpty()) {
                normalizedPlacementNames.add(placementName);
            }
        }

        if (normalizedPlacementNames.isEmpty()) {
            listener.onError(new Throwable("No categories selected"));
            Timber.w("getNewContent: no valid categories were selected");
            return;
        }

        List<TBPlacement> placementsToFetch = new ArrayList<>();
        for (String placementName : normalizedPlacementNames) {
            final TBPlacement tbPlacement = storage.getLastUsedPlacement(placementName, section);
            // Without a last used placement there is no batch id to continue from. The whole
            // request then fails, even if other names were cache hits.
            if (tbPlacement == null) {
                Timber.e("getNextContentBatch: current category was not fetched before");
                listener.onError(new Throwable("current category was not fetched before"));
                return;
            }

            // Entries cached at or after this time count as fresh. With cacheTime 600000 and now
            // at 1000000, the bound is 400000, so an entry cached at 350000 is rejected.
            final long earliestValidTime = System.currentTimeMillis() - cacheTime;
            // The next batch is one past the last used batch id. Name "sports" with batch id 2
            // gives "sports 3", which storage strips back to "sports" for its folder.
            String cacheId = placementName + " " + (tbPlacement.getBatchId() + 1);
            final CachedPlacementContainer cachedContent = storage.getCachedPlacement(cacheId, earliestValidTime,section);
            if (cachedContent != null) {
                // This keeps the minimum of oldestCachedTime and each hit's time,
                // so the oldest cache hit decides the value.
                oldestCachedTime = Math.min(oldestCachedTime, cachedContent.getCachedAt());
                TBPlacement cachedPlacement = cachedContent.getPlacement();
                placements.put(cacheId, cachedPlacement);
            } else {
                placementsToFetch.add(tbPlacement);
            }
        }

        // All names were fresh cache hits, so the listener is answered on the calling thread and
        // no request is made.
        if (placementsToFetch.isEmpty()) {
            listener.onSuccess(placements, oldestCachedTime);
        } else {
            BatchFetcher fetcher = new BatchFetcher(api);
            fetcher.fetch(placementsToFetch, numOfBatches, new BatchFetcher.BatchCallback() {
                @Override
                public void onBatchFetched(Map<String, TBPlacement> data) {
                    // Fetched content counts as cached now. So oldestCachedTime only becomes now
                    // when no older cache hit was seen.
                    long cachedAt = System.currentTimeMillis();
                    if (cachedAt < oldestCachedTime) {
                        oldestCachedTime = cachedAt;
                    }
                    placements.putAll(data);
                    storage.cacheContent(data,section);
                    listener.onSuccess(placements, oldestCachedTime);
                }

                @Override
                public void onError(Throwable cause) {
                    // On failure the cache hits gathered above are not delivered; only the cause
                    // reaches the listener.
                    listener.onError(cause);
                }
            });
        }
    }

    /**
     * Adapts the SDK callback to BatchCallback and hands on the response's placements map. A new
     * instance is created for each fetch, so its lock only orders the callbacks of that one
     * request.
     */
    static class BatchFetcher {
        private final Object lock = new Object();

        interface BatchCallback {
            void onBatchFetched(Map<String, TBPlacement> placements);

            void onError(Throwable reason);
        }

        private RecommendationApi api;

        public BatchFetcher(RecommendationApi api) {
            this.api = api;
        }

        void fetch(List<TBPlacement> placements, int numOfBatches, final BatchCallback callback) {
            api.fetchBatch(placements, numOfBatches, new TBRecommendationRequestCallback() {
                @Override
                public void onRecommendationsFailed(Throwable cause) {
                    synchronized (lock) {
                        callback.onError(cause);
                        Timber.e(cause, "onContentFailed: %s", cause.getMessage());
                    }
                }

                @Override
                public void onRecommendationsFetched(TBRecommendationsResponse data) {
                    synchronized (lock) {
                        callback.onBatchFetched(data.getPlacementsMap());
                    }
                }
            });
        }
    }
}
