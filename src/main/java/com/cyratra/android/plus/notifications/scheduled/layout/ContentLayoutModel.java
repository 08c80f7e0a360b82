package com.cyratra.android.plus.notifications.scheduled.layout;

import android.os.Build;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.EngagementState;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStorage;

import java.util.List;

/**
 * Class which holds the requested content layout type.
 * The toJsonElement method creates a json object which looks like this:
 * <p>
 * {
 * ContentLayoutType:
 * {
 * layout:"layout_key"
 * }
 * }
 * </p>
 */
public class ContentLayoutModel extends NotificationLayout {

    /**
     * This stays null until create() sets it, and toJsonElement() dereferences it, so instances
     * must be built through create().
     */
    private ContentLayoutType layoutType;

    public static ContentLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout layout,
                                            @NonNull ScheduledNotificationStorage storage) {
        ContentLayoutModel layoutModel = new ContentLayoutModel();
        // Promotion is checked against stored subscriptions before the type is chosen, because a
        // single promoted entry forces a native layout.
        final boolean containsAtLeastOneEnabledItem =
                layoutModel.containsEnabledItem(storage.getNotificationUserSubscriptions());
        final ContentLayoutType type = ContentLayoutType.getLayoutType(layout.getLayout(), containsAtLeastOneEnabledItem);
        layoutModel.setLayoutType(type);
        return layoutModel;
    }

    /**
     * @param engagementStateList Is the current user's scheduled notifications.
     * @return True if the list holds at least one promoted entry. false otherwise.
     */
    private boolean containsEnabledItem(List<EngagementState> engagementStateList) {
        // An empty list yields false, so the layout is chosen from the server key alone (below API
        // 31). The list itself must not be null.
        if (engagementStateList.isEmpty()) {
            return false;
        }
        for (EngagementState entry : engagementStateList) {
            if (entry.isPromoted()) return true;
        }
        return false;
    }

    private void setLayoutType(ContentLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    @NonNull
    JsonElement toJsonElement() {
        JsonObject jsonObject = new JsonObject();
        // The outer key comes from the enum's simple class name, so renaming ContentLayoutType
        // changes the serialized JSON.
        jsonObject.add(ContentLayoutType.class.getSimpleName(), layoutType.getJsonObject());
        return jsonObject;
    }

    /**
     * @return the assigned content layoutType.
     */
    public ContentLayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * enum which holds the valid content layout keys.
     */

    public enum ContentLayoutType {

        NativeContentNotificationLayout("nativeItemNotificationsLayout"),
        SingleContentNotificationLayout("singleItemNotificationsLayout"),
        MultipleContentNotificationLayout("multipleItemNotificationsLayout"),
        ScNativeContentNotificationLayout("scNativeItemNotificationsLayout");

        private final String layoutKey;

        ContentLayoutType(String layoutKey) {
            this.layoutKey = layoutKey;
        }

        static ContentLayoutType getDefaultLayoutType() {
            return ContentLayoutType.SingleContentNotificationLayout;
        }

        /**
         * Guaranteed to return a valid not-null layout object.
         * From Android 12 on, or when an enabled item exists, only the native layouts are used.
         *
         * @param contentString               Must not be null.
         * @param containsAtLeastOneEnabledId Whether at least one enabled item exists.
         * @return a specific implemented layout as required by the server. Guaranteed to be not null.
         */
        static ContentLayoutType getLayoutType(final String contentString, final boolean containsAtLeastOneEnabledId) {
            // Below API level 31, and only when no subscription is promoted, the server's
            // requested key is honoured. Otherwise the choice narrows to the two native layouts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !containsAtLeastOneEnabledId) {
                // Switching on a null string throws NullPointerException, so contentString must
                // not be null. Any unknown key falls back to SingleContentNotificationLayout.
                switch (contentString) {
                    case "nativeItemNotificationsLayout":
                        return NativeContentNotificationLayout;
                    case "singleItemNotificationsLayout":
                        return SingleContentNotificationLayout;
                    case "multipleItemNotificationsLayout":
                        return MultipleContentNotificationLayout;
                    case "scNativeItemNotificationsLayout":
                        return ScNativeContentNotificationLayout;
                    default:
                        return getDefaultLayoutType();
                }
            }
            // Constant-first equals tolerates a null key here. Every key other than the sc-native
            // one maps to NativeContentNotificationLayout.
            if ("scNativeItemNotificationsLayout".equals(contentString)) {
                return ScNativeContentNotificationLayout;
            }
            return NativeContentNotificationLayout;
        }

        @NonNull
        JsonElement getJsonObject() {
            final JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout", layoutKey);
            return jsonObject;
        }

        String getLayoutKey() {
            return layoutKey;
        }

        @Override
        @NonNull
        public String toString() {
            return getLayoutKey();
        }
    }
}
