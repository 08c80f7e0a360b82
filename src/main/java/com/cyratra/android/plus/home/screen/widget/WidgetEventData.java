/*
 * Holds one widget analytics event. The builder collects optional placement, click URL, item id,
 * title, organic flag, reason and timestamp values on top of the base event fields. buildEvent
 * then copies them into final fields, which the reporter reads for both its broadcast and its JSON
 * output. The builder constructor and buildEvent are package-private, so events can only be
 * assembled from inside this package.
 */
package com.cyratra.android.plus.home.screen.widget;

import androidx.annotation.Nullable;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.plus.common.SdkEvent;

public class WidgetEventData extends SdkEvent {

    @Nullable
    private final TBPlacement placement;

    @Nullable
    private final String clickUrl;

    @Nullable
    private final String itemId;

    @Nullable
    private final String articleTitle;

    /**
     * Boxed, so it can hold null if a caller passes null to setOrganic; the reporter writes the
     * isOrganic key only when it is non-null.
     */
    private final Boolean organic;


    @Nullable
    private final String widgetLayoutTitle;

    @Nullable
    final String timestamp;

    @Nullable
    private final String reason;

    /**
     * Copies each builder value once, so later setter calls on the same builder do not change an
     * event already built.
     */
    public WidgetEventData(WidgetEventDataBuilder builder) {
        super(builder);
        placement = builder.placement;
        clickUrl = builder.clickUrl;
        itemId = builder.itemId;
        articleTitle = builder.articleTitle;
        organic = builder.organic;
        widgetLayoutTitle = builder.widgetLayoutTitle;
        timestamp = builder.timestamp;
        reason = builder.reason;
    }

    @Nullable
    public String getArticleTitle() {
        return articleTitle;
    }

    @Nullable
    public String getClickUrl() {
        return clickUrl;
    }

    @Nullable
    public String getItemId() {
        return itemId;
    }

    @Nullable
    public TBPlacement getPlacement() {
        return placement;
    }

    @Nullable
    String getReason() {
        return reason;
    }

    @Nullable
    String getTimestamp() {
        return timestamp;
    }

    @Nullable
    String getWidgetLayoutTitle() {
        return widgetLayoutTitle;
    }

    public Boolean isOrganic() {
        return organic;
    }

    static class WidgetEventDataBuilder extends EventBuilder<WidgetEventDataBuilder> {

        private TBPlacement placement = null;
        private String clickUrl = null;
        private String itemId = null;
        private String articleTitle = null;
        /**
         * Starts as false rather than null, so events built without setOrganic, such as
         * WidgetEnabled, still report isOrganic as false.
         */
        private Boolean organic = false;
        private String widgetLayoutTitle = null;
        /**
         * Holds the string produced by TimeUtils.getCurrentTimestamp in the reporter; it stays
         * null for events that are not stamped.
         */
        private String timestamp = null;
        private String reason = null;

        WidgetEventDataBuilder(String eventName, boolean ignoreSession) {
            super(eventName, ignoreSession);
        }

        public WidgetEventDataBuilder setPlacement(TBPlacement placement) {
            this.placement = placement;
            return this;
        }

        public WidgetEventDataBuilder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public WidgetEventDataBuilder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public WidgetEventDataBuilder setOrganic(Boolean isOrganic) {
            this.organic = isOrganic;
            return this;
        }

        public WidgetEventDataBuilder setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
            return this;
        }


        public WidgetEventDataBuilder setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public WidgetEventDataBuilder setReason(String reason) {
            this.reason = reason;
            return this;
        }


        /**
         * Each call creates a new event from the builder's current values, so one builder can
         * produce several events.
         */
        WidgetEventData buildEvent() {
            return new WidgetEventData(this);
        }
    }
}
