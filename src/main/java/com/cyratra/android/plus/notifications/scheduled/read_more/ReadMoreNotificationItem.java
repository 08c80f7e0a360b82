/*
 * Pairs the placement for a read more notification's collapsed view with the one for its expanded
 * view, and parcels both so the pair can be passed as one object.
 */
package com.cyratra.android.plus.notifications.scheduled.read_more;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.cyratra.android.api.TBPlacement;

/**
 * Holds the collapsed and expanded placements of a read more notification.
 */
public class ReadMoreNotificationItem implements Parcelable {

    @NonNull private final TBPlacement collapsedPlacement;
    @NonNull private final TBPlacement expandedPlacement;

    @NonNull
    public TBPlacement getExpandedPlacement() {
        return expandedPlacement;
    }

    @NonNull
    public TBPlacement getCollapsedPlacement() {
        return collapsedPlacement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Collapsed is written before expanded, and the Parcel constructor reads them in the same
        // order; swapping either side would swap the two placements.
        dest.writeParcelable(this.collapsedPlacement, flags);
        dest.writeParcelable(this.expandedPlacement, flags);
    }

    /**
     * The collapsed placement comes first, matching the field order and the parcel order.
     */
    public ReadMoreNotificationItem(@NonNull final TBPlacement collapseLayoutPlacement,
                             @NonNull final TBPlacement expandedLayoutPlacement) {
        this.collapsedPlacement = collapseLayoutPlacement;
        this.expandedPlacement = expandedLayoutPlacement;
    }

    private ReadMoreNotificationItem(Parcel in) {
        // Both reads pass TBPlacement's class loader, which the Parcel uses to load the stored
        // class and find its Creator.
        collapsedPlacement = in.readParcelable(TBPlacement.class.getClassLoader());
        expandedPlacement = in.readParcelable(TBPlacement.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReadMoreNotificationItem> CREATOR = new Parcelable.Creator<ReadMoreNotificationItem>() {
        @Override
        public ReadMoreNotificationItem createFromParcel(Parcel source) {
            return new ReadMoreNotificationItem(source);
        }

        @Override
        public ReadMoreNotificationItem[] newArray(int size) {
            return new ReadMoreNotificationItem[size];
        }
    };
}
