/*
 * Holds one notification's placement, title, message, high-priority flag and dismissed flag, and
 * can be passed between components as a Parcelable or a Serializable.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.cyratra.android.api.TBPlacement;

import java.io.Serializable;

public class NotificationItem implements Parcelable, Serializable {

    @NonNull
    private TBPlacement placement;
    @NonNull
    private String message;
    @NonNull
    private String title;
    private boolean dismissed;
    private boolean highPriority;

    /**
     * Public entry point; new items always start not dismissed.
     */
    public NotificationItem(@NonNull TBPlacement placement, @NonNull String title, @NonNull String message, boolean isHighPriority) {
        this(placement, title, message, false, isHighPriority);
    }

    /**
     * Package-private, so only code in this package can create an item that is already marked
     * dismissed.
     */
    NotificationItem(@NonNull TBPlacement placement, @NonNull String title, @NonNull String message, boolean dismissed, boolean isHighPriority) {
        this.placement = placement;
        this.dismissed = dismissed;
        this.title = title;
        this.message = message;
        this.highPriority = isHighPriority;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public TBPlacement getPlacement() {
        return placement;
    }

    @NonNull
    public String getMessage() {
         return message;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    /**
     * dismissed is the only field with a setter; the other fields are fixed after construction.
     */
    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    //region Parcelable

    protected NotificationItem(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: placement, title, message,
        // highPriority, dismissed. Changing either side alone shifts every later read.
        placement = in.readParcelable(TBPlacement.class.getClassLoader());
        title = in.readString();
        message = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        highPriority = in.readByte() != 0;
        dismissed = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(placement, flags);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeByte((byte) (highPriority ? 1 : 0));
        dest.writeByte((byte) (dismissed ? 1 : 0));
    }

    /**
     * Required by Parcelable; TBContent also uses it to rebuild its item list.
     */
    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };

    //endregion

}
