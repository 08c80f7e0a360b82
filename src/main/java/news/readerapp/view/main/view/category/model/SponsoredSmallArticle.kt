/*
 * A small sponsored article that holds a recommendation item and a thumbnail URL, returned through
 * the Article overrides. It is written to a Parcel as the item followed by the URL.
 * createFromParcel reads them in that order, so any new field has to be added to both methods in
 * the same position.
 */
package news.readerapp.view.main.view.category.model

import android.os.Parcel
import android.os.Parcelable
import com.cyratra.android.api.TBRecommendationItem

data class SponsoredSmallArticle(
    val item: TBRecommendationItem,
    val thumbnailUrl: String
) : Article() {
    override fun getRecommendationItem(): TBRecommendationItem {
        return item
    }

    override fun getThumbnail(): String = thumbnailUrl

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(item, flags)
        out.writeString(thumbnailUrl)
    }

    companion object CREATOR : Parcelable.Creator<SponsoredSmallArticle> {
        override fun createFromParcel(parcel: Parcel): SponsoredSmallArticle {
            // The item and the URL are both asserted non-null, so a missing value throws instead
            // of producing an incomplete article.
            return SponsoredSmallArticle(parcel.readParcelable<TBRecommendationItem>(SponsoredSmallArticle::class.java.classLoader)!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SponsoredSmallArticle?> {
            return arrayOfNulls(size)
        }
    }
}
