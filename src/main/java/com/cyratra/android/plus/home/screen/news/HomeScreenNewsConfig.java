/*
 * Holds the home-screen news settings, parsed from remote JSON by Gson field names and carried
 * between components as a Parcelable. Field defaults apply when the JSON omits a key. The getters
 * clamp or null-guard the values that the manager, refresh job and retry receiver read. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.cyratra.android.plus.home.screen.news;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ArticleItem;
import com.cyratra.android.plus.notifications.scheduled.time_window.AllowedTimeWindows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeScreenNewsConfig extends ArticleItem implements Parcelable {

    @SerializedName("refreshIntervalMs")
    private long refreshIntervalMs = 15 * 60 * 1000L;
    @SerializedName("placementToOpen")
    private @NonNull
    @Size(min = 0L)
    String placementToOpen = "";
    @SerializedName("urlToOpen")
    private @NonNull
    @Size(min = 0L)
    String urlToOpen = "";
    @SerializedName("minIntervalBetweenRenderMs")
    private long minIntervalBetweenRenderMs = 20 * 60 * 1000L;
    @SerializedName("maxTriggerCountPerDay")
    private int maxTriggerCountPerDay = 1;
    @SerializedName("allowedTimeWindows")
    private @NonNull @Size(min = 0L)
    List<AllowedTimeWindows> allowedTimeWindows = new ArrayList<>();
    @SerializedName("isHomeScreenFeatureEnabled")
    private boolean isHomeScreenFeatureEnabled;

    /**
     * Order matches writeToParcel field by field; reading out of order would shift every following
     * value.
     */
    protected HomeScreenNewsConfig(Parcel in) {
        refreshIntervalMs = in.readLong();
        placementToOpen = in.readString();
        urlToOpen = in.readString();
        minIntervalBetweenRenderMs = in.readLong();
        maxTriggerCountPerDay = in.readInt();
        isHomeScreenFeatureEnabled = in.readByte() != 0;
        allowedTimeWindows = in.createTypedArrayList(AllowedTimeWindows.CREATOR);

        // A parcel that holds a null list yields null here, so the field keeps its non-null
        // contract.
        if (allowedTimeWindows == null) {
            allowedTimeWindows = new ArrayList<>();
        }
    }

    public static final Creator<HomeScreenNewsConfig> CREATOR = new Creator<HomeScreenNewsConfig>() {
        @Override
        public HomeScreenNewsConfig createFromParcel(Parcel in) {
            return new HomeScreenNewsConfig(in);
        }

        @Override
        public HomeScreenNewsConfig[] newArray(int size) {
            return new HomeScreenNewsConfig[size];
        }
    };

    /**
     * Names of the JSON keys the config must carry; placementToOpen and urlToOpen are not among
     * them, so they may fall back to empty strings.
     */
    public static ArrayList<String> getRequiredFields() {
        return new ArrayList<>(Arrays.asList("isHomeScreenFeatureEnabled",
                "refreshIntervalMs",
                "minIntervalBetweenRenderMs",
                "maxTriggerCountPerDay",
                "allowedTimeWindows"
        ));
    }

    public @NonNull
    @Size(min = 0L)
    List<AllowedTimeWindows> getAllowedTimeWindows() {
        return allowedTimeWindows;
    }

    public long getMinIntervalBetweenRenderMs() {
        return minIntervalBetweenRenderMs;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public int getMaxTriggerCountPerDay() {
        // A configured 0 or -5 returns 1.
        return Math.max(maxTriggerCountPerDay, 1);
    }

    public @NonNull
    @Size(min = 0L)
    String getPlacementToOpen() {
        // Null can arrive from a JSON null or an unparcelled null string, so the empty string is
        // returned instead.
        return placementToOpen != null ? placementToOpen : "";
    }

    public @NonNull
    @Size(min = 0L)
    String getUrlToOpen() {
        return urlToOpen != null ? urlToOpen : "";
    }

    public boolean isHomeScreenFeatureEnabled() {
        return isHomeScreenFeatureEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(refreshIntervalMs);
        dest.writeString(placementToOpen);
        dest.writeString(urlToOpen);
        dest.writeLong(minIntervalBetweenRenderMs);
        dest.writeInt(maxTriggerCountPerDay);
        dest.writeByte((byte) (isHomeScreenFeatureEnabled ? 1 : 0));
        dest.writeTypedList(allowedTimeWindows);
    }
}
