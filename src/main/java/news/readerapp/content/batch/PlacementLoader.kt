/*
 * Serves later batches of placements that were fetched before. For each request it reads the last
 * used placement from local storage and looks for the cached entry of the next batch id. Cache
 * hits are collected in one map, and the misses are fetched remotely in a single call. The merged
 * map then goes to the callback together with the oldest cache or fetch time. cacheTime is a field
 * that no call resets, so on a reused instance it carries over from earlier loads.
 */
package news.readerapp.content.batch

import androidx.annotation.WorkerThread
import com.cyratra.android.api.TBPlacement
import com.cyratra.android.api.TBRecommendationRequestCallback
import com.cyratra.android.api.TBRecommendationsResponse
import news.readerapp.content.api.RemoteContentSource
import news.readerapp.content.storage.ContentLocalStorage
import news.readerapp.data.config.model.PlacementConfig
import news.readerapp.data.content.model.RequestModel

class PlacementLoader
(private val localStorage: ContentLocalStorage,
 private val remoteSource: RemoteContentSource,
 contentConfig: PlacementConfig,
 private val categoryName: String) {

    private var cacheTime = Long.MAX_VALUE

    interface LoadCallback {
        fun onPlacementsLoaded(placements: Map<String, TBPlacement>, cacheTime: Long)
        fun onError(throwable: Throwable)
        fun onFirstTimePlacement(requestModel: RequestModel)
    }

    /**
     * loader for simple placements, 1 to many
     */
    @WorkerThread
    fun loadPlacements(placementsToLoad: List<RequestModel>,
                       clearCache: Boolean,
                       startTime:Long,
                       parentStoryPlacement: String, callback: LoadCallback) {
        val finalContent = HashMap<String, TBPlacement>()
        //placements that are not cached and must be fetched
        val placementsToGet = ArrayList<TBPlacement>()
        for (rq in placementsToLoad) {
            val tbPlacement = localStorage.getLastUsedPlacement(rq.placementName, categoryName) //get last fetched batch id
            // This ends the whole load early: hits collected for earlier requests are dropped, and
            // nothing is fetched.
            if (tbPlacement == null) {
                if (categoryName.startsWith("flat_stories", true)) {
                    callback.onFirstTimePlacement(rq)
                    return
                } else {
                    callback.onError(Throwable("placement wasn't fetch before"))
                    return
                }
            }
            // For example, a last used batchId of 3 looks up the cache name "<placementName> 4".
            val batchId = tbPlacement.batchId + 1
            val cacheName = "${rq.placementName} $batchId"
            val content = localStorage.getCachedPlacement(cacheName, System.currentTimeMillis() - startTime, categoryName)
            if (content != null) {
                // Keeps the oldest cachedAt among the hits.
                cacheTime = minOf(cacheTime, content.cachedAt)
                if (content.placement != null) {
                    finalContent[cacheName] = content.placement!!
                }
            } else {
                // The last used placement itself is what gets passed to the remote fetch.
                placementsToGet.add(tbPlacement)
            }
        }
        //if no  placementsToGet , use all from cache
        if (placementsToGet.isEmpty()) {
            // Only reached when every request was a cache hit. An empty request list also ends
            // here, with an empty map.
            callback.onPlacementsLoaded(finalContent, cacheTime)
            return
        }
        remoteSource.fetchRecommendations(placementsToGet, 10, object : TBRecommendationRequestCallback {
            override fun onRecommendationsFetched(response: TBRecommendationsResponse) {
                val fetchedAt = System.currentTimeMillis()
                // Lowers cacheTime to the fetch time only if no earlier hit was older.
                cacheTime = if (fetchedAt < cacheTime) fetchedAt else cacheTime
                val map = response.placementsMap
                finalContent.putAll(map)
                localStorage.cacheContent(map, categoryName)
                // finalContent is passed on, so cached hits collected earlier reach the callback
                // together with the fetched placements.
                callback.onPlacementsLoaded(finalContent, cacheTime)
            }

            override fun onRecommendationsFailed(t: Throwable) {
                callback.onError(t)
            }
        })
    }
}
