/*
 * Holds a list of video items together with the time the list was stamped. Equality, hashing and
 * toString use only cachedTimestamp and content.
 */
package news.readerapp.data.video

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoModel : Serializable {
    /**
     * getCachedVideo subtracts this from the current time to decide whether a stored copy has
     * expired.
     */
    @SerializedName("cachedTimestamp")
    var cachedTimestamp: Long = 0

    @SerializedName("content")
    var content: ArrayList<VideoContentItem>? = null

    /**
     * Left out of equals, hashCode and toString, so two models that differ only here compare
     * equal; Gson still writes it under its field name when the model is saved.
     */
    var currentPosition: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is VideoModel) return false

        if (cachedTimestamp != other.cachedTimestamp) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cachedTimestamp.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoModel(cachedTimestamp=$cachedTimestamp, content=$content)"
    }
}
