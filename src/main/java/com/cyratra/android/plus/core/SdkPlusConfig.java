/*
 * Holds the top-level remote configuration: a typed CoreConfig, a list of localization strings
 * read through a custom Gson adapter, and several sections kept as raw Gson JsonElement trees.
 * Only the core key is reported as required. For Parcel transfer, the JsonElement sections that
 * are written become JSON text and are parsed back on read, with an empty string marking a missing
 * section.
 */
package com.cyratra.android.plus.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.ArticleItem;

import java.util.ArrayList;
import java.util.Collections;

public class SdkPlusConfig extends ArticleItem implements Parcelable {

    /**
     * JSON key names for the sections; CORE_CONFIG also serves as the single required field name.
     */
    private static final String CORE_CONFIG = "core";
    private static final String PUSH_NOTIFICATIONS_CONFIG = "pushNotifications";
    private static final String SCHEDULED_NOTIFICATIONS_CONFIG = "scheduledNotifications";
    private static final String LOCALIZATION_STRINGS = "localizationStrings";
    private static final String HOME_SCREEN_NEWS_CONFIG = "homeScreenNewsConfig";
    private static final String WIDGET_CONFIG = "widgetConfig";
    private static final String HOT_KEYWORDS_CONFIG = "hotKeywordsConfig";
    private static final String DESTINATION_NOTIFICATION_CONFIG = "destinationNotificationConfig";
    private static final String RE_ENGAGED_NOTIFICATION_CONFIG = "reEngagedNotificationConfig";

    public static final Creator<SdkPlusConfig> CREATOR = new Creator<SdkPlusConfig>() {
        @Override
        public SdkPlusConfig createFromParcel(Parcel in) {
            return new SdkPlusConfig(in);
        }

        @Override
        public SdkPlusConfig[] newArray(int size) {
            return new SdkPlusConfig[size];
        }
    };

    /**
     * Core config
     */
    @SerializedName(CORE_CONFIG)
    private CoreConfig coreConfig;

    /**
     * Push config
     */
    @SerializedName(PUSH_NOTIFICATIONS_CONFIG)
    private JsonElement pushNotificationsConfig;

    /**
     * Scheduled notifications config
     */
    @SerializedName(SCHEDULED_NOTIFICATIONS_CONFIG)
    private JsonElement scheduledNotificationsConfig;

    /**
     * Localization strings config
     */
    @JsonAdapter(LocalizationStrings.LocalizationStringsJsonAdapter.class)
    @SerializedName(LOCALIZATION_STRINGS)
    private ArrayList<LocalizationStrings> localizationStrings = new ArrayList<>();

    /**
     * Destination notification config
     */
    @SerializedName(DESTINATION_NOTIFICATION_CONFIG)
    private JsonElement destinationNotificationConfig;


    /**
     * Re-engaged notification config
     */
    @SerializedName(RE_ENGAGED_NOTIFICATION_CONFIG)
    private JsonElement reEngagedNotificationConfig;

    /**
     * HomeScreenNews config
     */
    @SerializedName(HOME_SCREEN_NEWS_CONFIG)
    private JsonElement homeScreenNewsConfig;


    /**
     * Widget config
     */
    @SerializedName(WIDGET_CONFIG)
    private JsonElement widgetConfig;


    /**
     * Hot Keywords config
     */
    @SerializedName(HOT_KEYWORDS_CONFIG)
    private JsonElement hotKeywordsConfig;

    public SdkPlusConfig() {
    }

    public static ArrayList<String> getRequiredFields() {
        // Returns a new mutable one-element list, so callers can add to it without affecting later
        // calls.
        return new ArrayList<>(Collections.singletonList(CORE_CONFIG));
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public JsonElement getDestinationNotificationConfig() {
        return destinationNotificationConfig;
    }

    public JsonElement getHomeScreenNewsConfig() {
        return homeScreenNewsConfig;
    }

    public JsonElement getHotKeywordsConfig() {
        return hotKeywordsConfig;
    }

    public ArrayList<LocalizationStrings> getLocalizationStrings() {
        return localizationStrings;
    }

    public JsonElement getPushNotificationsConfig() {
        return pushNotificationsConfig;
    }

    public JsonElement getReEngagedNotificationConfig() {
        return reEngagedNotificationConfig;
    }

    public JsonElement getScheduledNotificationsConfig() {
        return scheduledNotificationsConfig;
    }

    public JsonElement getWidgetConfig() {
        return widgetConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them: core config, then
        // three JSON strings, then the localization list.
        dest.writeParcelable(coreConfig, flags);
        if (pushNotificationsConfig != null) {
            // toString on a JsonElement gives compact JSON text that JsonParser can read back; a
            // JsonNull element becomes the text null and returns as JsonNull.
            dest.writeString(pushNotificationsConfig.toString());
        } else {
            // A missing section is written as an empty string, which the reader's
            // TextUtils.isEmpty check turns back into a null field.
            dest.writeString("");
        }
        if (scheduledNotificationsConfig != null) {
            dest.writeString(scheduledNotificationsConfig.toString());
        } else {
            dest.writeString("");
        }

        if (homeScreenNewsConfig != null) {
            dest.writeString(homeScreenNewsConfig.toString());
        } else {
            dest.writeString("");
        }
        // writeList stores each element by its runtime type, so LocalizationStrings entries must
        // be of a kind Parcel can write.
        dest.writeList(localizationStrings);
    }

    protected SdkPlusConfig(Parcel in) {
        JsonParser jsonParser = new JsonParser();
        // Reads the core config first, as writeToParcel wrote it; a null written there comes back
        // as null.
        coreConfig = in.readParcelable(CoreConfig.class.getClassLoader());

        // All three strings are read before any parsing, so the parcel position follows the write
        // order whichever sections are present.
        String pushNotificationString = in.readString();
        String scheduledNotificationString = in.readString();
        String homeScreenNewsConfigString = in.readString();

        if (!TextUtils.isEmpty(pushNotificationString)) {
            // Parses the text back into a JsonElement tree; for example, {} yields an empty
            // JsonObject.
            pushNotificationsConfig = jsonParser.parse(pushNotificationString);
        }
        if (!TextUtils.isEmpty(scheduledNotificationString)) {
            scheduledNotificationsConfig = jsonParser.parse(scheduledNotificationString);
        }
        if (!TextUtils.isEmpty(homeScreenNewsConfigString)) {
            homeScreenNewsConfig = jsonParser.parse(homeScreenNewsConfigString);
        }

        // readList appends the parcelled elements into this new empty list, using the
        // LocalizationStrings class loader to rebuild them.
        localizationStrings = new ArrayList<>();
        in.readList(localizationStrings, LocalizationStrings.class.getClassLoader());

    }
}
