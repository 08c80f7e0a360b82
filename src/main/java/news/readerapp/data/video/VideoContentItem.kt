/*
 * Maps one video item from JSON through Gson, including its nested resolution map under
 * videoFileMP4. Equality, hashing and text output cover all thirteen fields. VideoModel equality
 * compares these items element by element, so these rules also decide when two VideoModel objects
 * are equal.
 */
package news.readerapp.data.video

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoContentItem : Serializable {
    @SerializedName("id")
    var id: Long = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("summary")
    var summary: String? = null

    @SerializedName("contentSource")
    var contentSource: String? = null

    @SerializedName("contentSourceDisplay")
    var contentSourceDisplay: String? = null

    @SerializedName("contentSourceLogo")
    var contentSourceLogo: String? = null

    @SerializedName("contentSourceMagazine")
    var contentSourceMagazine: String? = null

    @SerializedName("categories")
    var categories: ArrayList<String>? = null

    /**
     * The JSON name categoriesEnglish is read into categoriesInEnglish.
     */
    @SerializedName("categoriesEnglish")
    var categoriesInEnglish: ArrayList<String>? = null

    @SerializedName("thumbnail")
    var thumbnail: String? = null

    @SerializedName("language")
    var language: String? = null

    @SerializedName("publishedAt")
    var publishedAt: Long = 0

    /**
     * This object is parsed by the AvailableVideoSizes adapter into a map from digits to URLs.
     */
    @SerializedName("videoFileMP4")
    var availableResolutions: AvailableVideoSizes? = null

    /**
     * Compares the thirteen fields in turn and returns false at the first one that differs.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is VideoContentItem) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (summary != other.summary) return false
        if (contentSource != other.contentSource) return false
        if (contentSourceDisplay != other.contentSourceDisplay) return false
        if (contentSourceLogo != other.contentSourceLogo) return false
        if (contentSourceMagazine != other.contentSourceMagazine) return false
        // ArrayList equality compares elements in order, so [a, b] does not equal [b, a].
        if (categories != other.categories) return false
        if (categoriesInEnglish != other.categoriesInEnglish) return false
        if (thumbnail != other.thumbnail) return false
        if (language != other.language) return false
        if (publishedAt != other.publishedAt) return false
        // AvailableVideoSizes does not override equals, so this compares references: two
        // separately parsed items with identical URLs are unequal unless both values are null.
        if (availableResolutions != other.availableResolutions) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same thirteen fields as equals, so equal items get equal hash codes. Kotlin's
        // hashCode on a nullable value returns 0 for null, so null fields do not throw here.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + summary.hashCode()
        result = 31 * result + contentSource.hashCode()
        result = 31 * result + contentSourceDisplay.hashCode()
        result = 31 * result + contentSourceLogo.hashCode()
        result = 31 * result + contentSourceMagazine.hashCode()
        result = 31 * result + categories.hashCode()
        result = 31 * result + categoriesInEnglish.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + language.hashCode()
        result = 31 * result + publishedAt.hashCode()
        result = 31 * result + availableResolutions.hashCode()
        return result
    }

    /**
     * availableResolutions prints in Object's default form, because AvailableVideoSizes has no
     * toString of its own.
     */
    override fun toString(): String {
        return "VideoContentItem(id=$id, title=$title, summary=$summary, contentSource=$contentSource, " +
                "contentSourceDisplay=$contentSourceDisplay, contentSourceLogo=$contentSourceLogo, " +
                "contentSourceMagazine=$contentSourceMagazine, categories=$categories, " +
                "categoriesInEnglish=$categoriesInEnglish, thumbnail=$thumbnail, language=$language, " +
                "publishedAt=$publishedAt, availableResolutions=$availableResolutions)"
    }
}
