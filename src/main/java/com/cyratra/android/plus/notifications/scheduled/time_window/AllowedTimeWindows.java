/*
 * Holds one daily window as start and end hour and minute strings, filled by Gson from JSON and
 * passed on as a Parcelable or a Serializable. TimeWindowChecker parses each string with
 * Integer.parseInt and reports the time as not allowed when it falls strictly inside a window or
 * when start equals end.
 */
package com.cyratra.android.plus.notifications.scheduled.time_window;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllowedTimeWindows implements Serializable, Parcelable {

    /**
     * Every field defaults to "0", so a window whose JSON gives no times has equal start and end,
     * which TimeWindowChecker treats as not allowed.
     */
    @SerializedName("startHour")
    @NonNull
    @Size(max = 2, min = 1)
    private String startHour = "0";

    @SerializedName("startMin")
    @NonNull
    @Size(max = 2, min = 1)
    private String startMin = "0";

    @SerializedName("endHour")
    @NonNull
    @Size(max = 2, min = 1)
    private String endHour = "0";

    @SerializedName("endMin")
    @NonNull
    @Size(max = 2, min = 1)
    private String endMin = "0";

    public AllowedTimeWindows() {
    }

    @NonNull
    public String getEndHour() {
        return endHour;
    }

    @NonNull
    public String getEndMin() {
        return endMin;
    }

    @NonNull
    public String getStartHour() {
        return startHour;
    }

    @NonNull
    public String getStartMin() {
        return startMin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as start hour, start minute, end hour, end minute; the Parcel
        // constructor must read them back in that same order.
        dest.writeString(this.startHour);
        dest.writeString(this.startMin);
        dest.writeString(this.endHour);
        dest.writeString(this.endMin);
    }

    protected AllowedTimeWindows(Parcel in) {
        this.startHour = in.readString();
        this.startMin = in.readString();
        this.endHour = in.readString();
        this.endMin = in.readString();
    }

    public static final Parcelable.Creator<AllowedTimeWindows> CREATOR = new Parcelable.Creator<AllowedTimeWindows>() {
        @Override
        public AllowedTimeWindows createFromParcel(Parcel source) {
            return new AllowedTimeWindows(source);
        }

        @Override
        public AllowedTimeWindows[] newArray(int size) {
            return new AllowedTimeWindows[size];
        }
    };
}
