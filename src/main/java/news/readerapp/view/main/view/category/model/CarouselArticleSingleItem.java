/*
 * Holds one carousel entry: its recommendation item plus thumbnail and logo URLs, all fixed at
 * construction. getThumbnail overrides the base so that shared card code sees this thumbnail, and
 * the short accessors return the same fields. The entry is parcelled as the item followed by the
 * two strings.
 */
package news.readerapp.view.main.view.category.model;

import android.os.Parcel;

import com.cyratra.android.api.TBRecommendationItem;

/**
 * One article of a carousel card: the item, its thumbnail and its publisher's logo, read by the
 * carousel item holder as m(), o() and l().
 */
public class CarouselArticleSingleItem extends Article {

    public static final Creator<CarouselArticleSingleItem> CREATOR = new Creator<CarouselArticleSingleItem>() {
        @Override
        public CarouselArticleSingleItem createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: item, thumbnail, logo. Java evaluates the
            // arguments left to right, so each readString lands in the matching parameter.
            return new CarouselArticleSingleItem(in.readParcelable(CarouselArticleSingleItem.class.getClassLoader()),
                    in.readString(), in.readString());
        }

        @Override
        public CarouselArticleSingleItem[] newArray(int size) {
            return new CarouselArticleSingleItem[size];
        }
    };

    private final TBRecommendationItem item;
    private final String thumbnailUrl;
    private final String brandingUrl;

    public CarouselArticleSingleItem(TBRecommendationItem item, String thumbnailUrl, String brandingUrl) {
        this.item = item;
        this.thumbnailUrl = thumbnailUrl;
        this.brandingUrl = brandingUrl;
    }

    @Override
    public TBRecommendationItem getRecommendationItem() {
        return item;
    }

    @Override
    public String getThumbnail() {
        return thumbnailUrl;
    }

    /** The recommendation item. */
    public TBRecommendationItem m() {
        return item;
    }

    /** The thumbnail URL. */
    public String o() {
        return thumbnailUrl;
    }

    /** The publisher's logo URL. */
    public String l() {
        return brandingUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change here must be mirrored in CREATOR, which reads the three values back in
        // exactly this order.
        dest.writeParcelable(item, flags);
        dest.writeString(thumbnailUrl);
        dest.writeString(brandingUrl);
    }
}
