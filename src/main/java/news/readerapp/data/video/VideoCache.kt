/*
 * Stores fetched VideoModel objects as JSON files under the app cache directory, keyed by item id
 * and category. It reads them back only while they are younger than the configured expiration
 * time. It also pre-downloads the start of a video into the player cache, sized by connection
 * speed, on a background executor. All members sit in the companion object, so callers use them
 * without an instance; clearCache removes every stored model at once.
 */
package news.readerapp.data.video

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import news.readerapp.ReaderApplication
import news.readerapp.network.NetworkSpeedDetector.ConnectionSpeed

class VideoCache {

    companion object VideoCacheHelper {
        /**
         * Subclassing the type token captures VideoModel as the generic type that toJson receives.
         */
        class VideoModelTypeToken : com.google.gson.reflect.TypeToken<VideoModel>()

        private const val VIDEO_CACHE_DIR_NAME = "video_cache"
        /**
         * Preload lengths in bytes for each connection speed: 800,000, 1,500,000 and 3,000,000.
         */
        private const val WEAK_VIDEO_PRELOAD_CHUNK_SIZE = 800_000L
        private const val MODERATE_VIDEO_PRELOAD_CHUNK_SIZE = 1_500_000L
        private const val GREAT_VIDEO_PRELOAD_CHUNK_SIZE = 3_000_000L

        /**
         * Builds a path relative to the cache directory; for example, item 42 in category sports
         * gives video_cache/42-sports, so one item is stored separately for each category.
         */
        private fun buildCacheFilePath(videoItemId: String, categoryName: String) =
            "$VIDEO_CACHE_DIR_NAME${File.separator}$videoItemId-$categoryName"

        /**
         * Used by getCachedVideo to remove an expired entry.
         */
        private fun deleteCachedVideo(context: Context, videoItemId: String, categoryName: String) {
            val cachedVideoPath = buildCacheFilePath(videoItemId, categoryName)
            val file = File(context.cacheDir, cachedVideoPath)
            if (file.exists()) file.delete()
        }

        fun saveVideoModel(videoModel: VideoModel, videoItemId: String, categoryName: String) {
            try {
                //save file to DISK
                val context = ReaderApplication.getCoreComponent().context
                val gson = GsonBuilder()
                    .registerTypeAdapter(
                        AvailableVideoSizes::class.java,
                        AvailableVideoSizes.VideoSizeAdapter()
                    )
                    .create()
                // Writes cachedTimestamp exactly as it is set on the model, because this method
                // does not stamp the time itself. A model saved with 0 shows an age equal to the
                // current epoch time on its next read, so it is treated as expired unless the
                // configured duration is larger than that.
                val jsonString = gson.toJson(videoModel, VideoModelTypeToken().type)

                val bytes = jsonString.toByteArray()
                val cachePath = buildCacheFilePath(videoItemId, categoryName)
                val file = File(context.cacheDir, cachePath)
                // Creates the video_cache directory on the first save; FileOutputStream cannot
                // create a file in a missing directory.
                file.parentFile?.mkdirs()
                // Overwrites any earlier entry for the same item and category.
                val outputStream = FileOutputStream(file)
                outputStream.write(bytes)
                outputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Deletes the whole video_cache directory and every saved VideoModel file in it.
         */
        fun clearCache() {
            val file = File(ReaderApplication.getCoreComponent().context.cacheDir, VIDEO_CACHE_DIR_NAME)
            if (file.exists()) file.deleteRecursively()
        }

        fun preloadVideo(videoUrl: String, connectionQualityType: ConnectionSpeed) {
            try {
                // the faster the connection, the more of the video start is cached ahead
                val downloadSize = when (connectionQualityType) {
                    ConnectionSpeed.POOR -> {
                        0..WEAK_VIDEO_PRELOAD_CHUNK_SIZE
                    }
                    ConnectionSpeed.MODERATE -> {
                        0..MODERATE_VIDEO_PRELOAD_CHUNK_SIZE
                    }
                    ConnectionSpeed.GREAT -> {
                        0..GREAT_VIDEO_PRELOAD_CHUNK_SIZE
                    }
                }

                // Only the range's last value is used, as a byte length counted from the start of
                // the file; for example, MODERATE requests the first 1,500,000 bytes.
                val dataSpec = DataSpec.Builder()
                    .setUri(Uri.parse(videoUrl))
                    .setLength(downloadSize.last)
                    .build()
                // The download runs on the background executor, so this method returns before any
                // bytes are cached and the catch below never sees download errors.
                ReaderApplication.getCoreComponent().backgroundExecutor
                    .execute {
                        cacheVideoData(dataSpec)
                    }
            } catch (e: Exception) {
                timber.log.Timber.e("onPreloadVideoContent: ${e.message}")
            }
        }

        private fun cacheVideoData(dataSpec: DataSpec) {
            try {
                // cache() blocks until the requested range has been read through the cache-backed
                // data source, which is why it runs off the calling thread. The two nulls pass no
                // temporary buffer and no progress listener.
                CacheWriter(
                    ReaderApplication.getCoreComponent().cacheDataSourceFactory.createDataSource(),
                    dataSpec,
                    null,
                    null
                ).cache()
            } catch (e: Exception) {
                timber.log.Timber.e("onPreloadVideoContent, CacheWriter : ${e.message}")
            }
        }

        /**
         * Returns the stored model only while it is within the configured expiration time; a
         * missing file, unreadable JSON or an expired entry gives null.
         */
        fun getCachedVideo(videoItemId: String, categoryName: String): VideoModel? {
            val appContext = ReaderApplication.getCoreComponent().context
            val validDurationMs = ReaderApplication.dataComponent.configProvider.placementConfig.cacheExpirationTimeMs
            val cachedVideoPath = buildCacheFilePath(videoItemId, categoryName)
            val videoFile = File(appContext.cacheDir, cachedVideoPath)
            if (videoFile.exists()) {
                val gson = GsonBuilder()
                    .registerTypeAdapter(
                        AvailableVideoSizes::class.java,
                        AvailableVideoSizes.VideoSizeAdapter()
                    )
                    .create()
                try {
                    val jsonReader = JsonReader(FileReader(videoFile))
                    val cachedVideo: VideoModel? = gson.fromJson(jsonReader, VideoModel::class.java)
                    jsonReader.close()
                    cachedVideo?.let {
                        // expired entries are removed from disk instead of being returned
                        val passedTime = System.currentTimeMillis() - it.cachedTimestamp
                        // For example, with a limit of 3,600,000 ms, an entry stamped 4,000,000 ms
                        // ago is deleted and null is returned.
                        if (passedTime > validDurationMs) {
                            deleteCachedVideo(
                                appContext,
                                videoItemId,
                                categoryName
                            )
                        } else {
                            return it
                        }
                    }
                } catch (e: Exception) {
                    // A read or parse error returns null without deleting the file, so the
                    // unreadable entry stays on disk until a save overwrites it or clearCache
                    // runs.
                    return null
                }
            }
            return null
        }
    }
}
