/*
 * Maps a connection speed to a ranked list of resolution keys and picks the matching URL from a
 * video's resolution map. It also pulls a video id out of a recommendation item's click URL. These
 * helpers return an empty string instead of throwing when nothing fits.
 */
package news.readerapp.data.video

import android.net.Uri
import android.text.TextUtils
import com.cyratra.android.api.TBRecommendationItem
import news.readerapp.network.NetworkSpeedDetector
import news.readerapp.network.NetworkSpeedDetector.ConnectionSpeed

class VideoResolutions {
    companion object {
        private val resolutionsByQuality = hashMapOf(
                ConnectionSpeed.GREAT to arrayOf("1080", "720", "540"),
                ConnectionSpeed.MODERATE to arrayOf("480", "360"),
                ConnectionSpeed.POOR to arrayOf("240", "144")
        )

        /**
         * Returns the URL of the first key in resolutions that the map contains, so earlier keys
         * win, or an empty string when none match.
         */
        private fun findFirstResolution(resolutions: Array<String>, videoResolutions: HashMap<String, String>): String {
            resolutions.forEach {
                if (videoResolutions.containsKey(it)) {
                    return videoResolutions[it]!!
                }
            }

            return ""
        }

        // Falls back to the resolutions of the other connection qualities when none for the given one is available
        fun pickResolution(videoResolutions: HashMap<String, String>, connectionQualityType: NetworkSpeedDetector.ConnectionSpeed): String {
            val resolutions = resolutionsByQuality[connectionQualityType]!!
            if (videoResolutions.isEmpty()) {
                return ""
            }

            val url = findFirstResolution(resolutions, videoResolutions)

            // For example, for MODERATE with only "720" available, "480" and "360" miss, so the
            // other speeds are tried in enum order and GREAT's list yields the "720" URL. Every
            // speed must have an entry in the table, or the !! throws.
            if (TextUtils.isEmpty(url)) {
                for (speed in NetworkSpeedDetector.ConnectionSpeed.values()) {
                    if (speed == connectionQualityType) {
                        continue
                    }

                    val url2 = findFirstResolution(resolutionsByQuality[speed]!!, videoResolutions)
                    if (!TextUtils.isEmpty(url2)) {
                        return url2
                    }
                }
            }

            return url
        }

        /**
         * Multiplies before dividing so integer division drops only the final fraction:
         * percentOf(50, 3) is 150 / 100 = 1.
         */
        fun percentOf(percent: Int, value: Long): Long {
            return value * percent / 100
        }

        // The video id is the last path segment of the "redir" URL inside the item's click URL
        fun extractVideoId(videoRecommendationItem: TBRecommendationItem): String {
            // Any failure, including a missing redir parameter or path segment failing its !!,
            // ends in the empty string that callers treat as no id.
            try {
                val redirUrl = videoRecommendationItem.extraDataMap["url"] as String?
                if (TextUtils.isEmpty(redirUrl)) {
                    return ""
                }

                val decodedUrl = Uri.decode(redirUrl)
                val uriWithRedir = Uri.parse(decodedUrl)
                val redir = uriWithRedir.getQueryParameter("redir")!!

                val uri = Uri.parse(redir)

                return uri.lastPathSegment!!
            } catch (e: Exception) {
                return ""
            }
        }
    }
}
