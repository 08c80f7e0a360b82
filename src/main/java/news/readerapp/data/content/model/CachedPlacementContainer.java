/*
 * Pairs a TBPlacement with the time it was cached and makes the pair Parcelable. The Parcel
 * constructor must read fields in the order writeToParcel writes them: the long first, then the
 * placement.
 */
package news.readerapp.data.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyratra.android.api.TBPlacement;

public class CachedPlacementContainer implements Parcelable {
    public static final Creator<CachedPlacementContainer> CREATOR = new Creator<CachedPlacementContainer>() {
        @Override
        public CachedPlacementContainer createFromParcel(Parcel in) {
            return new CachedPlacementContainer(in);
        }

        @Override
        public CachedPlacementContainer[] newArray(int size) {
            return new CachedPlacementContainer[size];
        }
    };

    private long cachedAt;
    private TBPlacement placement;

    public CachedPlacementContainer(long cachedAt, TBPlacement placement) {
        this.cachedAt = cachedAt;
        this.placement = placement;
    }

    public long getCachedAt() {
        return cachedAt;
    }

    public TBPlacement getPlacement() {
        return placement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cachedAt);
        // Parcel writes the placement's class name and then delegates to its own writeToParcel
        // with these flags.
        dest.writeParcelable(this.placement, flags);
    }

    protected CachedPlacementContainer(Parcel in) {
        this.cachedAt = in.readLong();
        // The TBPlacement class loader lets Parcel find the class when it rebuilds the object. A
        // placement written as null reads back as null.
        this.placement = in.readParcelable(TBPlacement.class.getClassLoader());
    }
}
