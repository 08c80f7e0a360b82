/*
 * Holds the core section of the remote configuration, filled by Gson from the JSON keys named in
 * the SerializedName annotations and passed between Android components through Parcel. Keys
 * missing from the JSON leave the field defaults in place. The parcel methods write and read the
 * seven fields in one fixed order.
 */
package com.cyratra.android.plus.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ArticleItem;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class CoreConfig extends ArticleItem implements Parcelable {

    @SerializedName("_configVersion")
    private String configVersion;

    @SerializedName("configCacheExpirationTimeMs")
    private long configCacheExpirationTimeMs = 24L * 60 * 60 * 1000L;

    @SerializedName("configRefreshJobTriggerIntervalMs")
    private long configRefreshJobTriggerIntervalMs;

    @SerializedName("kustoReportFrequency")
    private float kustoReportFrequency = 0.1F;

    @SerializedName("configVariant")
    private String configVariant;

    @SerializedName("taboolaApiKey")
    private String taboolaApiKey;

    @SerializedName("killSwitch")
    private KillSwitchConfig killSwitch;

    public CoreConfig() {
    }

    /**
     * Returns JSON key names, not Java field names (for example _configVersion), as a new mutable
     * list on each call; cache expiration and kusto frequency have defaults and are not listed.
     */
    public static ArrayList<String> getRequiredFields() {
        return new ArrayList<>(Arrays.asList("_configVersion",
                "configRefreshJobTriggerIntervalMs",
                "configVariant",
                "taboolaApiKey",
                "killSwitch"));
    }

    public long getConfigCacheExpirationTimeMs() {
        return configCacheExpirationTimeMs;
    }

    public long getConfigRefreshJobTriggerIntervalMs() {
        return configRefreshJobTriggerIntervalMs;
    }

    public String getConfigVariant() {
        return configVariant;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public KillSwitchConfig getKillSwitch() {
        return killSwitch;
    }

    public float getKustoReportFrequency() {
        return kustoReportFrequency;
    }

    public String getTaboolaApiKey() {
        return taboolaApiKey;
    }

    public static final Creator<CoreConfig> CREATOR = new Creator<CoreConfig>() {
        @Override
        public CoreConfig createFromParcel(Parcel in) {
            return new CoreConfig(in);
        }

        @Override
        public CoreConfig[] newArray(int size) {
            return new CoreConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(configVersion);
        // The parcel order here must match the read order in CoreConfig(Parcel).
        dest.writeLong(configCacheExpirationTimeMs);
        dest.writeLong(configRefreshJobTriggerIntervalMs);
        dest.writeFloat(kustoReportFrequency);
        dest.writeString(configVariant);
        dest.writeString(taboolaApiKey);
        // A null killSwitch is written as a null marker, which readParcelable turns back into
        // null.
        dest.writeParcelable(killSwitch, flags);
    }

    /**
     * Package-private and reached through CREATOR.createFromParcel; any field added here needs a
     * matching write in writeToParcel.
     */
    CoreConfig(Parcel in) {
        configVersion = in.readString();
        configCacheExpirationTimeMs = in.readLong();
        configRefreshJobTriggerIntervalMs = in.readLong();
        kustoReportFrequency = in.readFloat();
        configVariant = in.readString();
        taboolaApiKey = in.readString();
        // The KillSwitchConfig class loader is passed so the parcel can instantiate that type
        // while unmarshalling.
        killSwitch = in.readParcelable(KillSwitchConfig.class.getClassLoader());
    }
}
