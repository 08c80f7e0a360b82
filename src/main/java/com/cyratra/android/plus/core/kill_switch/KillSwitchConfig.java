/*
 * Kill-switch settings read from the "killSwitch" JSON object and also passed as a Parcelable. A
 * key absent from the JSON keeps its field initializer: an empty device list or a default
 * FrequentCrashBlockConfig.
 */
package com.cyratra.android.plus.core.kill_switch;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Kill-switch configuration: blocked devices and the frequent crash block
 * (see {@link FrequentCrashBlockConfig}).
 */
public class KillSwitchConfig implements Parcelable
{
    @SerializedName("frequentCrashBlock")
    private FrequentCrashBlockConfig frequentCrashBlockConfig = new FrequentCrashBlockConfig();

    @SerializedName("blockedDevices")
    private List<String> blockedDevices = new ArrayList<>();

    public KillSwitchConfig()
    {
    }

    public static ArrayList<String> getRequiredFields() {
        // Only "frequentCrashBlock" must be present for CoreConfigValidator to accept the
        // killSwitch object; "blockedDevices" may be omitted. A fresh mutable list is returned on
        // each call.
        return new ArrayList<>(Collections.singletonList("frequentCrashBlock"));
    }

    /**
     * Devices that are blocked, by model name
     * @return list of device names
     */
    @NonNull
    @Size(min = 0)
    public List<String> getBlockedDevices()
    {
        // Returns the live list, not a copy. KillSwitchChecker.isDeviceNotBlocked tests the device
        // model against it with an exact, case-sensitive contains.
        return blockedDevices;
    }

    /**
     * Configuration for auto kill-switching notifications based on frequent crashes
     * @return config as provided by {@link KillSwitchConfig}
     */
    @NonNull
    public FrequentCrashBlockConfig getFrequentCrashBlockConfig()
    {
        return frequentCrashBlockConfig;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order must match the Parcel constructor: the nested config first, then the string list.
        dest.writeParcelable(this.frequentCrashBlockConfig, flags);
        dest.writeStringList(this.blockedDevices);
    }

    protected KillSwitchConfig(Parcel in)
    {
        // Passing FrequentCrashBlockConfig's class loader lets the nested Parcelable's CREATOR be
        // found when unparceling.
        this.frequentCrashBlockConfig = in.readParcelable(
            FrequentCrashBlockConfig.class.getClassLoader());
        this.blockedDevices = in.createStringArrayList();
    }

    public static final Parcelable.Creator<KillSwitchConfig> CREATOR = new Parcelable.Creator<KillSwitchConfig>()
    {
        @Override
        public KillSwitchConfig createFromParcel(Parcel source)
        {
            return new KillSwitchConfig(source);
        }

        @Override
        public KillSwitchConfig[] newArray(int size)
        {
            return new KillSwitchConfig[size];
        }
    };
}
