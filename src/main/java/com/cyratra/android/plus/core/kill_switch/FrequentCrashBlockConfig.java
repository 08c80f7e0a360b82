/*
 * Holds the frequent-crash-block settings, parsed from JSON by Gson under the @SerializedName keys
 * and passed between components as a Parcelable. A key absent from the JSON leaves its field
 * initializer in place: enabled, a threshold of 5 crashes, a 24-hour counting period and a 72-hour
 * block duration.
 */
package com.cyratra.android.plus.core.kill_switch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FrequentCrashBlockConfig implements Parcelable
{
    @SerializedName("isFrequentCrashBlockEnabled")
    private boolean isFrequentCrashBlockEnabled = true;

    @SerializedName("exceptionCountThreshold")
    private long exceptionCountThreshold = 5;

    @SerializedName("exceptionCountPeriodMs")
    private long exceptionCountPeriodMs = 24 * 60 * 60 * 1000; // 24 hours

    @SerializedName("killSwitchDurationMs")
    private long killSwitchDurationMs = 72 * 60 * 60 * 1000; // 72 hours

    public FrequentCrashBlockConfig()
    {
    }

    public long getExceptionCountPeriodMs()
    {
        return exceptionCountPeriodMs;
    }

    public long getExceptionCountThreshold()
    {
        return exceptionCountThreshold;
    }

    public long getKillSwitchDurationMs()
    {
        return killSwitchDurationMs;
    }


    public boolean isFrequentCrashBlockEnabled()
    {
        return isFrequentCrashBlockEnabled;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order must match the Parcel constructor exactly: the boolean as one byte, then
        // threshold, period and duration as longs.
        dest.writeByte(this.isFrequentCrashBlockEnabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.exceptionCountThreshold);
        dest.writeLong(this.exceptionCountPeriodMs);
        dest.writeLong(this.killSwitchDurationMs);
    }

    protected FrequentCrashBlockConfig(Parcel in)
    {
        // Any nonzero byte reads back as true.
        this.isFrequentCrashBlockEnabled = in.readByte() != 0;
        this.exceptionCountThreshold = in.readLong();
        this.exceptionCountPeriodMs = in.readLong();
        this.killSwitchDurationMs = in.readLong();
    }

    public static final Parcelable.Creator<FrequentCrashBlockConfig> CREATOR = new Parcelable.Creator<FrequentCrashBlockConfig>()
    {
        @Override
        public FrequentCrashBlockConfig createFromParcel(Parcel source)
        {
            return new FrequentCrashBlockConfig(source);
        }

        @Override
        public FrequentCrashBlockConfig[] newArray(int size)
        {
            return new FrequentCrashBlockConfig[size];
        }
    };
}
