package news.readerapp.content.batch

import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cyratra.android.api.TBPlacement
import java.util.LinkedList
import news.readerapp.ReaderApplication
import news.readerapp.content.api.RemoteContentSource
import news.readerapp.content.storage.ContentLocalStorage
import news.readerapp.data.config.model.AppConfig
import news.readerapp.data.config.model.PlacementConfig
import news.readerapp.data.content.model.RequestModel
import news.readerapp.data.video.VideoCache
import com.cyratra.android.infra.utilities.MainThreadExecutor

/**
 * Builds a feed of rows from cached placements, fetching the missing ones in batches and
 * rebuilding the rows once every batch has answered.
 */
class FeedLoader(private val contentLocalStorage: ContentLocalStorage,
                  private val remoteSource: RemoteContentSource,
                  private val contentConfig: PlacementConfig,
                  private val categorized: Boolean) {

    /**
     * Oldest cachedAt or fetch time seen, reported as the feed age; it is never reset between
     * loads, so it can only decrease.
     */
    private var cacheTime = Long.MAX_VALUE
    private var completedCount = 0
    private var failedCount = 0
    private lateinit var contentToDisplay: SparseArray<MutableMap<String, TBPlacement>>
    private lateinit var feedPlacementsOrder: LinkedList<RequestModel>
    /** The row index of each entry of feedPlacementsOrder. */
    private lateinit var feedPlacementRows: MutableList<Int>
    private lateinit var videoPlacements: HashMap<String, TBPlacement>
    private lateinit var finalContentMap: HashMap<String, TBPlacement>

    interface FeedCallback {
        fun onFeedLoaded(contentToDisplay: SparseArray<MutableMap<String, TBPlacement>>,
                         feedPlacementsOrder: LinkedList<RequestModel>, feedAge: Long)

        fun onError(throwable: Throwable)
    }

    fun loadPlacements(currentCategory: String,
                       placementsToLoad: List<List<RequestModel>>,
                       clearCache: Boolean,
                       startTime:Long,
                       callback: FeedCallback,
                       appConfig: AppConfig = ReaderApplication.getDataComponent().appConfigModel) {
        // The counters are reset for each load because observeResponses compares them with the
        // number of batches in this call.
        completedCount = 0
        failedCount = 0
        //content to display, keyed by row index
        contentToDisplay = SparseArray(placementsToLoad.size)
        //used to keep placements in proper order , independent of when they arrived
        feedPlacementsOrder = LinkedList()
        feedPlacementRows = ArrayList()

        //for caching, already fetched video placements
        videoPlacements = HashMap()
        //temporary map for the responses that we get from the server

        finalContentMap = HashMap()

        val mediatorLiveData = MediatorLiveData<ResponseWrapper>()
        val requestsToDo = LinkedList<List<RequestModel>>()
        var placementBatch = LinkedList<RequestModel>()
        val livedataList = LinkedList<MutableLiveData<ResponseWrapper>>()


        // read all placements from local storage
        for (i in placementsToLoad.indices) {
            val rqList = placementsToLoad[i]
            val cacheContainer = HashMap<String, TBPlacement>()
            for (rq in rqList) {
                var categorizedPlacementName = rq.placementName
                val contentType = rq.contentType
                // Only non-carousel, non-section and non-story content outside these special
                // categories gets a category-specific placement name.
                if (categorized && currentCategory != "ShowMoreCarouselItem"
                        && currentCategory != "ShowMoreSectionItem"
                        && currentCategory != "SubCategoryItem"
                        && currentCategory != "hotKeywords"
                        && currentCategory != "previewPage"
                        && contentType != "carousel"
                        && contentType != "section"
                        && contentType != "story") {
                    categorizedPlacementName = contentConfig.getCategorizedPlacementName(categorizedPlacementName, currentCategory)
                }
                rq.categorizedPlacementName = categorizedPlacementName
                if (TextUtils.isEmpty(categorizedPlacementName)) {
                    // Reports an error but does not return, so the loop keeps going and the load
                    // can still call back later.
                    callback.onError(Throwable("categorized placementName is missing"))
                }
                if (clearCache) {
                    // Runs for every request model, so the category cache and the video files are
                    // cleared again on each pass.
                    contentLocalStorage.clearCacheMatching(currentCategory)
                    //video files should be deleted also
                    VideoCache.clearCache()
                }
                val fetchAge = System.currentTimeMillis() - startTime
                val placementContainer = contentLocalStorage.getCachedPlacement(categorizedPlacementName, fetchAge,currentCategory)
                feedPlacementsOrder.add(rq)
                feedPlacementRows.add(i)
                //no content was found at all, lets put in load batch
                if (placementContainer == null) {
                    //special case for sponsored content of size 11
                    if (placementsToLoad.size == 11 && rq.isSponsored) {
                        requestsToDo.add(LinkedList(placementBatch))
                        livedataList.add(MutableLiveData())
                        placementBatch.clear()
                    }
                    //adding placement to another batch, when the current batch reaches 12
                    if (placementBatch.size == 12) {
                        requestsToDo.add(LinkedList(placementBatch))
                        livedataList.add(MutableLiveData())
                        placementBatch.clear()
                    }
                    placementBatch.add(rq)
                    //content was found, add it to display content
                } else {
                    //take the oldest cached placement as age reference
                    val cAt = placementContainer.cachedAt
                    if (cAt < cacheTime) {
                        cacheTime = cAt
                    }
                    //sponsored placements are kept to be attached later as related video placements
                    if (rq.isSponsored) {
                        // Sponsored cached placements are not shown as rows but kept so that a
                        // later row naming them as its related video can use them.
                        videoPlacements[categorizedPlacementName] = placementContainer.placement
                        //non sponsored content is just added along with possible related video placements
                    } else {
                        //adding video placement to the map
                        val relatedVideoPlacement = rq.relatedVideoPlacement
                        if (!relatedVideoPlacement.isNullOrEmpty()) {
                            // Added only when the sponsored video placement was cached in an
                            // earlier row.
                            videoPlacements[relatedVideoPlacement]?.let { cacheContainer[relatedVideoPlacement] = it }
                        }
                        cacheContainer[categorizedPlacementName] = placementContainer.placement
                        //finding where to add the item
                        contentToDisplay.put(i, cacheContainer)
                    }
                }
            }
        }

        //sometimes placement batch is not full, but i should make network calls anyway
        if (!placementBatch.isEmpty()) {
            // Sends the last, partly filled batch.
            requestsToDo.add(LinkedList(placementBatch))
            livedataList.add(MutableLiveData())
            placementBatch.clear()
        }

        if (requestsToDo.size == 0) {
            //everything was found in local storage
            callback.onFeedLoaded(contentToDisplay, feedPlacementsOrder, cacheTime)
        } else {
            //not all content was found in local storage, lets see how many batches we need to get from server
            for (i in requestsToDo.indices) {
                // Each batch gets its own LiveData, relayed into the single mediator; the index i
                // is passed to fetchFeed and comes back as requestCount.
                mediatorLiveData.addSource(livedataList[i], ResponseRelay(mediatorLiveData, livedataList))
                //request fresh content from server
                remoteSource.fetchFeed(currentCategory, requestsToDo[i], livedataList[i], appConfig.testVariant, appConfig.testName, i)
            }
            //observe responses from the server in the UI thread
            val mainThreadExecutor = MainThreadExecutor()
            // observeForever has to be called on the main thread.
            mainThreadExecutor.execute { observeResponses(mediatorLiveData, requestsToDo, callback, currentCategory) }
        }
    }

    private fun observeResponses(mediatorLiveData: MediatorLiveData<ResponseWrapper>,
                                 requestsToDo: LinkedList<List<RequestModel>>,
                                 callback: FeedCallback, currentCategory: String) {
        mediatorLiveData.observeForever(object : Observer<ResponseWrapper> {
            override fun onChanged(wrapper: ResponseWrapper) {
                val response = wrapper.response
                val throwable = wrapper.throwable
                if (response != null) {
                    finalContentMap.putAll(response.placementsMap)
                    completedCount++
                }
                if (throwable != null) {
                    completedCount++
                    failedCount++
                }
                // Acts only after every batch has either succeeded or failed; a wrapper carrying
                // both counts twice.
                if (completedCount == requestsToDo.size) {
                    // Reports an error only when all batches failed, and passes on the last
                    // failure; a partial failure still shows what arrived.
                    if (failedCount == requestsToDo.size) {
                        mediatorLiveData.removeObserver(this)
                        callback.onError(throwable!!)
                    } else {
                        // The feed counts as no older than this fetch.
                        val fetchedAt = System.currentTimeMillis()
                        if (fetchedAt < cacheTime) {
                            cacheTime = fetchedAt
                        }
                        mediatorLiveData.removeObserver(this)
                        //cache fresh content
                        contentLocalStorage.cacheContent(finalContentMap, currentCategory)
                        //show content
                        buildDisplayContent(feedPlacementsOrder, finalContentMap, callback)
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the rows in request order; a row whose placement is missing from the fetch keeps
     * any entry it got from cache.
     */
    private fun buildDisplayContent(requestModels: List<RequestModel>,
                                    finalContentMap: Map<String, TBPlacement>,
                                    callback: FeedCallback) {
        //map is used to put in contentToDisplay for non sponsored content
        var cacheContainer: MutableMap<String, TBPlacement>
        var categorizedPlacementName: String
        var videoPlacementName: String?
        for (i in requestModels.indices) {
            val requestModel = requestModels[i]
            categorizedPlacementName = requestModel.categorizedPlacementName
            videoPlacementName = requestModel.relatedVideoPlacement
            //a map that might have 1 or 2 placements
            cacheContainer = HashMap(2)
            //check if has related video first
            if (!TextUtils.isEmpty(videoPlacementName) && finalContentMap.containsKey(videoPlacementName)) {
                // Uses only videos from this fetch; a related video that was cached is not added
                // here.
                cacheContainer[videoPlacementName!!] = finalContentMap[videoPlacementName]!!
            }
            //check if it is sponsored or not
            val sponsored = requestModel.isSponsored
            //is has placement, and is not sponsored , add it to content
            if (finalContentMap.containsKey(categorizedPlacementName) && !sponsored) {
                cacheContainer[categorizedPlacementName] = finalContentMap[categorizedPlacementName]!!
                //finding where to add the item: under its row, as the cached rows are
                contentToDisplay.put(feedPlacementRows[i], cacheContainer)
            }
        }
        callback.onFeedLoaded(contentToDisplay, feedPlacementsOrder, cacheTime)
    }

    /**
     * class to bridge between the mediator and requests liveData
     */
    class ResponseRelay(private val mediatorLiveData: MediatorLiveData<ResponseWrapper>,
                        private val livedataList: LinkedList<MutableLiveData<ResponseWrapper>>) : Observer<ResponseWrapper> {
        /**
         * Forwards one batch result to the mediator and then detaches that batch's source, since
         * each batch answers once.
         */
        override fun onChanged(responseWrapper: ResponseWrapper) {
            mediatorLiveData.value = responseWrapper
            val responseProvider = livedataList[responseWrapper.requestCount]
            mediatorLiveData.removeSource(responseProvider)
            responseProvider.removeObserver(this)
        }
    }
}
