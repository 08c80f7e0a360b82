/*
 * Declares a single GET call that fetches a VideoModel, with the item id placed into the request
 * path.
 */
package news.readerapp.data.video

import retrofit2.Call
import retrofit2.http.Path

interface VideoApiService {

    @retrofit2.http.GET("content/video-content/{itemId}/page-data")
    fun fetchVideoPage(@Path("itemId") itemId: String): Call<VideoModel>

}
