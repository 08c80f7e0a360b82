/*
 * A plain Gson target: Gson fills the private fields by their SerializedName keys, and the
 * package-private getters hand them to the push feature. The nested classes mirror the layout
 * object, whose collapsed and expanded view configs each carry a language. Keys missing from the
 * JSON leave fields at their Java defaults: false for the flags and null for strings and objects.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ArticleItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "pushNotifications" block of the SDK plus config, parsed by Gson through the serialized names
 * below.
 */
public class PushNotificationsConfig extends ArticleItem {

    /**
     * Would default to false if absent, but PushConfigValidator already requires this key.
     */
    @SerializedName("isPushNotificationsFeatureEnabled")
    private boolean enabled;

    /** The push part's API key. */
    @SerializedName("apiKey")
    private String apiKey;

    /** True: a tap hands the url to the host app instead of opening it. */
    @SerializedName("isManualClickEnabled")
    private boolean manualClickEnabled;

    /** True (with a url): the host app renders breaking pushes itself. */
    @SerializedName("isRssEnabled")
    private boolean rssEnabled;

    @SerializedName("rssUrl")
    private String rssUrl;

    /**
     * Required as a key, but its inner keys are not checked, so type, appName and
     * layoutSpecificConfigs can still be null.
     */
    @SerializedName("layout")
    private PushNotificationsLayout layout;

    /** JSON keys that must be present for the block to be used. */
    static ArrayList<String> getRequiredFields() {
        // A new list on each call, so a caller may change it freely. Only these three keys are
        // required, so the manual click, RSS flag and RSS url keys may be missing and then read
        // false or null.
        return new ArrayList<>(Arrays.asList("isPushNotificationsFeatureEnabled", "apiKey", "layout"));
    }

    boolean isEnabled() {
        return enabled;
    }

    /** The key comes from the remote config alone; the context is not read. */
    String getApiKey(Context context) {
        return apiKey;
    }

    boolean isManualClickEnabled() {
        return manualClickEnabled;
    }

    boolean isRssEnabled() {
        return rssEnabled;
    }

    /** The url comes from the remote config alone; the context is not read. */
    String getRssUrl(Context context) {
        return rssUrl;
    }

    PushNotificationsLayout getLayout() {
        return layout;
    }

    /** How the breaking notification looks: "nativeItemNotificationsLayout" or a custom layout. */
    static class PushNotificationsLayout {
        @SerializedName("type")
        private String type;

        @SerializedName("appName")
        private String appName;

        /**
         * Null when the JSON has no such object.
         */
        @SerializedName("layoutSpecificConfigs")
        private LayoutSpecificConfigs layoutSpecificConfigs;

        String getType() {
            return type;
        }

        String getAppName() {
            return appName;
        }

        LayoutSpecificConfigs getLayoutSpecificConfigs() {
            return layoutSpecificConfigs;
        }
    }

    /** The settings of the custom layout's collapsed and expanded views. */
    static class LayoutSpecificConfigs {
        @SerializedName("collapsedConfig")
        private ViewConfig collapsedConfig;

        @SerializedName("expandedConfig")
        private ViewConfig expandedConfig;

        ViewConfig getCollapsedConfig() {
            return collapsedConfig;
        }

        ViewConfig getExpandedConfig() {
            return expandedConfig;
        }
    }

    /** The language whose breaking label a view shows. */
    static class ViewConfig {
        @SerializedName("language")
        private String language;

        String getLanguage() {
            return language;
        }
    }
}
