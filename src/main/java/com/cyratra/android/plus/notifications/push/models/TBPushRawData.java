/*
 * An immutable Parcelable holding four strings and a payload map. The strings travel as plain
 * Parcel strings and the map as one Serializable. The Parcel constructor reads them in the order
 * writeToParcel writes them and casts the map back.
 */
package com.cyratra.android.plus.notifications.push.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * A breaking push handed to the host app to render itself: the notification's texts, image and
 * url, and the push's custom data as it arrived.
 */
public class TBPushRawData implements Parcelable {

    private final String title;
    private final String description;
    private final String image;
    private final String url;
    private final HashMap<String, String> payload;

    public TBPushRawData(String title, String description, String image, String url, HashMap<String, String> payload) {
        this.title = title;
        this.description = description;
        this.image = image;
        this.url = url;
        this.payload = payload;
    }

    @SuppressWarnings("unchecked")
    private TBPushRawData(Parcel in) {
        // readSerializable returns the map written by writeToParcel, and type erasure keeps the
        // cast from checking its key and value types at run time.
        this(in.readString(), in.readString(), in.readString(), in.readString(), (HashMap<String, String>) in.readSerializable());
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

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getPayload() {
        // Returns the stored map itself, so a caller's changes show in this object.
        return payload;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes the payload's own toString, so every key and value is printed.
        return "TBPushRawData{title='" + title + "', description='" + description + "', image='" + image
                + "', url='" + url + "', payload=" + payload + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeSerializable(payload);
    }

    public static final Creator<TBPushRawData> CREATOR = new Creator<TBPushRawData>() {
        @Override
        public TBPushRawData createFromParcel(Parcel in) {
            return new TBPushRawData(in);
        }

        @Override
        public TBPushRawData[] newArray(int size) {
            return new TBPushRawData[size];
        }
    };
}
