/*
 * Builds the layout description for single-item scheduled notifications from the server config and
 * turns it into Gson JSON. create reads the trending and sponsored sub-configs and hands their
 * collapsed and expanded layout key strings to the nested models. Each nested model turns those
 * keys into enum constants through the enum's parseLayout, which falls back to a default constant
 * instead of failing on an unknown key. toJsonElement then nests each sub-model's own JSON under a
 * fixed key. Fields are assigned only inside the create factories, so serialization relies on
 * objects having been built through them.
 */
package com.cyratra.android.plus.notifications.scheduled.layout;

import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;

/**
 * Holds one trending and one sponsored sub-model, which create always sets together; toJsonElement
 * dereferences both, so an instance from the implicit constructor that never went through create
 * would throw NullPointerException when serialized.
 */
public class SingleItemLayoutModel extends NotificationLayout {

    private SponsoredLayoutModel sponsoredLayout;
    private TrendingLayoutModel trendingLayout;

    /**
     * The count is checked before any config is read, so for example 0 or -3 throws
     * IllegalArgumentException and no model is built; the IntRange annotation only lets lint flag
     * such calls, and this runtime check is what actually enforces the lower bound.
     */
    public static SingleItemLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout singleItemLayoutConfig,
                                               @IntRange(from = 1) int numberOfItemsInLayout) {
        if (numberOfItemsInLayout < 1) {
            throw new IllegalArgumentException("Item count must be greater than 0");
        }

        // Both sub-configs are fetched up front; a null sub-config from these getters would throw
        // NullPointerException at its first getter call in the create calls below.
        final ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout trendingConfig = singleItemLayoutConfig.getTrendingNotificationsLayout();
        final ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout sponsoredConfig = singleItemLayoutConfig.getSponsoredNotificationsLayout();

        SingleItemLayoutModel singleItemLayoutModel = new SingleItemLayoutModel();

        // The raw key strings are passed through unparsed, so each sub-model does its own parsing,
        // and an unrecognized key from the server becomes that enum's default constant rather than
        // an error.
        TrendingLayoutModel trendingLayoutModel = TrendingLayoutModel.create(
                trendingConfig.getLayoutSpecificProperties(),
                trendingConfig.getCollapsedLayout(),
                trendingConfig.getExpandedLayout());
        SponsoredLayoutModel sponsoredLayoutModel = SponsoredLayoutModel.create(sponsoredConfig.getLayoutSpecificProperties(),
                sponsoredConfig.getCollapsedLayout(),
                sponsoredConfig.getExpandedLayout());

        singleItemLayoutModel.setTrendingLayout(trendingLayoutModel);
        singleItemLayoutModel.setSponsoredLayout(sponsoredLayoutModel);

        return singleItemLayoutModel;
    }

    private void setSponsoredLayout(SponsoredLayoutModel sponsoredLayout) {
        this.sponsoredLayout = sponsoredLayout;
    }

    private void setTrendingLayout(TrendingLayoutModel trendingLayout) {
        this.trendingLayout = trendingLayout;
    }

    @Override
    @NonNull
    JsonElement toJsonElement() {
        // Produces {"trendingNotificationLayoutModel": {...}, "sponsoredNotificationLayoutModel":
        // {...}}, where each value is the matching sub-model's toJsonElement output, so these two
        // key strings are what any reader of the JSON must look up.
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("trendingNotificationLayoutModel", trendingLayout.toJsonElement());
        jsonObject.add("sponsoredNotificationLayoutModel", sponsoredLayout.toJsonElement());
        return jsonObject;
    }

    public SponsoredLayoutModel getSponsoredLayout() {
        return sponsoredLayout;
    }

    public TrendingLayoutModel getTrendingLayout() {
        return trendingLayout;
    }

    /**
     * Pairs one collapsed and one expanded sponsored layout constant; its JSON carries only those
     * two constants and no layout-specific configuration.
     */
    public static class SponsoredLayoutModel extends NotificationLayout {

        private SponsoredCollapsedLayout collapsedLayout;
        private SponsoredExpandedLayout expandedLayout;

        /**
         * Both keys are NonNull because the parseLayout methods switch on the string, and a switch
         * on a null String throws NullPointerException; a non-null but unknown key such as
         * "layout_sponsored_content_expanded_9" maps to SponsoredExpandedLayoutDefault.
         */
        public static SponsoredLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout.LayoutSpecificProperties layoutSpecificConfiguration,
                                                  @NonNull String collapsedLayoutKey,
                                                  @NonNull String expandedLayoutKey
        ) {
            final SponsoredLayoutModel sponsoredLayout = new SponsoredLayoutModel();
            sponsoredLayout.setLayoutProperties(layoutSpecificConfiguration);
            final SponsoredCollapsedLayout sponsoredCollapsedLayout = SponsoredCollapsedLayout.parseLayout(collapsedLayoutKey);
            final SponsoredExpandedLayout sponsoredExpandedLayout = SponsoredExpandedLayout.parseLayout(expandedLayoutKey);
            sponsoredLayout.setCollapsedLayout(sponsoredCollapsedLayout);
            sponsoredLayout.setExpandedLayout(sponsoredExpandedLayout);
            return sponsoredLayout;
        }

        void setCollapsedLayout(SponsoredCollapsedLayout collapsedLayout) {
            this.collapsedLayout = collapsedLayout;
        }

        void setExpandedLayout(SponsoredExpandedLayout expandedLayout) {
            this.expandedLayout = expandedLayout;
        }

        void setLayoutProperties(ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout.LayoutSpecificProperties layoutSpecificConfiguration) {
        }

        @Override
        @NonNull
        JsonElement toJsonElement() {
            // Produces {"sponsoredCollapsedLayout": {...}, "sponsoredExpandedLayout": {...}}, each
            // value being that enum constant's getJsonObject output with its key and item range.
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("sponsoredCollapsedLayout", collapsedLayout.getJsonObject());
            jsonObject.add("sponsoredExpandedLayout", expandedLayout.getJsonObject());
            return jsonObject;
        }

        public SponsoredCollapsedLayout getCollapsedLayout() {
            return collapsedLayout;
        }

        public SponsoredExpandedLayout getExpandedLayout() {
            return expandedLayout;
        }

        /**
         * Each constant carries the layout key string that parseLayout matches against, plus the
         * minimum and maximum item count written to JSON; every constant declared here has both
         * bounds set to 1.
         */
        public enum SponsoredExpandedLayout {

            SponsoredExpandedLayoutDefault("layout_sponsored_content_expanded_default", 1, 1),
            SponsoredExpandedLayout_1("layout_sponsored_content_expanded_1", 1, 1),
            SponsoredExpandedLayout_2("layout_sponsored_content_expanded_2", 1, 1),
            SponsoredExpandedLayout_3("layout_sponsored_content_expanded_3", 1, 1),
            SponsoredExpandedLayout_4("layout_sponsored_content_expanded_4", 1, 1),
            SponsoredExpandedLayout_5("layout_sponsored_content_expanded_5", 1, 1),
            SponsoredExpandedLayout_6("layout_sponsored_content_expanded_6", 1, 1);

            private final String layoutStringKey;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            /**
             * The constructor takes the minimum before the maximum, the reverse of the field
             * declaration order, so new constants must be written as (key, min, max).
             */
            SponsoredExpandedLayout(String layoutStringKey, int minNumberOfItems, int maxNumberOfItems) {
                this.layoutStringKey = layoutStringKey;
                this.minNumberOfItems = minNumberOfItems;
                this.maxNumberOfItems = maxNumberOfItems;
            }

            static SponsoredExpandedLayout getDefault() {
                return SponsoredExpandedLayoutDefault;
            }

            /**
             * Matching is exact and case-sensitive; for example
             * "layout_sponsored_content_expanded_4" returns SponsoredExpandedLayout_4, while
             * "Layout_Sponsored_Content_Expanded_4" matches no case and falls through to the
             * default constant.
             */
            static SponsoredExpandedLayout parseLayout(@NonNull String layoutKey) {
                switch (layoutKey) {
                    case "layout_sponsored_content_expanded_default":
                        return SponsoredExpandedLayoutDefault;
                    case "layout_sponsored_content_expanded_1":
                        return SponsoredExpandedLayout_1;
                    case "layout_sponsored_content_expanded_2":
                        return SponsoredExpandedLayout_2;
                    case "layout_sponsored_content_expanded_3":
                        return SponsoredExpandedLayout_3;
                    case "layout_sponsored_content_expanded_4":
                        return SponsoredExpandedLayout_4;
                    case "layout_sponsored_content_expanded_5":
                        return SponsoredExpandedLayout_5;
                    case "layout_sponsored_content_expanded_6":
                        return SponsoredExpandedLayout_6;
                }
                return getDefault();
            }

            @NonNull
            JsonElement getJsonObject() {
                // Yields, for example,
                // {"layout":"layout_sponsored_content_expanded_3","minNumberOfItems":1,"maxNumberOfItems":1}
                // for SponsoredExpandedLayout_3.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("layout", layoutStringKey);
                jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
                jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
                return jsonObject;
            }

            public String getLayoutStringKey() {
                return layoutStringKey;
            }

            int getMaxNumberOfItems() {
                return maxNumberOfItems;
            }

            int getMinNumberOfItems() {
                return minNumberOfItems;
            }

            /**
             * Returning the key rather than the constant name means string concatenation and
             * logging show the server-side key, for example "layout_sponsored_content_expanded_2"
             * instead of "SponsoredExpandedLayout_2".
             */
            @Override
            @NonNull
            public String toString() {
                return getLayoutStringKey();
            }
        }

        /**
         * Same structure and fallback rules as SponsoredExpandedLayout, with collapsed keys;
         * parseLayout returns SponsoredCollapsedLayoutDefault for any key not listed.
         */
        public enum SponsoredCollapsedLayout {

            SponsoredCollapsedLayoutDefault("layout_sponsored_content_collapsed_default", 1, 1),
            SponsoredCollapsedLayout_1("layout_sponsored_content_collapsed_1", 1, 1),
            SponsoredCollapsedLayout_2("layout_sponsored_content_collapsed_2", 1, 1),
            SponsoredCollapsedLayout_3("layout_sponsored_content_collapsed_3", 1, 1),
            SponsoredCollapsedLayout_4("layout_sponsored_content_collapsed_4", 1, 1),
            SponsoredCollapsedLayout_5("layout_sponsored_content_collapsed_5", 1, 1),
            SponsoredCollapsedLayout_6("layout_sponsored_content_collapsed_6", 1, 1);

            private final String layoutStringKey;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            SponsoredCollapsedLayout(String layoutStringKey, int minNumberOfItems, int maxNumberOfItems) {
                this.layoutStringKey = layoutStringKey;
                this.minNumberOfItems = minNumberOfItems;
                this.maxNumberOfItems = maxNumberOfItems;
            }

            static SponsoredCollapsedLayout getDefault() {
                return SponsoredCollapsedLayoutDefault;
            }

            /**
             * A null key throws NullPointerException from the String switch, and any other
             * unmatched key returns SponsoredCollapsedLayoutDefault.
             */
            static SponsoredCollapsedLayout parseLayout(@NonNull String layoutKey) {
                switch (layoutKey) {
                    case "layout_sponsored_content_collapsed_default":
                        return SponsoredCollapsedLayoutDefault;
                    case "layout_sponsored_content_collapsed_1":
                        return SponsoredCollapsedLayout_1;
                    case "layout_sponsored_content_collapsed_2":
                        return SponsoredCollapsedLayout_2;
                    case "layout_sponsored_content_collapsed_3":
                        return SponsoredCollapsedLayout_3;
                    case "layout_sponsored_content_collapsed_4":
                        return SponsoredCollapsedLayout_4;
                    case "layout_sponsored_content_collapsed_5":
                        return SponsoredCollapsedLayout_5;
                    case "layout_sponsored_content_collapsed_6":
                        return SponsoredCollapsedLayout_6;
                }
                return getDefault();
            }

            @NonNull
            JsonElement getJsonObject() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("layout", layoutStringKey);
                jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
                jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
                return jsonObject;
            }

            public String getLayoutStringKey() {
                return layoutStringKey;
            }

            int getMaxNumberOfItems() {
                return maxNumberOfItems;
            }

            int getMinNumberOfItems() {
                return minNumberOfItems;
            }

            @Override
            @NonNull
            public String toString() {
                return getLayoutStringKey();
            }
        }
    }

    /**
     * Unlike the sponsored model, this one keeps the layout-specific properties, because
     * toJsonElement copies parts of them into its JSON according to which layout constants were
     * chosen.
     */
    public static class TrendingLayoutModel extends NotificationLayout {

        private TrendingExpandedLayout expandedLayout;
        private TrendingCollapsedLayout collapsedLayout;
        /**
         * Read only during serialization; create always sets it, and a null value would make
         * toJsonElement throw NullPointerException when it reads the expanded config.
         */
        private ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties layoutProperties;

        public static TrendingLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties layoutSpecificConfiguration,
                                                 @NonNull String collapsedLayoutKey,
                                                 @NonNull String expandedLayoutKey
        ) {
            final TrendingLayoutModel trendingLayout = new TrendingLayoutModel();
            // Properties are stored before the keys are parsed, but nothing reads them until
            // toJsonElement, so this order carries no dependency.
            trendingLayout.setLayoutProperties(layoutSpecificConfiguration);
            final TrendingCollapsedLayout trendingCollapsedLayout = TrendingCollapsedLayout.parseLayout(collapsedLayoutKey);
            final TrendingExpandedLayout trendingExpandedLayout = TrendingExpandedLayout.parseLayout(expandedLayoutKey);
            trendingLayout.setCollapsedLayout(trendingCollapsedLayout);
            trendingLayout.setExpandedLayout(trendingExpandedLayout);
            return trendingLayout;
        }

        /**
         * Chooses the per-layout configuration object that matches the current collapsed constant,
         * for example SingleItemV2 gives getLayoutCollapsedSingleItemV2(); SingleTestInvalid
         * reaches the default branch and gives null. A null collapsedLayout would throw
         * NullPointerException in the enum switch.
         */
        @Nullable
        private Object getCollapsedSpecificConfig() {
            Object specificConfig;
            switch (collapsedLayout) {
                case SingleDefault:
                    specificConfig = layoutProperties.getLayoutCollapsedSingleDefault();
                    break;
                case SingleItemV1:
                    specificConfig = layoutProperties.getLayoutCollapsedSingleItemV1();
                    break;
                case SingleItemV2:
                    specificConfig = layoutProperties.getLayoutCollapsedSingleItemV2();
                    break;
                default:
                    specificConfig = null;
                    break;
            }
            return specificConfig;
        }

        @Override
        @NonNull
        JsonElement toJsonElement() {
            // Writes keys "collapsedLayout" and "expandedLayout" from the enum constants, then
            // adds the layout-specific configuration through gson.toJsonTree; note that the
            // collapsed key is spelled "collapseLayoutSpecificConfig", and readers must use that
            // exact spelling.
            final JsonObject jsonObject = new JsonObject();
            jsonObject.add("collapsedLayout", collapsedLayout.getJsonObject());
            jsonObject.add("expandedLayout", expandedLayout.getJsonObject());
            Object collapsedSpecificConfig = getCollapsedSpecificConfig();
            // The collapsed config key is left out when no config applies, so for
            // SingleTestInvalid the JSON holds only collapsedLayout, expandedLayout and
            // expandedLayoutSpecificConfig.
            if (collapsedSpecificConfig != null) {
                jsonObject.add("collapseLayoutSpecificConfig", gson.toJsonTree(collapsedSpecificConfig));
            }
            // The expanded config always comes from the single-default getter, which fits
            // TrendingExpandedLayout having only one constant; if that getter returns null, Gson's
            // toJsonTree yields JsonNull, so the key is still present with a null value.
            jsonObject.add("expandedLayoutSpecificConfig", gson.toJsonTree(layoutProperties.getLayoutExpandedSingleDefault()));
            return jsonObject;
        }

        public TrendingCollapsedLayout getCollapsedLayout() {
            return collapsedLayout;
        }

        public TrendingExpandedLayout getExpandedLayout() {
            return expandedLayout;
        }

        public ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties getLayoutProperties() {
            return layoutProperties;
        }

        void setCollapsedLayout(TrendingCollapsedLayout collapsedLayout) {
            this.collapsedLayout = collapsedLayout;
        }

        public void setExpandedLayout(TrendingExpandedLayout expandedLayout) {
            this.expandedLayout = expandedLayout;
        }

        void setLayoutProperties(ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties layoutProperties) {
            this.layoutProperties = layoutProperties;
        }

        /**
         * Each constant holds its key and an item range of 1 to 1; SingleTestInvalid is recognized
         * by parseLayout like the others, but getCollapsedSpecificConfig provides no specific
         * config for it.
         */
        public enum TrendingCollapsedLayout {

            SingleDefault("layout_collapsed_single_default", 1, 1),
            SingleItemV1("layout_collapsed_single_item_v1", 1, 1),
            SingleItemV2("layout_collapsed_single_item_v2", 1, 1),
            SingleTestInvalid("test_layout_collapsed_invalid", 1, 1);

            private final String layoutStringKey;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            TrendingCollapsedLayout(String layoutStringKey, int minNumberOfItems, int maxNumberOfItems) {
                this.layoutStringKey = layoutStringKey;
                this.minNumberOfItems = minNumberOfItems;
                this.maxNumberOfItems = maxNumberOfItems;
            }

            static TrendingCollapsedLayout getDefaultLayout() {
                return SingleDefault;
            }


            /**
             * A null key throws NullPointerException from the String switch, and any unmatched key
             * returns SingleDefault; the order of the cases has no effect because every match is
             * exact.
             */
            static TrendingCollapsedLayout parseLayout(String layoutKey) {
                switch (layoutKey) {
                    case "layout_collapsed_single_item_v1":
                        return SingleItemV1;
                    case "layout_collapsed_single_item_v2":
                        return SingleItemV2;
                    case "layout_collapsed_single_default":
                        return SingleDefault;
                    case "test_layout_collapsed_invalid":
                        return SingleTestInvalid;
                }
                return getDefaultLayout();
            }

            @NonNull
            JsonElement getJsonObject() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("layout", layoutStringKey);
                jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
                jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
                return jsonObject;
            }

            public String getLayoutStringKey() {
                return layoutStringKey;
            }

            int getMaxNumberOfItems() {
                return maxNumberOfItems;
            }

            int getMinNumberOfItems() {
                return minNumberOfItems;
            }

            @Override
            @NonNull
            public String toString() {
                return getLayoutStringKey();
            }
        }

        /**
         * Has a single constant, so every parse of an expanded trending key ends at SingleDefault.
         */
        public enum TrendingExpandedLayout {

            SingleDefault("layout_expanded_single_default", 1, 1);

            private final String layoutStringKey;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            TrendingExpandedLayout(String layoutStringKey, int minNumberOfItems, int maxNumberOfItems) {
                this.layoutStringKey = layoutStringKey;
                this.minNumberOfItems = minNumberOfItems;
                this.maxNumberOfItems = maxNumberOfItems;
            }

            static TrendingExpandedLayout getDefaultLayout() {
                return SingleDefault;
            }

            /**
             * Calling equals on the literal makes a null key safe to pass here, unlike the
             * collapsed parseLayout; null, a matching key and an unknown key all return
             * SingleDefault.
             */
            static TrendingExpandedLayout parseLayout(String layoutKey) {
                if ("layout_expanded_single_default".equals(layoutKey)) {
                    return SingleDefault;
                }
                return getDefaultLayout();
            }

            @NonNull
            JsonElement getJsonObject() {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("layout", layoutStringKey);
                jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
                jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
                return jsonObject;
            }

            public String getLayoutStringKey() {
                return layoutStringKey;
            }

            int getMaxNumberOfItems() {
                return maxNumberOfItems;
            }

            int getMinNumberOfItems() {
                return minNumberOfItems;
            }

            @Override
            @NonNull
            public String toString() {
                return getLayoutStringKey();
            }
        }
    }
}
