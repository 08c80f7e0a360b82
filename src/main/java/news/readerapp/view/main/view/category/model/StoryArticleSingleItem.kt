/*
 * One story entry: a recommendation item with thumbnail, branding image, optional notification
 * object, editable description and optional publisher URL, parcelable on Android. writeToParcel
 * writes the six values in constructor order, and createFromParcel reads them back in exactly that
 * order. Adding or reordering a field means changing both methods.
 */
package news.readerapp.view.main.view.category.model

import android.os.Parcel
import android.os.Parcelable
import com.cyratra.android.api.TBRecommendationItem

data class StoryArticleSingleItem(
    val item: TBRecommendationItem,
    val thumbnailUrl: String,
    val brandingImageUrl: String,
    val storyNotificationObject: StoryNotificationObject?,
    var articleDescription: String,
    private var publisherUrl: String?
) :
    Article() {
    override fun getRecommendationItem(): TBRecommendationItem {
        return item
    }

    override fun getThumbnail(): String = thumbnailUrl

    fun getPublisherUrl(): String? = publisherUrl

    /**
     * Accepts only a non-null string, so this setter can replace the publisher URL but never clear
     * it back to null.
     */
    fun setPublisherUrl(clickUrl: String) {
        this.publisherUrl = clickUrl
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(item, flags)
        out.writeString(thumbnailUrl)
        out.writeString(brandingImageUrl)
        out.writeParcelable(storyNotificationObject, flags)
        out.writeString(articleDescription)
        out.writeString(publisherUrl)
    }

    companion object CREATOR : Parcelable.Creator<StoryArticleSingleItem> {
        override fun createFromParcel(parcel: Parcel): StoryArticleSingleItem {
            // The item and the three plain strings are asserted non-null and throw if absent. The
            // notification object and the publisher URL may come back null.
            return StoryArticleSingleItem(parcel.readParcelable<TBRecommendationItem>(StoryArticleSingleItem::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(StoryArticleSingleItem::class.java.classLoader),
                parcel.readString()!!,
                parcel.readString())
        }

        override fun newArray(size: Int): Array<StoryArticleSingleItem?> {
            return arrayOfNulls(size)
        }
    }

}
