/*
 * Runs placement loads on a background executor and hands the results back on the main thread.
 * fetchContent asks a new FeedLoader for batched placements, then walks the requested placements
 * in order, skipping sponsored ones. For each one it finds the batch map holding it, stores that
 * map as the category's last used recommendations and turns it into a ResponseModel; placements
 * with no content are flagged empty in app preferences instead. fetchSingleContent uses a
 * PlacementLoader for one category and, when it reports a placement seen for the first time, feeds
 * that single request back through fetchContent.
 */
package news.readerapp.placement

import android.util.SparseArray
import androidx.core.util.valueIterator
import com.cyratra.android.api.TBPlacement
import timber.log.Timber
import news.readerapp.ReaderApplication
import news.readerapp.content.api.RemoteContentSource
import news.readerapp.content.batch.FeedLoader
import news.readerapp.content.batch.PlacementLoader
import news.readerapp.content.storage.ContentLocalStorage
import news.readerapp.data.config.model.ConfigProvider
import news.readerapp.data.content.model.RequestModel
import news.readerapp.data.content.model.ResponseModel
import com.cyratra.android.infra.utilities.BackgroundExecutor
import com.cyratra.android.infra.utilities.MainThreadExecutor
import java.util.LinkedList

/**
 * Each call creates its own loader, so no loader state is shared between calls. The only shared
 * state is the injected storage, remote source and config.
 */
class PlacementRepository(private val mainThreadExecutor: MainThreadExecutor,
                          private val workerThreadExecutor: BackgroundExecutor,
                          private val localStorage: ContentLocalStorage,
                          private val remoteSource: RemoteContentSource,
                          private val config: ConfigProvider) {

    /**
     * requestModel is a list of batches, each a list of placement requests. contentBatchCounter is
     * copied into every ResponseModel built by this call, and silentMode is passed to the
     * FeedLoader.
     */
    fun fetchContent(currentCategory: String,
                     requestModel: List<List<RequestModel>>,
                     callByUser: Boolean,
                     contentBatchCounter: Int,
                     silentMode: Boolean,
                     callback: ContentCallback) {

        // All loading and result building happens on the worker thread. Both callback methods are
        // called only through mainThreadExecutor.
        workerThreadExecutor.execute {
            FeedLoader(
                    localStorage,
                    remoteSource,
                    config.placementConfig,
                    silentMode
            )
                    .loadPlacements(

                            currentCategory,
                            requestModel,
                            callByUser,
                            config.placementConfig.cacheExpirationTimeMs,

                            object : FeedLoader.FeedCallback {

                                override fun onFeedLoaded(content: SparseArray<MutableMap<String, TBPlacement>>, placementNames: LinkedList<RequestModel>, timeCalled: Long) {

                                    // Built in placementNames order, with one entry per
                                    // non-sponsored placement that had content, so it can be
                                    // shorter than the request or empty. An empty list is still
                                    // delivered through onContentLoaded.
                                    val result = ArrayList<ResponseModel>()

                                    placementNames.forEach { placementRequestModel ->

                                        if (placementRequestModel.isSponsored) {
                                            // Sponsored requests get no ResponseModel, no local
                                            // save and no empty flag.
                                            Timber.d("onContentFetched: placementRequestModel ${placementRequestModel.placementName} " + "and videoContent = ${placementRequestModel.isSponsored}, ignoring it")
                                            return@forEach
                                        }

                                        val matchedMap = findPlacementsContaining(content, placementRequestModel.categorizedPlacementName)

                                        // The whole batch map is saved, so sibling placements
                                        // loaded in the same batch are stored too.
                                        if (!matchedMap.isNullOrEmpty()) {
                                            saveToLocalStorage(matchedMap, currentCategory)

                                            // next() requires keepPlacement to return at least one
                                            // entry; an empty map would throw
                                            // NoSuchElementException here.
                                            val placement = RecommendationUtils.keepPlacement(matchedMap, placementRequestModel.categorizedPlacementName).entries.iterator().next()

                                            val responseModel = ResponseModel(placement.value, placementRequestModel.contentType, placementRequestModel.countOfItems, contentBatchCounter, placementRequestModel.categorizedPlacementName)
                                            responseModel.fallbackPlacementName = placementRequestModel.fallbackPlacementName
                                            responseModel.videoPlacementName = placementRequestModel.videoPlacementName

                                            val videoPlacementName = placementRequestModel.relatedVideoPlacement
                                            // The related video placement is attached only when it
                                            // was delivered in the same batch map as the main
                                            // placement.
                                            if (videoPlacementName != null && matchedMap.containsKey(videoPlacementName)) {
                                                val videoPlacement = matchedMap[videoPlacementName]
                                                if (videoPlacement != null) responseModel.videoPlacement = videoPlacement
                                            }

                                            result.add(responseModel)

                                        } else {
                                            Timber.d("onContentFetched: placement content map is empty, ignoring the call")
                                            // Recorded under the categorized name, the same key
                                            // used to look the placement up.
                                            ReaderApplication.getCoreComponent().getAppPreferences().setPlacementEmpty(placementRequestModel.categorizedPlacementName, true)
                                        }
                                    }

                                    mainThreadExecutor.execute {
                                        callback.onContentLoaded(result, timeCalled)
                                    }
                                }

                                override fun onError(throwable: Throwable) {
                                    mainThreadExecutor.execute {
                                        callback.onError(throwable)
                                    }
                                }
                            }
                    )
        }
    }


    fun fetchSingleContent(categoryName: String,
                           requestModel: List<RequestModel>,
                           silentMode: Boolean,
                           uniqueKey: String,
                           callback: ContentRequestCallback) {

        workerThreadExecutor.execute {

            PlacementLoader(
                    localStorage,
                    remoteSource,
                    config.placementConfig,
                    categoryName)
                    .loadPlacements(requestModel, silentMode, config.placementConfig.cacheExpirationTimeMs, uniqueKey,

                            object : PlacementLoader.LoadCallback {

                                override fun onFirstTimePlacement(placementRequestModel: RequestModel) {
                                    val listOfPlacementRequestModel = listOf(placementRequestModel)
                                    val temp = listOf(listOfPlacementRequestModel)

                                    // Wraps the single request as one batch of one, passes
                                    // silentMode for both the callByUser and silentMode
                                    // parameters, and uses 1 as the batch counter.
                                    fetchContent(
                                            categoryName,
                                            temp,
                                            silentMode,
                                            1,
                                            silentMode,

                                            object : ContentCallback {
                                                override fun onContentLoaded(responseModel: List<ResponseModel>, requestTimeMilliSeconds: Long) {
                                                }

                                                override fun onError(throwable: Throwable) {
                                                }
                                            }
                                    )
                                }

                                override fun onError(throwable: Throwable) {
                                }

                                override fun onPlacementsLoaded(content: Map<String, TBPlacement>, requestTimeMilliSeconds: Long) {
                                }

                            }
                    )
        }
    }


    /**
     * Returns the first batch map, in SparseArray key order, that contains the name, or a new
     * empty map when none does. The caller handles an empty map the same way as no match.
     */
    private fun findPlacementsContaining(array: SparseArray<MutableMap<String, TBPlacement>>, containingPlacementName: String): Map<String, TBPlacement> {
        for (map in array.valueIterator()) {
            if (map.containsKey(containingPlacementName)) {
                return map
            }
        }

        return HashMap()
    }

    private fun saveToLocalStorage(map: Map<String, TBPlacement>, category: String) {
        val recommendationMap = HashMap<String, TBPlacement>()
        // Keys are batch names. Stripping the suffix may map two entries to one placement name, in
        // which case the later one in iteration order overwrites the earlier.
        for ((batchName, value) in map) {
            val placementName: String = RecommendationUtils.stripBatchSuffix(value, batchName)
            recommendationMap[placementName] = value
        }
        localStorage.setLastUsedRecommendation(recommendationMap, category)
    }


    interface ContentRequestCallback


    /**
     * Implemented by callers of fetchContent; both methods are invoked on the main thread.
     */
    interface ContentCallback {
        fun onContentLoaded(responseModel: List<ResponseModel>, requestTimeMilliSeconds: Long)
        fun onError(throwable: Throwable)
    }
}
