/*
 * Carries the preferred collapsed and expanded read more layout keys plus settings for each
 * layout; Gson fills it from JSON and it is passed between components as a Parcelable.
 * ReadMoreLayout.create reads the two keys, maps them to its layout enums, and serializes the
 * nested settings objects into its own JSON. The field initializers give the only keys
 * ReadMoreLayout accepts and empty nested objects, so JSON that omits these entries still yields
 * usable values. Each Parcelable here writes its fields in the same order its Parcel constructor
 * reads them back.
 */
package com.cyratra.android.plus.notifications.scheduled.read_more;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

public class ReadMoreNotificationsLayoutConfig implements Parcelable {

    /**
     * Defaults to the one collapsed key that ReadMoreCollapsedLayout.parseLayout matches; any
     * other value ends up as that same layout, since parsing falls back to the default.
     */
    @SerializedName("preferredCollapsedReadMoreLayout")
    private String collapsedReadMoreLayout = "layout_collapsed_read_more";
    @SerializedName("preferredExpandedReadMoreLayout")
    private String expandedReadMoreLayout = "layout_expanded_read_more";
    @SerializedName("layoutSpecificProperties")
    private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

    /**
     * Returns only the two layout key names, not layoutSpecificProperties, as a new list on each
     * call.
     */
    public static ArrayList<String> getFieldNames() {
        return new ArrayList<>(Arrays.asList("preferredCollapsedReadMoreLayout", "preferredExpandedReadMoreLayout"));
    }

    /**
     * Groups the settings for each layout under a JSON key equal to that layout's name, so the
     * collapsed and expanded settings use the same strings as the layout enums.
     */
    public static class LayoutSpecificProperties implements Parcelable{

        @SerializedName("layout_collapsed_read_more")
        private LayoutCollapsedReadMore collapsedReadMore = new LayoutCollapsedReadMore();
        @SerializedName("layout_expanded_read_more")
        private LayoutExpandedReadMore expandedReadMore = new LayoutExpandedReadMore();

        /**
         * Gson can still call this package-private no-argument constructor, so deserialization
         * runs the field initializers and starts from empty nested settings.
         */
        LayoutSpecificProperties() {
        }

        public LayoutCollapsedReadMore getCollapsedReadMore() {
            return collapsedReadMore;
        }

        public LayoutExpandedReadMore getExpandedReadMore() {
            return expandedReadMore;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order matters: the Parcel constructor reads the collapsed object first, then the
            // expanded one.
            dest.writeParcelable(this.collapsedReadMore, flags);
            dest.writeParcelable(this.expandedReadMore, flags);
        }

        LayoutSpecificProperties(Parcel in) {
            this.collapsedReadMore = in.readParcelable(LayoutCollapsedReadMore.class.getClassLoader());
            this.expandedReadMore = in.readParcelable(LayoutExpandedReadMore.class.getClassLoader());
        }

        public static final Creator<LayoutSpecificProperties> CREATOR = new Creator<LayoutSpecificProperties>() {
            @Override
            public LayoutSpecificProperties createFromParcel(Parcel source) {
                return new LayoutSpecificProperties(source);
            }

            @Override
            public LayoutSpecificProperties[] newArray(int size) {
                return new LayoutSpecificProperties[size];
            }
        };

        /**
         * Holds the id of the action text for the expanded read more view, read from
         * actionReadMoreTextStringId; it has no default, so it stays null when the JSON lacks that
         * key.
         */
        public static class LayoutExpandedReadMore implements Parcelable{

            @SerializedName("actionReadMoreTextStringId")
            private String actionTextStringId;

            LayoutExpandedReadMore() {
            }

            public String getActionTextStringId() {
                return actionTextStringId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.actionTextStringId);
            }

            LayoutExpandedReadMore(Parcel in) {
                this.actionTextStringId = in.readString();
            }

            public static final Creator<LayoutExpandedReadMore> CREATOR = new Creator<LayoutExpandedReadMore>() {
                @Override
                public LayoutExpandedReadMore createFromParcel(Parcel source) {
                    return new LayoutExpandedReadMore(source);
                }

                @Override
                public LayoutExpandedReadMore[] newArray(int size) {
                    return new LayoutExpandedReadMore[size];
                }
            };
        }

        /**
         * Mirrors LayoutExpandedReadMore field for field; ReadMoreLayout serializes it under
         * collapseLayoutSpecificConfig.
         */
        public static class LayoutCollapsedReadMore implements Parcelable{

            @SerializedName("actionReadMoreTextStringId")
            private String actionTextStringId;

            LayoutCollapsedReadMore() {
            }

            public String getActionTextStringId() {
                return actionTextStringId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.actionTextStringId);
            }

            LayoutCollapsedReadMore(Parcel in) {
                this.actionTextStringId = in.readString();
            }

            public static final Creator<LayoutCollapsedReadMore> CREATOR = new Creator<LayoutCollapsedReadMore>() {
                @Override
                public LayoutCollapsedReadMore createFromParcel(Parcel source) {
                    return new LayoutCollapsedReadMore(source);
                }

                @Override
                public LayoutCollapsedReadMore[] newArray(int size) {
                    return new LayoutCollapsedReadMore[size];
                }
            };
        }
    }

    public ReadMoreNotificationsLayoutConfig() {
    }

    public LayoutSpecificProperties getLayoutSpecificProperties() {
        return layoutSpecificProperties;
    }

    public String getCollapsedReadMoreLayout() {
        return collapsedReadMoreLayout;
    }

    public String getExpandedReadMoreLayout() {
        return expandedReadMoreLayout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.collapsedReadMoreLayout);
        dest.writeString(this.expandedReadMoreLayout);
        // Written last, after the two key strings, to match the read order in the Parcel
        // constructor; the nested object writes its own fields through its Creator's counterpart.
        dest.writeParcelable(this.layoutSpecificProperties, flags);
    }

    protected ReadMoreNotificationsLayoutConfig(Parcel in) {
        this.collapsedReadMoreLayout = in.readString();
        this.expandedReadMoreLayout = in.readString();
        // readParcelable needs the LayoutSpecificProperties class loader to locate its CREATOR
        // when it rebuilds the nested object.
        this.layoutSpecificProperties = in.readParcelable(LayoutSpecificProperties.class.getClassLoader());
    }

    public static final Creator<ReadMoreNotificationsLayoutConfig> CREATOR = new Creator<ReadMoreNotificationsLayoutConfig>() {
        @Override
        public ReadMoreNotificationsLayoutConfig createFromParcel(Parcel source) {
            return new ReadMoreNotificationsLayoutConfig(source);
        }

        @Override
        public ReadMoreNotificationsLayoutConfig[] newArray(int size) {
            return new ReadMoreNotificationsLayoutConfig[size];
        }
    };
}
