package com.cyratra.android.plus.notifications.scheduled.layout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationsLayoutConfig;

/**
 * Read more notification layout, holding the collapsed and expanded layouts and their specific properties.
 *
 * <p><b>Note:</b> Objects of this class are immutable.</p>
 * */

public class ReadMoreLayout extends NotificationLayout{

    /**
     * The tag is used only for log output.
     */
    private static final String  TAG = "c";

    /**
     * The only collapsed layout supported in this class, for 1 item only:
     * <ul>
     * <li>layout_collapsed_read_more</li>
     * </ul>
     *
     */
    public enum ReadMoreCollapsedLayout {
        ReadMoreCollapsed("layout_collapsed_read_more");

        private final String layoutStringKey;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        ReadMoreCollapsedLayout(String layoutStringKey) {
            this.layoutStringKey = layoutStringKey;
            // Both read more layouts take exactly one item.
            this.minNumberOfItems = 1;
            this.maxNumberOfItems = 1;
        }

        static ReadMoreCollapsedLayout getDefaultLayout() {
            return ReadMoreCollapsed;
        }

        /**
         * Find parsedLayout by name.
         * @param layoutName layout name
         * @return return parsedLayout related to its name, or the default layout
         */
        static ReadMoreCollapsedLayout parseLayout(String layoutName) {
            // A null or unknown name falls back to the only layout there is.
            if ("layout_collapsed_read_more".equals(layoutName)) {
                return ReadMoreCollapsed;
            }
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

        @NonNull
        @Override
        public String toString() {
            return getLayoutStringKey();
        }
    }

    /**
     * The only expanded layout supported in this class, for 1 item only:
     * <ul>
     * <li>layout_expanded_read_more</li>
     * </ul>
     */
    public enum ReadMoreExpandedLayout {
        ReadMoreExpanded("layout_expanded_read_more");

        private final String layoutStringKey;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        ReadMoreExpandedLayout(String layoutStringKey) {
            this.layoutStringKey = layoutStringKey;
            this.minNumberOfItems = 1;
            this.maxNumberOfItems = 1;
        }

        static ReadMoreExpandedLayout getDefaultLayout() {
            return ReadMoreExpanded;
        }

        static ReadMoreExpandedLayout parseLayout(String layoutName) {
            if ("layout_expanded_read_more".equals(layoutName)) {
                return ReadMoreExpanded;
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

        int getMaxNumberOfItems() {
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
     * Factory method Create a {@link ReadMoreLayout} and check validity
     * @param config {@link ReadMoreNotificationsLayoutConfig}
     * @param  itemCount amount of items, must be at least 1
     * @param disableOverflow flag passed to the layout
     * @return a valid {@link ReadMoreLayout}
     */
    public static ReadMoreLayout create(@NonNull ReadMoreNotificationsLayoutConfig config, @IntRange(from = 1) int itemCount, boolean disableOverflow) {
        // Rejects counts below 1; since both layouts need at least 1, every count that passes also
        // passes the checks below.
        if((itemCount < 1)) {
            throw new IllegalArgumentException("Item count must be greater than 0");
        }
        ReadMoreLayout readMoreLayout = new ReadMoreLayout();

        // The same properties object the config holds is stored, and toJsonElement reads it later.
        readMoreLayout.setLayoutSpecificProperties(config.getLayoutSpecificProperties());

        // The flag is accepted but has no effect.
        readMoreLayout.applyFlag(disableOverflow);

        ReadMoreCollapsedLayout collapsedSampleLayout = ReadMoreCollapsedLayout.parseLayout(config.getCollapsedReadMoreLayout());
        ReadMoreExpandedLayout expandedSampleLayout= ReadMoreExpandedLayout.parseLayout(config.getExpandedReadMoreLayout());

        // The default layouts are the same values parseLayout returns, so both branches currently
        // give the same result.
        boolean collapsedItemsSuitWorkmanager = (collapsedSampleLayout.getMinNumberOfItems() <= itemCount);
        boolean expandedItemsSuitWorkmanager = (expandedSampleLayout.getMinNumberOfItems() <= itemCount);


        if (collapsedItemsSuitWorkmanager && expandedItemsSuitWorkmanager) {
            readMoreLayout.setCollapsedLayout(collapsedSampleLayout);
            readMoreLayout.setExpandedLayout(expandedSampleLayout);
        } else {
            readMoreLayout.setCollapsedLayout(ReadMoreCollapsedLayout.getDefaultLayout());
            readMoreLayout.setExpandedLayout(ReadMoreExpandedLayout.getDefaultLayout());
        }

        return readMoreLayout;
    }

    private ReadMoreCollapsedLayout collapsedLayout;
    private ReadMoreExpandedLayout expandedLayout;
    /**
     * Must not be null by the time toJsonElement runs, or serialization fails and toJsonString
     * returns an empty string.
     */
    private ReadMoreNotificationsLayoutConfig.LayoutSpecificProperties layoutSpecificProperties;


    public ReadMoreLayout() {
        super();
    }

    /**
     * Only set by the factory method.
     * @param collapsedSampleLayout collapsed layout
     */
    private void setCollapsedLayout(ReadMoreCollapsedLayout collapsedSampleLayout) {
        this.collapsedLayout = collapsedSampleLayout;
    }

    /**
     * Only set by the factory method.
     * @param expandedSampleLayout  expanded layout
     */
    private void setExpandedLayout(ReadMoreExpandedLayout expandedSampleLayout) {
        this.expandedLayout = expandedSampleLayout;
    }

    /**
     * Only set by the factory method.
     */
    private void setLayoutSpecificProperties(ReadMoreNotificationsLayoutConfig.LayoutSpecificProperties layoutSpecificProperties) {
        this.layoutSpecificProperties = layoutSpecificProperties;
    }

    @Override
    @NonNull
    JsonElement toJsonElement() {
        JsonObject jsonObject = new JsonObject();
        JsonElement collapsedLayoutJson = collapsedLayout.getJsonObject();
        JsonElement expandedLayoutJson = expandedLayout.getJsonObject();

        jsonObject.add("collapsedLayout", collapsedLayoutJson);
        jsonObject.add("expandedLayout", expandedLayoutJson);

        // Gson serializes the nested objects with their SerializedName keys, giving
        // actionReadMoreTextStringId; the JSON key here is spelled "collapse", not "collapsed".
        JsonElement collapsedLayoutProperties = gson.toJsonTree(getLayoutSpecificProperties().getCollapsedReadMore());
        jsonObject.add("collapseLayoutSpecificConfig", collapsedLayoutProperties);

        JsonElement expandedLayoutProperties = gson.toJsonTree(getLayoutSpecificProperties().getExpandedReadMore());
        jsonObject.add("expandedLayoutSpecificConfig", expandedLayoutProperties);

        return jsonObject;
    }

    public ReadMoreCollapsedLayout getCollapsedLayout() {
        return collapsedLayout;
    }

    public ReadMoreExpandedLayout getExpandedLayout() {
        return expandedLayout;
    }

    public ReadMoreNotificationsLayoutConfig.LayoutSpecificProperties getLayoutSpecificProperties() { return this.layoutSpecificProperties; }

    /**
     * The flag is not used by this layout.
     * @param disableOverflow the flag passed to the factory method
     */
    private void applyFlag(boolean disableOverflow) {
        //NO-OP
    }

    static String getTag() {
        return TAG;
    }
}
