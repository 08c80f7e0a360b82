/*
 * Loads one video recommendation as soon as it is constructed and reports the outcome through a
 * LiveData. It takes the video id from the item and answers from the cache for that id and
 * category when it can. Otherwise it fetches the video page, picks a resolution URL for the
 * connection speed measured at construction, preloads it, caches the model and prefetches the
 * thumbnail. Every emission carries either a model or a throwable, never both.
 */
package news.readerapp.data.video

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.cyratra.android.api.TBRecommendationItem
import news.readerapp.network.NetworkSpeedDetector
import news.readerapp.view.main.view.feed2.FeedItemBuilder
import news.readerapp.data.video.VideoCache.VideoCacheHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoLoader(
        val videoItem: TBRecommendationItem,
        private val category: String,
        networkManager: NetworkSpeedDetector) {

    /**
     * Set with setValue, which LiveData allows only on the main thread. The id-missing and
     * cache-hit paths set it inside the constructor, so the loader must be created on that thread.
     * Observers added later still get the last value.
     */
    val videoLiveData = MutableLiveData<VideoResponseWrapper>()

    private var videoModel: VideoModel? = null

    val connectionQuality: NetworkSpeedDetector.ConnectionSpeed = networkManager.detectSpeed()

    /**
     * Must stay below the property initializers, which run in declaration order. Moving this block
     * above them would make loadVideo see an uninitialized LiveData and connection speed.
     */
    init {
        loadVideo(videoItem, connectionQuality)
    }

    private fun loadVideo(videoItem: TBRecommendationItem, connectionQualityType: NetworkSpeedDetector.ConnectionSpeed) {
        val videoId = VideoResolutions.extractVideoId(videoItem)

        if (TextUtils.isEmpty(videoId)) {
            videoLiveData.value = VideoResponseWrapper(null, Throwable("video_id is missing"))
            return
        }

        val cachedVideoModel = VideoCacheHelper.getCachedVideo(videoId, category)
        if (cachedVideoModel != null) {
            videoLiveData.value = VideoResponseWrapper(cachedVideoModel, null)
            return
        }

        val videoService = VideoApiClient().videoApiService
        val videoPageCaller: Call<VideoModel> = videoService.fetchVideoPage(videoId)

        videoPageCaller.enqueue(object : Callback<VideoModel> {
            override fun onFailure(call: Call<VideoModel>, t: Throwable) {
                ": loadVideoContent: onFailure " + t.message
                videoLiveData.value = VideoResponseWrapper(null, t)
            }

            override fun onResponse(call: Call<VideoModel>, response: Response<VideoModel>) {
                val model = response.body()

                if (model == null || model.content.isNullOrEmpty()) {
                    videoLiveData.value = VideoResponseWrapper(null, Throwable("VideoModel is empty"))
                    return
                }

                val videoContentItem = model.content!![0] as VideoContentItem
                val videoUrl = VideoResolutions.pickResolution(videoContentItem.availableResolutions!!.videoSizes, connectionQualityType)

                VideoCacheHelper.preloadVideo(videoUrl, connectionQualityType)

                // Stamped before saving so the cached copy records when it was fetched.
                model.cachedTimestamp = System.currentTimeMillis()
                videoModel = model
                VideoCacheHelper.saveVideoModel(model, videoId, category)

                FeedItemBuilder.prefetchImage(videoContentItem.thumbnail)
                videoLiveData.value = VideoResponseWrapper(model, null)
            }
        })
    }

    data class VideoResponseWrapper(val videoModel: VideoModel?, val throwable: Throwable?)
}
