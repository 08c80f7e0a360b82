package com.cyratra.android.plus.notifications.scheduled.layout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;

/**
 * Multiple thumbnails notification layout, holding the collapsed and expanded layouts.
 *
 * <p><b>Note:</b> Objects of this class are immutable.</p>
 * */

public class MultipleThumbnailsLayout extends NotificationLayout {

    private static final String  TAG = "b";

    /**
     * The only collapsed layout supported in this class, for 2-3 items:
     * <ul>
     * <li>layout_collapsed_multiple_thumbnails</li>
     * </ul>
     */
    public enum MultipleThumbnailsCollapsedLayout {
        /**
         * Collapsed limits are a minimum of 2 and a maximum of 3 items.
         */
        MultipleThumbnails("layout_collapsed_multiple_thumbnails");

        private final String layoutStringKey;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        MultipleThumbnailsCollapsedLayout(String layoutStringKey) {
            this.layoutStringKey = layoutStringKey;
            this.minNumberOfItems = 2;
            this.maxNumberOfItems = 3;
        }

        static MultipleThumbnailsCollapsedLayout getDefaultLayout() {
            return MultipleThumbnails;
        }

        /**
         * Find parsedLayout by name.
         * @param layoutName layout name
         * @return return parsedLayout related to its name, or the default layout
         */
        static MultipleThumbnailsCollapsedLayout parseLayout(String layoutName) {
            // Comparing on the literal keeps a null layoutName from throwing and sends it to the
            // default.
            if ("layout_collapsed_multiple_thumbnails".equals(layoutName)) {
                return MultipleThumbnails;
            }
            // The return value is discarded, so this call has no effect.
            getTag();
            // Unknown layout name, fall back to the default
            return getDefaultLayout();
        }

        /**
         * An instance method that create a JSON object related to this specific instance.
         * @return a JSON representation of this instance
         */
        @NonNull
        JsonElement getJsonObject() {
            // The JSON carries the item limits so that consumers can check the counts themselves.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout", layoutStringKey);
            jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
            jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
            return jsonObject;
        }

        public String getLayoutStringKey() {
            return layoutStringKey;
        }

        public int getMaxNumberOfItems() {
            return maxNumberOfItems;
        }

        int getMinNumberOfItems() {
            return minNumberOfItems;
        }

        @NonNull
        @Override
        public String toString() {
            return getLayoutStringKey();
        }
    }

    /**
     * The only expanded layout supported in this class, for 2-6 items:
     * <ul>
     * <li>layout_expanded_multiple_thumbnails</li>
     * </ul>
     */
    public enum MultipleThumbnailsExpandedLayout {
        /**
         * Expanded limits are a minimum of 2 and a maximum of 6 items.
         */
        MultipleThumbnails("layout_expanded_multiple_thumbnails");

        private final String layoutStringKey;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        MultipleThumbnailsExpandedLayout(String layoutStringKey) {
            this.layoutStringKey = layoutStringKey;
            this.minNumberOfItems = 2;
            this.maxNumberOfItems = 6;
        }

        static MultipleThumbnailsExpandedLayout getDefaultLayout() {
            return MultipleThumbnails;
        }

        /**
         * Any name other than the one known key, including null, returns the default layout.
         */
        static MultipleThumbnailsExpandedLayout parseLayout(String layoutName) {
            if ("layout_expanded_multiple_thumbnails".equals(layoutName)) {
                return MultipleThumbnails;
            }
            getTag();
            // Unknown layout name, fall back to the default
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

        public int getMaxNumberOfItems() {
            return maxNumberOfItems;
        }

        int getMinNumberOfItems() {
            return minNumberOfItems;
        }

        @NonNull
        @Override
        public String toString() {
            return getLayoutStringKey();
        }
    }


    /**
     * Factory method Create a {@link MultipleThumbnailsLayout} and check the item count
     * @param config {@link ScheduledNotificationsConfig.ScheduledNotificationsLayout.MultipleItemNotificationsLayout}
     * @param  itemCount amount of items, must be at least 1
     * @return a {@link MultipleThumbnailsLayout}
     */
    public static MultipleThumbnailsLayout create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.MultipleItemNotificationsLayout config, @IntRange(from = 1) int itemCount) {
        // Only values below 1 are rejected here; a count of 1 passes even though both layouts need
        // at least 2, so callers should check hasEnoughItems.
        if((itemCount < 1)) {
            throw new IllegalArgumentException("Item count must be greater than 0");
        }

        MultipleThumbnailsLayout multipleThumbnailsLayout = new MultipleThumbnailsLayout();

        // Applied before the layouts are set; it currently does nothing.
        multipleThumbnailsLayout.applyLayoutProperties(config.getLayoutSpecificProperties());

        MultipleThumbnailsCollapsedLayout collapsedLayout = MultipleThumbnailsCollapsedLayout.parseLayout(config.getPreferredCollapsedLayout());
        MultipleThumbnailsExpandedLayout expandedLayout= MultipleThumbnailsExpandedLayout.parseLayout(config.getPreferredExpandedLayout());

        // The setters are private, so this factory is the only place the layouts get set; an
        // instance built with the public constructor has null layouts.
        multipleThumbnailsLayout.setCollapsedLayout(collapsedLayout);
        multipleThumbnailsLayout.setExpandedLayout(expandedLayout);
        return multipleThumbnailsLayout;
    }

    private MultipleThumbnailsCollapsedLayout collapsedLayout;
    private MultipleThumbnailsExpandedLayout expandedLayout;


    public MultipleThumbnailsLayout() {
        super();
    }

    /**
     * Only set by the factory method.
     * @param collapsedSampleLayout collapsed layout
     */
    private void setCollapsedLayout(MultipleThumbnailsCollapsedLayout collapsedSampleLayout) {
        this.collapsedLayout = collapsedSampleLayout;
    }

    /**
     * Only set by the factory method.
     * @param expandedSampleLayout  expanded layout
     */
    private void setExpandedLayout(MultipleThumbnailsExpandedLayout expandedSampleLayout) {
        this.expandedLayout = expandedSampleLayout;
    }

    /**
     * Layout specific properties are not used by this layout.
     * @param layoutSpecificProperties a list of properties for a layout
     */
    private void applyLayoutProperties(ScheduledNotificationsConfig.ScheduledNotificationsLayout.MultipleItemNotificationsLayout.LayoutSpecificProperties layoutSpecificProperties) {
        //NO-OP
    }

    /**
     * Throws if the layouts are null, which happens only for instances not built by create.
     */
    @Override
    @NonNull
    JsonElement toJsonElement() {
        JsonObject jsonObject = new JsonObject();
        JsonElement collapsedLayoutJson = collapsedLayout.getJsonObject();
        JsonElement expandedLayoutJson = expandedLayout.getJsonObject();

        jsonObject.add("collapsedLayout", collapsedLayoutJson);
        jsonObject.add("expandedLayout", expandedLayoutJson);
        return jsonObject;
    }

    public MultipleThumbnailsCollapsedLayout getCollapsedLayout() {
        return collapsedLayout;
    }

    public MultipleThumbnailsExpandedLayout getExpandedLayout() {
        return expandedLayout;
    }

    /**
     * Checks whether both the collapsed and expanded layouts accept the given number of items.
     * @param itemCount amount of itemCount to check validity against
     * @return if this instance is valid or not
     */
    public boolean hasEnoughItems(int itemCount) {
        // Only the minimum is checked; counts above maxNumberOfItems still return true, for
        // example 7 items returns true.
        return this.collapsedLayout.getMinNumberOfItems() <= itemCount &&
                this.expandedLayout.getMinNumberOfItems() <= itemCount;
    }

    static String getTag() {
        return TAG;
    }

}
