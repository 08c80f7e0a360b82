/*
 * Carries the content settings for scheduled notifications: how many items to load per category,
 * the category and sponsored placement mappings, a sponsored ratio, and extra API properties. Gson
 * fills the fields through their serialized names, and any field missing from the JSON keeps its
 * default. The class also travels through a Parcel, so writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NotificationContentConfig implements Parcelable {

    @SerializedName("itemsBatchSize")
    @SuppressWarnings("FieldCanBeLocal")
    private int itemsBatchSize = 1;

    @SerializedName("categoryToPlacement")
    private Map<String, String> categoryToPlacement = new HashMap<>();
    @SerializedName("sponsoredToPlacement")
    private Map<String, String> sponsoredToPlacement = new HashMap<>();

    /**
     * -1 disables sponsored selection, since the loader acts only on values above zero; for
     * example, with ratio 3 a stored counter of 2 selects a sponsored category.
     */
    @SerializedName("sponsoredRatio")
    private int sponsoredRatio = -1;

    public NotificationContentConfig() {
    }

    @SerializedName("taboolaApiExtraProperties")
    @SuppressWarnings("FieldCanBeLocal")
    private Map<String, String> taboolaApiExtraProperties = new HashMap<>();

    /**
     * JSON keys a config must contain; a new list is built on each call, so callers may modify it.
     */
    public static ArrayList<String> getRequiredKeys() {
        return new ArrayList<>(Arrays.asList("itemsBatchSize", "categoryToPlacement"));
    }

    public Map<String, String> getCategoryToPlacement() {
        return categoryToPlacement;
    }

    public int getItemsBatchSize() {
        return itemsBatchSize;
    }

    public int getSponsoredRatio() {
        return sponsoredRatio;
    }

    public Map<String, String> getSponsoredToPlacement() {
        return sponsoredToPlacement;
    }

    public Map<String, String> getTaboolaApiExtraProperties() {
        return taboolaApiExtraProperties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Layout: batch size, category map as a count followed by key/value pairs, sponsored ratio,
     * sponsored map, then the extra properties map. Any change here needs the same change in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemsBatchSize);
        dest.writeInt(this.categoryToPlacement.size());
        for (Map.Entry<String, String> entry : this.categoryToPlacement.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(sponsoredRatio);
        dest.writeInt(this.sponsoredToPlacement.size());
        for (Map.Entry<String, String> entry : this.sponsoredToPlacement.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(this.taboolaApiExtraProperties.size());
        for (Map.Entry<String, String> entry : this.taboolaApiExtraProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Entries whose key or value is null
     * or empty are skipped, so a round trip can return smaller maps; both strings of each pair are
     * still read, which keeps the stream aligned with the written count.
     */
    protected NotificationContentConfig(Parcel in) {
        this.itemsBatchSize = in.readInt();
        int categoryToPlacementSize = in.readInt();
        this.categoryToPlacement = new HashMap<>(categoryToPlacementSize);
        for (int i = 0; i < categoryToPlacementSize; i++) {
            String key = in.readString();
            String value = in.readString();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                this.categoryToPlacement.put(key, value);
            }
        }
        sponsoredRatio = in.readInt();
        int sponsoredToPlacementSize = in.readInt();
        this.sponsoredToPlacement = new HashMap<>(sponsoredToPlacementSize);
        for (int i = 0; i < sponsoredToPlacementSize; i++) {
            String key = in.readString();
            String value = in.readString();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                this.sponsoredToPlacement.put(key, value);
            }
        }
        int taboolaApiExtraPropertiesSize = in.readInt();
        this.taboolaApiExtraProperties = new HashMap<>(taboolaApiExtraPropertiesSize);
        for (int i = 0; i < taboolaApiExtraPropertiesSize; i++) {
            String key = in.readString();
            String value = in.readString();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                this.taboolaApiExtraProperties.put(key, value);
            }
        }
    }

    /**
     * Required by Parcelable so the framework can recreate instances from a Parcel.
     */
    public static final Creator<NotificationContentConfig> CREATOR = new Creator<NotificationContentConfig>() {
        @Override
        public NotificationContentConfig createFromParcel(Parcel source) {
            return new NotificationContentConfig(source);
        }

        @Override
        public NotificationContentConfig[] newArray(int size) {
            return new NotificationContentConfig[size];
        }
    };
}
