/*
 * An immutable value of six strings that round-trips through a Parcel. writeToParcel writes the
 * strings in constructor order, and the private Parcel constructor reads them back and passes them
 * to the public one. Any field may be null, because writeString and readString carry null.
 */
package com.cyratra.android.plus.notifications.push.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The content of one breaking news push, as rendered in the notification and carried in its
 * PendingIntents (so it is Parcelable).
 */
public class BreakingNotificationContent implements Parcelable {

    private final String title;
    private final String description;
    private final String image;
    private final String url;
    private final String brand;
    private final String messageId;

    public BreakingNotificationContent(String title, String description, String image, String url, String brand, String messageId) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.url = url;
        this.brand = brand;
        this.messageId = messageId;
    }

    private BreakingNotificationContent(Parcel in) {
        // Reads in the order writeToParcel writes: title, description, image, url, brand,
        // messageId. Reordering only one side swaps values.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    /** The page the notification opens when tapped. */
    public String getUrl() {
        return url;
    }

    public String getBrand() {
        return brand;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public int describeContents() {
        // 0, because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the constructor's arguments.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(brand);
        dest.writeString(messageId);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild the object from a Parcel, so it
     * must stay public and static.
     */
    public static final Creator<BreakingNotificationContent> CREATOR = new Creator<BreakingNotificationContent>() {
        @Override
        public BreakingNotificationContent createFromParcel(Parcel in) {
            return new BreakingNotificationContent(in);
        }

        @Override
        public BreakingNotificationContent[] newArray(int size) {
            return new BreakingNotificationContent[size];
        }
    };
}
