/*
 * Bundles the notification items to show with an optional read-more item, and carries them between
 * components as a Parcelable or Serializable.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationItem;

import java.io.Serializable;
import java.util.ArrayList;

public final class TBContent implements Serializable, Parcelable {
    @NonNull
    private final ArrayList<NotificationItem> items;
    @Nullable
    private ReadMoreNotificationItem readMoreItem;

    /**
     * The given list is stored as is, and getItems returns that same instance, so changes made by
     * the caller show up here.
     */
    public TBContent(@NonNull ArrayList<NotificationItem> items, @Nullable ReadMoreNotificationItem readMoreItem) {
        this.items = items;
        this.readMoreItem = readMoreItem;
    }

    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public ArrayList<NotificationItem> getItems() {
        return items;
    }

    /**
     * Builds a new list on each call, one placement per item in item order; no items gives an
     * empty list.
     */
    @NonNull
    public ArrayList<TBPlacement> getPlacements() {
        ArrayList<TBPlacement> placements = new ArrayList<>();

        for (NotificationItem item : items) {
            placements.add(item.getPlacement());
        }

        return placements;
    }

    @Nullable
    public ReadMoreNotificationItem getReadMoreItem() {
        return readMoreItem;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    //region Parcelable

    private TBContent(Parcel in) {
        // createTypedArrayList yields null when a null list was written, so an empty list is
        // substituted to keep items non-null.
        ArrayList<NotificationItem> tempItems = in.createTypedArrayList(NotificationItem.CREATOR);
        items = tempItems == null ? new ArrayList<>() : tempItems;
        // Read after the items, matching writeToParcel's order; a null read-more item round-trips
        // as null.
        readMoreItem = in.readParcelable(ReadMoreNotificationItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeParcelable(readMoreItem, flags);
    }

    public static final Creator<TBContent> CREATOR = new Creator<TBContent>() {
        @Override
        public TBContent createFromParcel(Parcel in) {
            return new TBContent(in);
        }

        @Override
        public TBContent[] newArray(int size) {
            return new TBContent[size];
        }
    };

    //endregion
}
