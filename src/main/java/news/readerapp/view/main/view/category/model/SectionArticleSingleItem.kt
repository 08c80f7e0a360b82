/*
 * Wraps one recommendation item of a section card with its image URLs and a video flag. The
 * section title and link come straight from the item's extra data under "name" and "url". Video
 * cards get their player view and loader through the mutable fields after creation; only the four
 * constructor values travel through a parcel.
 */
package news.readerapp.view.main.view.category.model

import android.os.Parcel
import android.os.Parcelable
import com.cyratra.android.api.TBRecommendationItem
import news.readerapp.data.video.VideoLoader
import news.readerapp.view.main.view.category.view.hotkeywords.VideoItemView

/**
 * One article of a section card. A video item also carries its loader and its player view, which
 * are not parcelled.
 */
class SectionArticleSingleItem(
    val item: TBRecommendationItem,
    val thumbnailUrl: String,
    val brandingImageUrl: String,
    val isVideo: Boolean
) : Article() {

    var videoView: VideoItemView? = null
    var videoLoader: VideoLoader? = null
    var sponsorText: String? = null

    /** What a click on the card runs: the item's own click handling. */
    val action: TBRecommendationItem
        get() = item

    override fun getRecommendationItem(): TBRecommendationItem = item

    override fun getThumbnail(): String = thumbnailUrl

    fun getVideoItem(): VideoItemView? = videoView

    fun setVideoItemView(view: VideoItemView) {
        videoView = view
    }

    /**
     * Null when the item's extra data has no "name" key.
     */
    fun getSectionTitle(): String? = item.extraDataMap["name"]

    fun getSectionUrl(): String? = item.extraDataMap["url"]

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(item, flags)
        out.writeString(thumbnailUrl)
        out.writeString(brandingImageUrl)
        // The flag travels as an int, 1 for true and 0 for false; createFromParcel treats only 1
        // as true.
        out.writeInt(if (isVideo) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SectionArticleSingleItem> {
        override fun createFromParcel(parcel: Parcel): SectionArticleSingleItem {
            // Reads in write order. A restored item starts with no video view, loader or sponsor
            // text.
            return SectionArticleSingleItem(parcel.readParcelable<TBRecommendationItem>(SectionArticleSingleItem::class.java.classLoader)!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readInt() == 1)
        }

        override fun newArray(size: Int): Array<SectionArticleSingleItem?> = arrayOfNulls(size)
    }
}
