/*
 * Fetches recommendation placements in batches, caches them locally, and delivers results through
 * the main-thread executor. loadPlacements wraps the caller's PlacementCallback in a
 * PlacementListener and hands it to fetchPlacements, which builds a new ContentBatchLoader for
 * each call. On success the placements are first stored under the section keywords, then rekeyed
 * when only one came back, and only then posted to the executor. hasPlacement reads from the same
 * ContentLocalStorage, so it sees what an earlier successful load stored.
 */
package news.readerapp.placement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyratra.android.api.TBPlacement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.readerapp.data.config.model.ConfigProvider;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.content.batch.ContentBatchLoader;
import news.readerapp.content.api.RecommendationApi;
import news.readerapp.content.storage.ContentLocalStorage;

public class PlacementLoader {

    private MainThreadExecutor executor;
    private ContentLocalStorage placementRepository;
    private RecommendationApi placementStore;
    /**
     * Source of the placement config, read on every fetch for the batch loader's settings and
     * cache expiry, and by hasPlacement to resolve category names.
     */
    private ConfigProvider taboolaConfig;

    public PlacementLoader(@NonNull MainThreadExecutor mainThreadExecutor,
                           @NonNull ContentLocalStorage placementRepository,
                           @NonNull RecommendationApi placementStore,
                           @NonNull ConfigProvider taboolaConfig) {

        this.executor = mainThreadExecutor;
        this.placementRepository = placementRepository;
        this.placementStore = placementStore;
        this.taboolaConfig = taboolaConfig;
    }

    private void fetchPlacements(final List<String> placementNames, String hotKeywords, int batchSize, boolean isNormalizeEnabled, final PlacementListener listener) {
        // A fresh batch loader is built per request, so no loader state carries over between
        // calls; cache expiry is read from the current placement config each time.
        new ContentBatchLoader(placementRepository, placementStore, taboolaConfig.getPlacementConfig(), isNormalizeEnabled)
                .getNewContent(
                        hotKeywords, placementNames, batchSize,
                        taboolaConfig.getPlacementConfig().getCacheExpirationTimeMs(),
                        new PlacementListener() {
                            @Override
                            public void onSuccess(Map<String, TBPlacement> placements, long batchSize) {
                                // Stored under the section they were read under.
                                storePlacements(placements, hotKeywords);

                                Map<String, TBPlacement> resultMap = new HashMap<>();
                                // A lone result goes through keepPlacement under the first
                                // requested name, so placementNames must be non-empty here or
                                // get(0) throws; with several results the map is passed on as it
                                // is.
                                if (placements.size() == 1) {
                                    resultMap.putAll(RecommendationUtils.keepPlacement(placements, placementNames.get(0)));
                                } else {
                                    resultMap.putAll(placements);
                                }

                                // Both outcomes are handed to the executor rather than calling the
                                // listener on the batch loader's callback thread; storing happens
                                // before this post.
                                executor.execute(() -> listener.onSuccess(resultMap, batchSize));
                            }

                            @Override
                            public void onError(Throwable t) {
                                executor.execute(() -> listener.onError(t));
                            }
                        }
                );
    }

    private void storePlacements(Map<String, TBPlacement> newPlacements, String lastUsedPlacement) {
        HashMap<String, TBPlacement> placements = new HashMap<>();

        for (Map.Entry<String, TBPlacement> entry : newPlacements.entrySet()) {
            // Keys are saved without their batch suffix, e.g. "home 7" with batch id 7 is stored
            // as "home".
            placements.put(RecommendationUtils.stripBatchSuffix(entry.getValue(), entry.getKey()), entry.getValue());
        }
        placementRepository.setLastUsedRecommendation(placements, lastUsedPlacement);
    }


    public interface PlacementListener {

        void onSuccess(Map<String, TBPlacement> placements, long batchSize);

        void onError(Throwable t);
    }

    public interface PlacementCallback {

        void onContentFetched(Map<String, TBPlacement> placements, long batchSize);

        void onContentFailed(Throwable t);
    }


    public void loadPlacements(final List<String> placementNames, String hotKeywords, final int batchSize, final boolean isNormalizeEnabled, final PlacementCallback listener) {

        fetchPlacements(placementNames, hotKeywords, batchSize,
                isNormalizeEnabled, new PlacementListener() {
                    @Override
                    public void onSuccess(Map<String, TBPlacement> placements, long batchSize) {
                        listener.onContentFetched(placements, batchSize);
                    }

                    @Override
                    public void onError(Throwable t) {
                        listener.onContentFailed(t);
                    }
                });
    }

    /**
     * Reports whether a stored placement exists, looking it up by the config's categorized name
     * and falling back to hotKeywords when that name is empty or null.
     */
    public boolean hasPlacement(final String hotKeywords, final String placementName) {

        String placementNameNormalized = taboolaConfig.getPlacementConfig().getCategorizedPlacementName(placementName, hotKeywords);

        TBPlacement placement = placementRepository.getLastUsedPlacement(
                !TextUtils.isEmpty(placementNameNormalized) ? placementNameNormalized : hotKeywords, hotKeywords);

        return placement != null;
    }

}
