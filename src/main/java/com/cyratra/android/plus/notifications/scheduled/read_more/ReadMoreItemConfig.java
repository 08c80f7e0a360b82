/*
 * Holds a per-item read more switch and a placement name. Gson fills them from JSON and the object
 * is passed between components as a Parcelable; if the JSON leaves out a key, the field keeps its
 * default of false or an empty name.
 */
package com.cyratra.android.plus.notifications.scheduled.read_more;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Read more notification configuration item
 */
public class ReadMoreItemConfig implements Parcelable {
    @SerializedName("isReadMoreFeatureEnabled")
    private Boolean readMoreFeatureEnabled = false;
    @SerializedName("placementName")
    private String placementName = "";

    public ReadMoreItemConfig() {}

    /**
     * Returns the JSON keys from the two fields' SerializedName annotations, in a new list on each
     * call, so callers may change it.
     */
    public static ArrayList<String> getFieldNames() {
        return new ArrayList<>(Arrays.asList("isReadMoreFeatureEnabled", "placementName"));
    }

    public String getPlacementName() {
        return placementName;
    }

    public Boolean isEnabled() {
        return readMoreFeatureEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the type, so a null Boolean is written and read back as null; the order
        // here must match the Parcel constructor.
        dest.writeValue(this.readMoreFeatureEnabled);
        dest.writeString(this.placementName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ReadMoreItemConfig(Parcel in) {
        this.readMoreFeatureEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.placementName = in.readString();
    }

    public static final Parcelable.Creator<ReadMoreItemConfig> CREATOR = new Parcelable.Creator<ReadMoreItemConfig>() {
        @Override
        public ReadMoreItemConfig createFromParcel(Parcel source) {
            return new ReadMoreItemConfig(source);
        }

        @Override
        public ReadMoreItemConfig[] newArray(int size) {
            return new ReadMoreItemConfig[size];
        }
    };
}
