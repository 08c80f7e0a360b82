/*
 * Models the scheduled notifications config as a tree of plain classes that Gson fills using the
 * @SerializedName keys. Nested objects are created in their field initializers, so a missing key
 * keeps the built-in default (a layout name, an empty list or a fresh sub-object); an explicit
 * JSON null still replaces it. Each getRequiredFields lists the JSON keys a section must have, not
 * the Java field names, and returns a new list on every call. SmartNotificationFrequencyAdapter
 * runs after plain parsing and copies the Default group's notificationsConfig into groups that
 * lack one.
 */
package com.cyratra.android.plus.notifications.scheduled;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ArticleItem;
import com.cyratra.android.plus.notifications.scheduled.content.NotificationContentConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreItemConfig;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationsLayoutConfig;
import com.cyratra.android.plus.notifications.scheduled.time_window.AllowedTimeWindows;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "scheduledNotifications" section of the SDK-plus config, read with Gson (see
 * NotificationConfigValidator, which checks the keys each getRequiredFields lists first).
 */
public class ScheduledNotificationsConfig extends ArticleItem {
    /**
     * A primitive, so it reads false when the key is missing; it is a required key, so a validated
     * config states it explicitly.
     */
    @SerializedName("isScheduledNotificationsFeatureEnabled")
    private boolean enabled;
    @SerializedName("refreshIntervalMs")
    private long refreshIntervalMs;
    /**
     * Not required, so a missing key leaves it at 0.
     */
    @SerializedName("initialDelayHours")
    private long initialDelayHours;
    /**
     * Has no initializer, so it is null when the key is missing; it is one of the required keys.
     */
    @SerializedName("notificationsContent")
    private NotificationContentConfig notificationsContent;
    /**
     * Defaults to an empty ReadMoreItemConfig when the key is absent, so the getter returns a
     * non-null value unless the JSON holds an explicit null.
     */
    @SerializedName("readMoreItem")
    private ReadMoreItemConfig readMoreItem = new ReadMoreItemConfig();
    @SerializedName("behavior")
    private Behavior behavior = new Behavior();
    @SerializedName("scheduledNotificationsLayout")
    private ScheduledNotificationsLayout scheduledNotificationsLayout = new ScheduledNotificationsLayout();
    /**
     * Null when missing. The group-config copying happens only when
     * SmartNotificationFrequencyAdapter is registered with the Gson instance that reads this
     * section.
     */
    @SerializedName("smartNotificationFrequency")
    private SmartNotificationFrequency smartNotificationFrequency;

    /**
     * Returns a new list on each call, so callers may add or remove entries freely. Keys of nested
     * sections are listed by their own classes, such as
     * SmartNotificationFrequency.getRequiredFields.
     */
    static ArrayList<String> getRequiredFields() {
        return new ArrayList<>(Arrays.asList("isScheduledNotificationsFeatureEnabled", "refreshIntervalMs",
                "notificationsContent", "smartNotificationFrequency"));
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the raw millisecond value; no minimum is applied here.
     */
    public long getRefreshInterval() {
        return refreshIntervalMs;
    }

    public long getInitialDelayHours() {
        return initialDelayHours;
    }

    public NotificationContentConfig getNotificationContentConfig() {
        return notificationsContent;
    }

    public ReadMoreItemConfig getReadMoreItem() {
        return readMoreItem;
    }

    public Behavior getBehaviorConfig() {
        return behavior;
    }

    public ScheduledNotificationsLayout getScheduledNotificationsLayout() {
        return scheduledNotificationsLayout;
    }

    public SmartNotificationFrequency getSmartNotificationFrequency() {
        return smartNotificationFrequency;
    }

    /**
     * behavior.content.items.dismissedItems.count: how many dismissed items are kept out of new
     * content.
     */
    public static class Behavior {
        /**
         * Every level is pre-built, so
         * getContentConfig().getItemsConfig().getDismissedItemsConfig().getCount() gives 0 instead
         * of throwing when the whole behavior object is missing.
         */
        @SerializedName("content")
        private Content content = new Content();

        public Content getContentConfig() {
            return content;
        }

        public static class Content {
            @SerializedName("items")
            private Items items = new Items();

            public Items getItemsConfig() {
                return items;
            }
        }

        public static class Items {
            @SerializedName("dismissedItems")
            private DismissedItems dismissedItems = new DismissedItems();

            public DismissedItems getDismissedItemsConfig() {
                return dismissedItems;
            }
        }

        public static class DismissedItems {
            /**
             * 0 when missing; negative values are passed on unchanged.
             */
            @SerializedName("count")
            private int count;

            public int getCount() {
                return count;
            }
        }
    }

    /**
     * Holds which notification layout to use and the settings for each layout. Every sub-object
     * has a default, so a missing section still resolves to the single-item defaults.
     */
    public static class ScheduledNotificationsLayout {
        /** One of the ContentLayoutType keys, e.g. "singleItemNotificationsLayout". */
        @SerializedName("layout")
        private String layout = "singleItemNotificationsLayout";
        /**
         * The only field here without a default, so it is null when the key is missing.
         */
        @SerializedName("title")
        private String title;
        @SerializedName("contentNotificationLayout")
        private ContentNotificationLayout contentNotificationLayout = new ContentNotificationLayout();
        @SerializedName("readMoreNotificationsLayout")
        private ReadMoreNotificationsLayoutConfig readMoreNotificationsLayout = new ReadMoreNotificationsLayoutConfig();

        /**
         * The keys checked for this section; title and readMoreNotificationsLayout may be left
         * out.
         */
        static ArrayList<String> getRequiredFields() {
            return new ArrayList<>(Arrays.asList("layout", "contentNotificationLayout"));
        }

        /**
         * Returns "singleItemNotificationsLayout" when the key is missing. Nothing here checks
         * that the value names a known layout.
         */
        public String getLayout() {
            return layout;
        }

        public String getTitle() {
            return title;
        }

        public ContentNotificationLayout getContentNotificationLayout() {
            return contentNotificationLayout;
        }

        public ReadMoreNotificationsLayoutConfig getReadMoreNotificationsLayout() {
            return readMoreNotificationsLayout;
        }

        /**
         * Holds both the single-item and multiple-item settings; both are built even when the JSON
         * gives only one of them.
         */
        public static class ContentNotificationLayout {
            @SerializedName("singleItemNotificationsLayout")
            private SingleItemNotificationsLayout singleItemNotificationsLayout = new SingleItemNotificationsLayout();
            @SerializedName("multipleItemNotificationsLayout")
            private MultipleItemNotificationsLayout multipleItemNotificationsLayout = new MultipleItemNotificationsLayout();

            public SingleItemNotificationsLayout getSingleItemNotificationsLayout() {
                return singleItemNotificationsLayout;
            }

            public MultipleItemNotificationsLayout getMultipleItemNotificationsLayout() {
                return multipleItemNotificationsLayout;
            }
        }

        public static class MultipleItemNotificationsLayout {
            /**
             * Layout names used when the keys are missing; they stay strings and are not resolved
             * to resource ids here.
             */
            @SerializedName("preferredCollapsedLayout")
            private String preferredCollapsedLayout = "layout_collapsed_multiple_thumbnails";
            @SerializedName("preferredExpandedLayout")
            private String preferredExpandedLayout = "layout_expanded_multiple_thumbnails";
            @SerializedName("layoutSpecificProperties")
            private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

            /**
             * Names the JSON keys; in this class they happen to match the Java field names.
             */
            static ArrayList<String> getRequiredFields() {
                return new ArrayList<>(Arrays.asList("preferredCollapsedLayout", "preferredExpandedLayout"));
            }

            public String getPreferredCollapsedLayout() {
                return preferredCollapsedLayout;
            }

            public String getPreferredExpandedLayout() {
                return preferredExpandedLayout;
            }

            public LayoutSpecificProperties getLayoutSpecificProperties() {
                return layoutSpecificProperties;
            }

            /** No properties are read for these layouts. */
            public static class LayoutSpecificProperties {
            }
        }

        public static class SingleItemNotificationsLayout {
            /**
             * Trending and sponsored settings sit side by side, and each falls back to its own
             * defaults.
             */
            @SerializedName("trendingNotificationsLayout")
            private TrendingNotificationsLayout trendingNotificationsLayout = new TrendingNotificationsLayout();
            @SerializedName("sponsoredNotificationsLayout")
            private SponsoredNotificationsLayout sponsoredNotificationsLayout = new SponsoredNotificationsLayout();

            public TrendingNotificationsLayout getTrendingNotificationsLayout() {
                return trendingNotificationsLayout;
            }

            public SponsoredNotificationsLayout getSponsoredNotificationsLayout() {
                return sponsoredNotificationsLayout;
            }

            public static class SponsoredNotificationsLayout {
                /**
                 * The Java field collapsedLayout is read from the JSON key
                 * preferredCollapsedLayout, which is why the required list names the JSON key.
                 */
                @SerializedName("preferredCollapsedLayout")
                private String collapsedLayout = "layout_sponsored_content_collapsed_default";
                @SerializedName("preferredExpandedLayout")
                private String expandedLayout = "layout_sponsored_content_expanded_default";
                @SerializedName("layoutSpecificProperties")
                private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

                static ArrayList<String> getRequiredFields() {
                    return new ArrayList<>(Arrays.asList("preferredCollapsedLayout", "preferredExpandedLayout"));
                }

                public String getCollapsedLayout() {
                    return collapsedLayout;
                }

                public String getExpandedLayout() {
                    return expandedLayout;
                }

                public LayoutSpecificProperties getLayoutSpecificProperties() {
                    return layoutSpecificProperties;
                }

                /** No properties are read for the sponsored layouts. */
                public static class LayoutSpecificProperties {
                }
            }

            /**
             * Uses the same keys as SponsoredNotificationsLayout, but with the single-item default
             * layout names.
             */
            public static class TrendingNotificationsLayout {
                @SerializedName("preferredCollapsedLayout")
                private String collapsedLayout = "layout_collapsed_single_default";
                @SerializedName("preferredExpandedLayout")
                private String expandedLayout = "layout_expanded_single_default";
                @SerializedName("layoutSpecificProperties")
                private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

                static ArrayList<String> getRequiredFields() {
                    return new ArrayList<>(Arrays.asList("preferredCollapsedLayout", "preferredExpandedLayout"));
                }

                public String getCollapsedLayout() {
                    return collapsedLayout;
                }

                public String getExpandedLayout() {
                    return expandedLayout;
                }

                public LayoutSpecificProperties getLayoutSpecificProperties() {
                    return layoutSpecificProperties;
                }

                /** Keyed by the layout names, each layout's properties. */
                public static class LayoutSpecificProperties {
                    /**
                     * Each JSON key here is a layout name, so a layout's properties sit under the
                     * same string used as a layout value, such as
                     * "layout_collapsed_single_default".
                     */
                    @SerializedName("layout_collapsed_single_default")
                    private LayoutCollapsedSingleDefault layoutCollapsedSingleDefault = new LayoutCollapsedSingleDefault();
                    @SerializedName("layout_collapsed_single_item_v1")
                    private LayoutCollapsedSingleItemV1 layoutCollapsedSingleItemV1 = new LayoutCollapsedSingleItemV1();
                    @SerializedName("layout_collapsed_single_item_v2")
                    private LayoutCollapsedSingleItemV2 layoutCollapsedSingleItemV2 = new LayoutCollapsedSingleItemV2();
                    @SerializedName("layout_expanded_single_default")
                    private LayoutExpandedSingleDefault layoutExpandedSingleDefault = new LayoutExpandedSingleDefault();

                    public LayoutCollapsedSingleDefault getLayoutCollapsedSingleDefault() {
                        return layoutCollapsedSingleDefault;
                    }

                    public LayoutCollapsedSingleItemV1 getLayoutCollapsedSingleItemV1() {
                        return layoutCollapsedSingleItemV1;
                    }

                    public LayoutCollapsedSingleItemV2 getLayoutCollapsedSingleItemV2() {
                        return layoutCollapsedSingleItemV2;
                    }

                    public LayoutExpandedSingleDefault getLayoutExpandedSingleDefault() {
                        return layoutExpandedSingleDefault;
                    }

                    public static class LayoutCollapsedSingleDefault {
                        /**
                         * Booleans in these property classes read false when their key is missing.
                         */
                        @SerializedName("isCircleImage")
                        private boolean circleImage;

                        public boolean isCircleImage() {
                            return circleImage;
                        }
                    }

                    public static class LayoutCollapsedSingleItemV1 {
                        @SerializedName("buttonTextKey")
                        private String buttonTextKey;
                        @SerializedName("isTimeHidden")
                        private boolean timeHidden;
                        @SerializedName("isThinTitle")
                        private boolean thinTitle;
                        /**
                         * Strings in these property classes are null when their key is missing.
                         */
                        @SerializedName("iconUrl")
                        private String iconUrl;

                        public String getButtonTextKey() {
                            return buttonTextKey;
                        }

                        public boolean isTimeHidden() {
                            return timeHidden;
                        }

                        public boolean isThinTitle() {
                            return thinTitle;
                        }

                        public String getIconUrl() {
                            return iconUrl;
                        }
                    }

                    public static class LayoutCollapsedSingleItemV2 {
                        @SerializedName("buttonTextKey")
                        private String buttonTextKey;
                        @SerializedName("isTimeHidden")
                        private boolean timeHidden;
                        @SerializedName("isThinTitle")
                        private boolean thinTitle;
                        @SerializedName("isBlueCurveTab")
                        private boolean blueCurveTab;

                        public String getButtonTextKey() {
                            return buttonTextKey;
                        }

                        public boolean isTimeHidden() {
                            return timeHidden;
                        }

                        public boolean isThinTitle() {
                            return thinTitle;
                        }

                        public boolean isBlueCurveTab() {
                            return blueCurveTab;
                        }
                    }

                    public static class LayoutExpandedSingleDefault {
                        @SerializedName("isTimeHidden")
                        private boolean timeHidden;
                        @SerializedName("isDescriptionHidden")
                        private boolean descriptionHidden;

                        public boolean isTimeHidden() {
                            return timeHidden;
                        }

                        public boolean isDescriptionHidden() {
                            return descriptionHidden;
                        }
                    }
                }
            }
        }
    }

    /**
     * How often notifications may be shown, per engagement group, and the auto-refresh (next item)
     * interval.
     */
    public static class SmartNotificationFrequency {
        /**
         * Created up front, so getAutoRefreshSettings().getInterval() returns 30000 when the JSON
         * has no autoRefreshSettings.
         */
        @SerializedName("autoRefreshSettings")
        private AutoRefreshSettings autoRefreshSettings = new AutoRefreshSettings();
        /**
         * An empty list, not null, when the key is missing; getDefaultGroup then returns null.
         */
        @SerializedName("engagementGroups")
        private List<EngagementGroups> engagementGroups = new ArrayList<>();

        /**
         * Only the list itself is required at this level; each group's keys are covered by
         * EngagementGroups' own lists.
         */
        static ArrayList<String> getRequiredFields() {
            return new ArrayList<>(Arrays.asList("engagementGroups"));
        }

        public AutoRefreshSettings getAutoRefreshSettings() {
            return autoRefreshSettings;
        }

        public List<EngagementGroups> getEngagementGroups() {
            return engagementGroups;
        }

        /**
         * The group named "Default" (case-insensitive), or the first group when none is.
         */
        @Nullable
        public EngagementGroups getDefaultGroup() {
            // Examples: for groups Light and default it returns default, since case is ignored;
            // for Light and Heavy it returns Light; for an empty list it returns null.
            for (EngagementGroups group : engagementGroups) {
                if ("Default".equalsIgnoreCase(group.getName())) {
                    return group;
                }
            }
            // Falls back to the first group in list order, so the order in the JSON decides the
            // fallback.
            return engagementGroups.isEmpty() ? null : engagementGroups.get(0);
        }

        public static class AutoRefreshSettings {
            @SerializedName("interval")
            private long interval = 30000;

            public long getInterval() {
                return interval;
            }
        }

        /**
         * One engagement group. Only the "Default" group must carry a notificationsConfig; the
         * others take the Default group's one when they have none.
         */
        public static class EngagementGroups {
            /**
             * Compared ignoring case, both by getDefaultGroup against "Default" and by
             * EngagementManager against the stored group type. Null when missing.
             */
            @SerializedName("groupName")
            private String groupName;
            @SerializedName("groupId")
            private String groupId;
            /** Notifications allowed for the group; -1 means no cap. */
            @SerializedName("notificationCap")
            private long notificationCap = -1;
            @SerializedName("notificationsConfig")
            private NotificationsConfig notificationsConfig;

            /**
             * Ordinary groups need only a name and id, which lets them borrow the Default group's
             * notificationsConfig through the adapter.
             */
            static ArrayList<String> getRequiredFields() {
                return new ArrayList<>(Arrays.asList("groupName", "groupId"));
            }

            static ArrayList<String> getDefaultGroupRequiredFields() {
                return new ArrayList<>(Arrays.asList("groupName", "groupId", "notificationCap", "notificationsConfig"));
            }

            public String getName() {
                return groupName;
            }

            /**
             * Also -1 when the key is missing, because of the field initializer.
             */
            public long getNotificationCap() {
                return notificationCap;
            }

            public NotificationsConfig getNotificationsConfig() {
                // After the adapter runs, groups without their own config share the Default
                // group's instance, so both return the same object.
                return notificationsConfig;
            }

            public static class NotificationsConfig {
                @SerializedName("shouldFetchOnlyOverWifi")
                private boolean fetchOnlyOverWifi;
                /**
                 * -1 when missing, like notificationCap; it is a required key, so a validated
                 * config sets it.
                 */
                @SerializedName("maxNotificationCount")
                private int maxNotificationCount = -1;
                /**
                 * Both intervals read 0 when missing, and both are required keys.
                 */
                @SerializedName("notificationIntervalMs")
                private long notificationIntervalMs;
                @SerializedName("renderIntervalMs")
                private long renderIntervalMs;
                /** How long a shown notification stays before the timeout alarm pages it on. */
                @SerializedName("upperBound")
                private long upperBound;
                @SerializedName("timeWindows")
                private List<AllowedTimeWindows> timeWindows = new ArrayList<>();

                /**
                 * Unlike these keys, shouldFetchOnlyOverWifi is optional and defaults to false.
                 */
                static ArrayList<String> getRequiredFields() {
                    return new ArrayList<>(Arrays.asList("maxNotificationCount", "notificationIntervalMs",
                            "renderIntervalMs", "upperBound", "timeWindows"));
                }

                public boolean shouldFetchOnlyOverWifi() {
                    return fetchOnlyOverWifi;
                }

                public int getMaxNotificationCount() {
                    return maxNotificationCount;
                }

                public long getNotificationIntervalMs() {
                    return notificationIntervalMs;
                }

                public long getRenderIntervalMs() {
                    return renderIntervalMs;
                }

                public long getUpperBound() {
                    return upperBound;
                }

                public List<AllowedTimeWindows> getTimeWindows() {
                    return timeWindows;
                }
            }
        }

        /**
         * Reads the section as Gson would, then gives every group without a notificationsConfig
         * the Default group's one.
         */
        public static class SmartNotificationFrequencyAdapter implements JsonDeserializer<SmartNotificationFrequency> {
            @Override
            public SmartNotificationFrequency deserialize(@NonNull JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // Uses a fresh Gson with no adapters, because context.deserialize for this same
                // type would call this adapter again and recurse without end. As a result, nested
                // types are read with plain Gson and ignore any adapters registered on the outer
                // instance.
                SmartNotificationFrequency frequency = new Gson().fromJson(json, SmartNotificationFrequency.class);
                EngagementGroups defaultGroup = frequency.getDefaultGroup();
                // Null only when the group list is empty, and then there is nothing to fill.
                if (defaultGroup != null) {
                    for (EngagementGroups group : frequency.engagementGroups) {
                        // Example: Default carries config A and Heavy has none, so Heavy gets A
                        // itself, not a copy, while a group with its own config keeps it. If no
                        // group is named Default, the first group's config is the one shared.
                        if (group.notificationsConfig == null) {
                            group.notificationsConfig = defaultGroup.notificationsConfig;
                        }
                    }
                }
                return frequency;
            }
        }
    }
}
