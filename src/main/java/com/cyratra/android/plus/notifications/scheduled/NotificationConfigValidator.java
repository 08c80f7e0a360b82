/*
 * Validates a scheduled-notification JSON config and deserializes an accepted one into a
 * ScheduledNotificationsConfig. matches first collects the nested sections, then checks required
 * keys from the top level downward and stops at the first failing check. readMoreItem,
 * scheduledNotificationsLayout and the layouts nested in it are checked only when present.
 * notificationsContent and smartNotificationFrequency are checked without a presence guard, and
 * the engagement groups are handed to isEngagementGroupsValid, which applies a stricter rule to
 * the group named Default. parseConfig builds a Gson instance with a custom adapter for the
 * frequency section and casts the result to the caller's type.
 */
package com.cyratra.android.plus.notifications.scheduled;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.cyratra.android.plus.common.JsonEventMatcher;
import com.cyratra.android.plus.common.ArticleItem;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreItemConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationsLayoutConfig;

import java.util.ArrayList;

/**
 * Extends JsonEventMatcher so that matches acts as the validation entry point and the inherited
 * hasAllKeys helper does every key check.
 */
class NotificationConfigValidator extends JsonEventMatcher {

    /**
     * Returns true only when the array is non-empty and every group passes its check. A group
     * named Default needs the default-group fields plus a notificationsConfig object holding its
     * own required fields, and any other group needs only the general group fields. For example, a
     * complete Default group plus a group "A" missing a field gives [true, false], which returns
     * false.
     */
    private boolean isEngagementGroupsValid(JsonArray jsonArray) {
        ArrayList<Boolean> matches = new ArrayList<>();
        // An empty array is rejected here because the all-true loop below would otherwise accept
        // it without looking at anything.
        if (jsonArray.size() == 0) {
            return false;
        }
        for (JsonElement engagementGroup : jsonArray) {
            // The name comparison ignores case, so "default" and "DEFAULT" also get the stricter
            // Default check.
            if (engagementGroup.getAsJsonObject().get("groupName").getAsString().equalsIgnoreCase("Default")) {
                JsonElement defaultConfig = engagementGroup.getAsJsonObject().get("notificationsConfig");
                // This is computed before the notificationsConfig null check so it can be combined
                // with the nested check in a single result.
                boolean matchesExtraGroupRequiredFields = JsonEventMatcher.hasAllKeys(engagementGroup, ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups.getDefaultGroupRequiredFields());

                if (defaultConfig != null) {
                    boolean matchesConfigRequiredFields =
                            hasAllKeys(defaultConfig.getAsJsonObject(), ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups.NotificationsConfig.getRequiredFields());
                    matches.add(matchesExtraGroupRequiredFields && matchesConfigRequiredFields);
                } else {
                    // A Default group without notificationsConfig fails even when all of its other
                    // keys are present.
                    matches.add(false);
                }
            } else {
                matches.add(hasAllKeys(engagementGroup.getAsJsonObject(), ScheduledNotificationsConfig.SmartNotificationFrequency.EngagementGroups.getRequiredFields()));
            }
        }
        // Results are gathered first and judged afterwards, and a single false rejects the whole
        // array.
        for (Boolean item : matches) {
            if (!item) {
                return false;
            }
        }
        return true;
    }

    /**
     * Nested elements are looked up only when their parent exists, so a missing parent leaves its
     * children null and their checks below are skipped.
     */
    @Override
    public boolean matches(@NonNull JsonElement input) {
        final JsonElement readMoreItemContents = input.getAsJsonObject().get("readMoreItem");
        final JsonElement notificationContents = input.getAsJsonObject().get("notificationsContent");
        final JsonElement layoutParamsContents = input.getAsJsonObject().get("scheduledNotificationsLayout");
        final JsonElement smartNotificationFrequency = input.getAsJsonObject().get("smartNotificationFrequency");
        // engagementGroups stays null when smartNotificationFrequency is absent.
        final JsonElement engagementGroups = smartNotificationFrequency != null ? smartNotificationFrequency.getAsJsonObject().get("engagementGroups") : null;
        JsonElement categoryToPlacement = null;
        JsonElement sponsoredToPlacement = null;
        if (notificationContents != null) {
            categoryToPlacement = notificationContents.getAsJsonObject().get("categoryToPlacement");
            sponsoredToPlacement = notificationContents.getAsJsonObject().get("sponsoredToPlacement");
        }
        JsonElement readMoreNotificationsLayout = null;
        JsonElement multipleItemNotificationsLayout = null;
        JsonElement singleItemNotificationsLayout = null;
        JsonElement trendingNotificationsLayout = null;
        JsonElement sponsoredNotificationsLayout = null;
        if (layoutParamsContents != null) {
            readMoreNotificationsLayout = layoutParamsContents.getAsJsonObject().get("readMoreNotificationsLayout");
            final JsonElement contentNotificationLayout = layoutParamsContents.getAsJsonObject()
                    .get("contentNotificationLayout");
            if (contentNotificationLayout != null) {
                multipleItemNotificationsLayout = contentNotificationLayout.getAsJsonObject()
                        .get("multipleItemNotificationsLayout");
                singleItemNotificationsLayout = contentNotificationLayout.getAsJsonObject()
                        .get("singleItemNotificationsLayout");
                if (singleItemNotificationsLayout != null) {
                    trendingNotificationsLayout = singleItemNotificationsLayout.getAsJsonObject()
                            .get("trendingNotificationsLayout");
                    sponsoredNotificationsLayout = singleItemNotificationsLayout.getAsJsonObject()
                            .get("sponsoredNotificationsLayout");
                }
            }

        }
        // The top-level required keys are checked before any nested section.
        boolean matches = hasAllKeys(input, ScheduledNotificationsConfig.getRequiredFields());
        if (!matches) {
            return false;
        }

        matches = hasAllKeys(notificationContents, NotificationContentConfig.getRequiredKeys());
        if (!matches) {
            return false;
        }

        // An empty categoryToPlacement object is rejected while an absent one passes this step, so
        // {"categoryToPlacement": {}} fails but omitting the key does not. The same rule applies
        // to sponsoredToPlacement below.
        if (categoryToPlacement != null && categoryToPlacement.getAsJsonObject().entrySet().isEmpty()) {
            return false;
        }

        if (sponsoredToPlacement != null && sponsoredToPlacement.getAsJsonObject().entrySet().isEmpty()) {
            return false;
        }

        // readMoreItem is optional and is key-checked only when it is present.
        if(readMoreItemContents != null) {
            matches = hasAllKeys(readMoreItemContents, ReadMoreItemConfig.getFieldNames());
            if(!matches) {
                return false;
            }
        }

        // The layout section is optional, and each nested layout is checked only when it was found
        // during extraction.
        if(layoutParamsContents != null) {
            matches = hasAllKeys(layoutParamsContents, ScheduledNotificationsConfig.ScheduledNotificationsLayout.getRequiredFields());
            if(!matches) {
                return false;
            }
        }

        if(multipleItemNotificationsLayout != null) {
            matches = hasAllKeys(multipleItemNotificationsLayout, ScheduledNotificationsConfig.ScheduledNotificationsLayout.MultipleItemNotificationsLayout.getRequiredFields());
            if (!matches) {
                return false;
            }
        }

        // The sponsored and trending layouts come from singleItemNotificationsLayout, which has no
        // key check of its own in this method.
        if(sponsoredNotificationsLayout != null) {
            matches = hasAllKeys(sponsoredNotificationsLayout, ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout.getRequiredFields());
            if (!matches) {
                return false;
            }
        }

        if(trendingNotificationsLayout != null) {
            matches = hasAllKeys(trendingNotificationsLayout, ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.getRequiredFields());
            if (!matches) {
                return false;
            }
        }

        if(readMoreNotificationsLayout != null) {
            matches = hasAllKeys(readMoreNotificationsLayout, ReadMoreNotificationsLayoutConfig.getFieldNames());
            if (!matches) {
                return false;
            }
        }

        // smartNotificationFrequency is checked without a presence guard, unlike the optional
        // sections above.
        matches = hasAllKeys(smartNotificationFrequency, ScheduledNotificationsConfig.SmartNotificationFrequency.getRequiredFields());
        if (!matches) {
            return false;
        }

        // engagementGroups is read as a JSON array through Gson's getAsJsonArray.
        matches = isEngagementGroupsValid(engagementGroups.getAsJsonArray());
        if (!matches) {
            return false;
        }

        return true;
    }

    /**
     * Deserializes without calling matches, so callers are expected to validate first. The input
     * is always read as ScheduledNotificationsConfig and then cast, so classOfT must be a type
     * that this class can be cast to, otherwise Class.cast throws ClassCastException. A new Gson
     * instance with the SmartNotificationFrequency adapter is built on each call.
     */
    public <T extends ArticleItem> T parseConfig(@NonNull JsonElement input, @NonNull Class<T> classOfT) {
        final Gson gsonDeserializer = new GsonBuilder()
                .registerTypeAdapter(ScheduledNotificationsConfig.SmartNotificationFrequency.class, new ScheduledNotificationsConfig.SmartNotificationFrequency.SmartNotificationFrequencyAdapter())
                .create();

        final ScheduledNotificationsConfig config = gsonDeserializer.fromJson(input, ScheduledNotificationsConfig.class);

        return classOfT.cast(config);
    }
}
