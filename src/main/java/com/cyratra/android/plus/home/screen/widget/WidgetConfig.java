/*
 * Holds the widget's remote configuration. Gson fills the fields from JSON by their serialized
 * names, and the Parcelable code lets the object, with its nested content config and per-category
 * placements, travel in a Parcel. Field initializers act as defaults for keys the JSON leaves out,
 * so a bare instance means feature off, hourly refresh, no label and empty maps. Each
 * writeToParcel writes in exactly the order its Parcel constructor reads, so the two must change
 * together.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.app.AlarmManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ArticleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class WidgetConfig extends ArticleItem implements Parcelable {

    /**
     * Defaults to false, so the new WidgetConfig that onEnabled uses after a failed parse keeps
     * the widget unavailable.
     */
    @SerializedName("isAppWidgetFeatureEnabled")
    private boolean appWidgetFeatureEnabled = false;

    /**
     * Value in milliseconds, one hour by default. It is used to schedule the periodic refresh and,
     * in WidgetItemsFactory, to decide when cached items expire.
     */
    @SerializedName("widgetRefreshIntervalMs")
    private long refreshIntervalMs = AlarmManager.INTERVAL_HOUR;

    /**
     * Empty by default, which lets the header title fall back to the stored title or the app
     * label.
     */
    @SerializedName("widgetLabel")
    private String widgetLabel = "";

    @SerializedName("widgetContentConfig")
    private WidgetContentConfig widgetContentConfig = new WidgetContentConfig();

    public WidgetConfig() {}

    /**
     * Keys the config parser requires before parsing; widgetLabel is not among them. A new list is
     * built on each call.
     */
    public static ArrayList<String> getRequiredFields() {
        return new ArrayList<>(Arrays.asList(
                "isAppWidgetFeatureEnabled",
                "widgetRefreshIntervalMs",
                "widgetContentConfig"
        ));
    }

    public WidgetContentConfig getWidgetContentConfig() {
        return widgetContentConfig;
    }

    public String getWidgetLabel() {
        return widgetLabel;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public boolean isAppWidgetFeatureEnabled() {
        return appWidgetFeatureEnabled;
    }

    /**
     * Maps category names to the placement and batch size to fetch, and holds a separate map of
     * string properties.
     */
    public static class WidgetContentConfig implements Parcelable {

        @SerializedName("categoryToPlacement")
        private HashMap<String, CategoryToPlacementItem> categoryToPlacement = new HashMap<>();

        @SerializedName("extraProperties")
        private HashMap<String, String> extraProperties = new HashMap<>();

        public WidgetContentConfig() {}

        public HashMap<String, CategoryToPlacementItem> getCategoryToPlacement() {
            return categoryToPlacement;
        }

        public HashMap<String, String> getExtraProperties() {
            return extraProperties;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each map is written as its size followed by that many key/value pairs, the layout
            // the Parcel constructor below expects.
            dest.writeInt(categoryToPlacement.size());
            for (Map.Entry<String, CategoryToPlacementItem> entry : categoryToPlacement.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }

            dest.writeInt(extraProperties.size());
            for (Map.Entry<String, String> entry : extraProperties.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

        public static final Parcelable.Creator<WidgetContentConfig> CREATOR = new Parcelable.Creator<WidgetContentConfig>() {
            @Override
            public WidgetContentConfig createFromParcel(Parcel source) {
                return new WidgetContentConfig(source);
            }

            @Override
            public WidgetContentConfig[] newArray(int size) {
                return new WidgetContentConfig[size];
            }
        };

        protected WidgetContentConfig(Parcel in) {
            // Reads in the same order writeToParcel wrote: a count, then that many pairs. The
            // count only sizes the map and does not fix its final size.
            int categoryToPlacementSize = in.readInt();
            this.categoryToPlacement = new HashMap<String, CategoryToPlacementItem>(categoryToPlacementSize);
            String key;
            CategoryToPlacementItem value;
            for (int i = 0; i < categoryToPlacementSize; i++) {
                key = in.readString();
                value = in.readParcelable(CategoryToPlacementItem.class.getClassLoader());
                categoryToPlacement.put(key, value);
            }

            // Both strings of every pair are read before the check, which keeps the Parcel
            // aligned. Example: a written size of 3 where one value is empty still reads three
            // pairs but leaves two entries in the map.
            int extraPropertiesSize = in.readInt();
            this.extraProperties = new HashMap<String, String>(extraPropertiesSize);
            String extraPropKey;
            String extraPropValue;
            for (int i = 0; i < extraPropertiesSize; i++) {
                extraPropKey = in.readString();
                extraPropValue = in.readString();
                /* entries with an empty key or value are skipped */
                if (!TextUtils.isEmpty(extraPropKey) && !TextUtils.isEmpty(extraPropValue)) {
                    extraProperties.put(extraPropKey, extraPropValue);
                }
            }
        }

        /**
         * One category's target: which placement to request and how many items per batch, 5 unless
         * configured.
         */
        public static class CategoryToPlacementItem implements Parcelable {

            @SerializedName("placementName")
            String placementName = "";

            @SerializedName("itemsBatchSize")
            int itemsBatchSize = 5;

            public CategoryToPlacementItem() {}

            public int getItemsBatchSize() {
                return itemsBatchSize;
            }

            public String getPlacementName() {
                return placementName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes the name, then the batch size; the Parcel constructor reads them back in
                // this order.
                dest.writeString(this.placementName);
                dest.writeInt(this.itemsBatchSize);
            }

            public static final Parcelable.Creator<CategoryToPlacementItem> CREATOR = new Parcelable.Creator<CategoryToPlacementItem>() {
                public CategoryToPlacementItem createFromParcel(Parcel source) {
                    return new CategoryToPlacementItem(source);
                }

                public CategoryToPlacementItem[] newArray(int size) {
                    return new CategoryToPlacementItem[size];
                }
            };

            protected CategoryToPlacementItem(Parcel in) {
                this.placementName = in.readString();
                this.itemsBatchSize = in.readInt();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 or 0, and the constructor treats any non-zero byte
        // as true.
        dest.writeByte(this.appWidgetFeatureEnabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.refreshIntervalMs);
        dest.writeString(this.widgetLabel);
        dest.writeParcelable(this.widgetContentConfig, flags);
    }

    public static final Parcelable.Creator<WidgetConfig> CREATOR = new Parcelable.Creator<WidgetConfig>() {
        @Override
        public WidgetConfig createFromParcel(Parcel source) {
            return new WidgetConfig(source);
        }

        @Override
        public WidgetConfig[] newArray(int size) {
            return new WidgetConfig[size];
        }
    };

    protected WidgetConfig(Parcel in) {
        this.appWidgetFeatureEnabled = in.readByte() != 0;
        this.refreshIntervalMs = in.readLong();
        this.widgetLabel = in.readString();
        // The nested config is read with its own class loader so its CREATOR can be found.
        this.widgetContentConfig = in.readParcelable(WidgetContentConfig.class.getClassLoader());
    }
}
