/*
 * Carries the values for one scheduled-notification event. Callers create a Builder with an event
 * name and a scheduled flag, chain its with* setters, then call build(); the constructor hands the
 * Builder to the SdkEvent base and copies every Builder field into this object. Any value the
 * Builder never sets keeps the Builder's default: null for most references, false for the two
 * plain boolean flags, -1 for the numeric fields, and a fixed text for lastShownId.
 * Package-private getters, plus a few public ones, expose the copied values to the rest of this
 * package.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.plus.common.SdkEvent;

/**
 * Needs API level 21 or higher, matching the manager that uses it. All state comes from a Builder,
 * so a request can only be made through Builder.build().
 */
@SuppressWarnings({"unused", "SameParameterValue"})
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class ScheduledNotificationRequest extends SdkEvent {
    private final String tag;
    private final String userId;
    private final String sessionId;
    private final boolean smartEnabled;
    @Nullable
    private final String fallbackText;
    @Nullable
    private String lastShownId;
    private final String sourceName;
    private final String imageUrl;
    private final int itemCount;
    private final int frequency;
    private final long intervalMillis;
    @Nullable
    private final String subscriptionKey;
    // Boxed so that a Builder whose withSendFlag was never called yields null here, not false.
    private final Boolean sendFlag;
    private final boolean refreshEnabled;
    @Nullable
    private final String channelId;
    private final String title;
    private final String templateId;
    @Nullable
    private final TBPlacement placement;
    @Nullable
    private final String placementName;
    @Nullable
    private final String categoryName;


    // The base constructor runs first with the same Builder, so the SdkEvent part is set from the
    // event name and scheduled flag before these fields are copied.
    ScheduledNotificationRequest(Builder builder) {
        super(builder);
        this.placement = builder.placement;
        this.itemCount = builder.itemCount;
        this.placementName = builder.placementName;
        this.smartEnabled = builder.smartEnabled;
        this.userId = builder.userId;
        this.sessionId = builder.sessionId;
        this.subscriptionKey = builder.subscriptionKey;
        this.sendFlag = builder.sendFlag;
        this.frequency = builder.frequency;
        this.intervalMillis = builder.intervalMillis;
        this.templateId = builder.templateId;
        this.sourceName = builder.sourceName;
        this.imageUrl = builder.imageUrl;
        this.channelId = builder.channelId;
        this.categoryName = builder.categoryName;
        this.fallbackText = builder.fallbackText;
        // The Builder has no setter for this value, so every request built here gets the Builder's
        // text default.
        this.lastShownId = builder.lastShownId;
        this.tag = builder.tag;
        this.title = builder.title;
        this.refreshEnabled = builder.refreshEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    boolean isSmartEnabled() {
        return smartEnabled;
    }

    public String getTag() {
        return tag;
    }

    @Nullable
    String getLastShownId() {
        return lastShownId;
    }

    String getUserId() {
        return userId;
    }

    int getItemCount() {
        return frequency;
    }

    long getIntervalMillis() {
        return intervalMillis;
    }

    String getSessionId() {
        return sessionId;
    }

    String getSourceName() {
        return sourceName;
    }

    @Nullable
    String getFallbackText() {
        return fallbackText;
    }

    @Nullable
    String getCategoryName() {
        return categoryName;
    }

    @Nullable
    public TBPlacement getPlacement() {
        return placement;
    }

    public String getTitle() {
        return title;
    }

    String getTemplateId() {
        return templateId;
    }

    @Nullable
    String getChannelId() {
        return channelId;
    }

    String getImageUrl() {
        return imageUrl;
    }

    int getItemIndex() {
        return itemCount;
    }

    @Nullable
    String getSubscriptionKey() {
        return subscriptionKey;
    }

    @Nullable
    public String getPlacementName() {
        return placementName;
    }

    // Returns null when the Builder never received a send flag, so callers that unbox it must
    // handle null first.
    Boolean getSendFlag() {
        return sendFlag;
    }

    // Fluent builder. Each with* method stores one value and returns the same instance, so calls
    // can be chained in any order before build().
    @SuppressWarnings("unused")
    static class Builder extends SdkEvent.EventBuilder<Builder> {
        private String tag = null;
        private String userId = null;
        private String sessionId = null;
        private boolean smartEnabled = false;
        private Boolean sendFlag = null;
        private boolean refreshEnabled = false;
        private String sourceName = null;
        private String fallbackText = null;
        private String categoryName = null;
        private @Nullable TBPlacement placement = null;
        private String placementName = null;
        private String title = null;
        private String templateId = null;
        private String channelId = null;
        private String imageUrl = null;
        /**
         * -1 marks a value that was never supplied. A caller that checks for a real count or index
         * can test for a negative value.
         */
        private int itemCount = -1;
        private String subscriptionKey = null;
        private String lastShownId = "Scheduled News";
        private int frequency = -1;
        /**
         * Like the int fields above, -1 means no interval was set; a real interval is expected to
         * be positive milliseconds.
         */
        private long intervalMillis = -1;

        /**
         * Creates a new request from the Builder's current values on each call. Changing the
         * Builder afterwards does not affect requests already built.
         */
        ScheduledNotificationRequest build() {
            return new ScheduledNotificationRequest(this);
        }

        /**
         * Passes the event name and scheduled flag to the shared event builder. These are the only
         * values a Builder must have.
         */
        Builder(String eventName, boolean scheduledEvent) {
            super(eventName, scheduledEvent);
        }

        Builder withTag(String tag) {
            this.tag = tag;
            return this;
        }

        Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        Builder withSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        Builder withSmartEnabled(boolean smartEnabled) {
            this.smartEnabled = smartEnabled;
            return this;
        }

        /**
         * The boolean argument is auto-boxed, so after this call the stored flag is never null.
         */
        Builder withSendFlag(boolean sendFlag) {
            this.sendFlag = sendFlag;
            return this;
        }

        Builder withRefreshEnabled(boolean refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            return this;
        }

        Builder withSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        Builder withFallbackText(String fallbackText) {
            this.fallbackText = fallbackText;
            return this;
        }

        Builder withCategoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        Builder withPlacement(TBPlacement placement) {
            this.placement = placement;
            return this;
        }

        Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        Builder withTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        Builder withChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        Builder withImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        Builder withItemCount(int itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        Builder withSubscriptionKey(String subscriptionKey) {
            this.subscriptionKey = subscriptionKey;
            return this;
        }

        public Builder withPlacementName(String placementName) {
            this.placementName = placementName;
            return this;
        }

    }
}
