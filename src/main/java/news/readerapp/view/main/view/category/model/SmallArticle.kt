/*
 * Holds a small editorial card's item and image URLs, parcelled in the order item, thumbnail,
 * logo, with its trending state kept alongside.
 */
package news.readerapp.view.main.view.category.model

import android.os.Parcel
import android.os.Parcelable
import com.cyratra.android.api.TBRecommendationItem

/**
 * An editorial article shown as a small card: the item, its thumbnail and its publisher's logo.
 */
data class SmallArticle(
    val item: TBRecommendationItem,
    val thumbnailUrl: String,
    val brandingImageUrl: String
) : Article() {
    /**
     * These are declared in the body, so they stay out of the data class's equals, hashCode, copy
     * and toString. Two cards that differ only in trending state compare equal.
     */
    var isTrending = false
    var trendingLabel = ""
    override fun getRecommendationItem(): TBRecommendationItem = item

    override fun getThumbnail(): String = thumbnailUrl

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(item, flags)
        out.writeString(thumbnailUrl)
        out.writeString(brandingImageUrl)
    }

    companion object CREATOR : Parcelable.Creator<SmallArticle> {
        override fun createFromParcel(parcel: Parcel): SmallArticle {
            // Reads in write order; !! turns a missing value into a NullPointerException.
            return SmallArticle(parcel.readParcelable<TBRecommendationItem>(SmallArticle::class.java.classLoader)!!,
                parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SmallArticle?> = arrayOfNulls(size)
    }
}
