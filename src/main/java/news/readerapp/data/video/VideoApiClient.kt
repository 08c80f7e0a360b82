/*
 * Builds the video API service on first use: reading videoApiService creates Retrofit, which in
 * turn creates the HTTP client and a Gson that has the AvailableVideoSizes adapter. Each of these
 * is built once for each VideoApiClient instance.
 */
package news.readerapp.data.video

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class VideoApiClient {
    private val gson : Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(AvailableVideoSizes::class.java, AvailableVideoSizes.VideoSizeAdapter())
            .create()
    }

    private val okHttpClient : OkHttpClient by lazy { OkHttpClient.Builder().build() }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder().apply {
            baseUrl(standin.Endpoints.resolve("https://video-api.example/"))
            client(okHttpClient)
            addConverterFactory(GsonConverterFactory.create(gson))
        }.build()
    }

    val videoApiService: VideoApiService by lazy {
        retrofit.create(VideoApiService::class.java)
    }
}
