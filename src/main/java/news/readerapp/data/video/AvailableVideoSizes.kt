/*
 * Converts in both directions between a JSON object keyed by names such as videoFile480 and a map
 * keyed by the bare digits, such as 480. The @JsonAdapter annotation makes Gson use
 * VideoSizeAdapter for this type even where no adapter is registered. Failures are printed and
 * produce an empty map or an empty JSON object rather than an exception.
 */
package news.readerapp.data.video

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.lang.reflect.Type

@JsonAdapter(AvailableVideoSizes.VideoSizeAdapter::class)
class AvailableVideoSizes : Serializable {

    //will be setup by GSON
    var videoSizes: HashMap<String, String> = HashMap()
        private set

    class VideoSizeAdapter : JsonDeserializer<AvailableVideoSizes>,
        JsonSerializer<AvailableVideoSizes> {

        companion object {
            /**
             * Only these seven keys are read; any other field in the JSON object is ignored.
             */
            private val videoFileKeys = arrayOf(
                "videoFile144", "videoFile240", "videoFile360", "videoFile480",
                "videoFile540", "videoFile720", "videoFile1080"
            )
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): AvailableVideoSizes {
            val availableSizes = AvailableVideoSizes()
            try {
                json?.let {
                    val videoFileObject = json.asJsonObject
                    val videoSizes = HashMap<String, String>()
                    for (videoFileKey in videoFileKeys) {
                        if (videoFileObject.has(videoFileKey)) {
                            // Keeps only the digits, so videoFile720 becomes the map key 720.
                            val extractedSize = videoFileKey.filter { it.isDigit() }
                            val videoUrl = videoFileObject[videoFileKey].asString
                            videoSizes[extractedSize] = videoUrl
                        }
                    }
                    // The map is assigned only after the loop finishes, so a non-string value that
                    // throws midway leaves the result with an empty map instead of a partly filled
                    // one.
                    availableSizes.videoSizes = videoSizes
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return availableSizes
        }

        override fun serialize(
            src: AvailableVideoSizes,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            try {
                val mappedValues = HashMap<String, String>()
                for ((size, videoUrl) in src.videoSizes)
                    // Rebuilds the JSON key, for example 1080 becomes videoFile1080. A map key
                    // outside the seven known sizes is still written, but deserialize skips it on
                    // the way back.
                    mappedValues["videoFile$size"] = videoUrl
                val gson = Gson()
                // The raw Map class is passed, without its generic arguments.
                val mapType = object : TypeToken<Map<String, String>>() {}.rawType
                return gson.toJsonTree(mappedValues, mapType)
            } catch (e: Exception) {
                e.printStackTrace()
                return JsonObject()
            }
        }
    }
}
