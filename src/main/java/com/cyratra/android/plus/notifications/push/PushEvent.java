/*
 * Carries the notification details of one push analytics event on top of the common SdkEvent data.
 * Instances come only from PushEventBuilder.build(), because the constructor is private. Chained
 * setters fill the builder, and the constructor copies every field across once. PushEventTracker
 * creates these events and reads them back through the package-private getters when it builds its
 * outgoing payloads.
 */
package com.cyratra.android.plus.notifications.push;

import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.common.SdkEvent;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class PushEvent extends SdkEvent {

    @Nullable
    private final String title;
    @Nullable
    private final String description;
    @Nullable
    private final String image;
    @Nullable
    private final String url;
    @Nullable
    private final String brand;
    @Nullable
    private final String customData;
    @Nullable
    private final String messageId;
    @Nullable
    private final String pushType;
    /**
     * Not final, but nothing here changes it after construction. The builder has no setter for it,
     * so every built event holds the builder default "Breaking News".
     */
    @Nullable
    private String channelId;
    /**
     * Boxed so that null can mean unset. PushEventTracker writes is_sponsored only when this is
     * non-null, so an explicit false is still reported.
     */
    @Nullable
    private Boolean sponsored;

    private PushEvent(PushEventBuilder builder) {
        super(builder);
        this.title = builder.title;
        this.description = builder.description;
        this.image = builder.image;
        this.url = builder.url;
        this.brand = builder.brand;
        this.customData = builder.customData;
        this.messageId = builder.messageId;
        this.pushType = builder.pushType;
        this.channelId = builder.channelId;
        this.sponsored = builder.sponsored;
    }

    @Nullable
    String getTitle() {

        return title;
    }

    @Nullable
    String getCustomData() {

        return customData;
    }

    @Nullable
    String getDescription() {

        return description;
    }

    @Nullable
    String getImage() {

        return image;
    }

    @Nullable
    String getUrl() {

        return url;
    }

    @Nullable
    String getBrand() {

        return brand;
    }

    @Nullable
    String getMessageId() {

        return messageId;
    }

    @Nullable
    String getPushType() {

        return pushType;
    }

    @Nullable
    String getChannelId() {

        return channelId;
    }

    @Nullable
    Boolean isSponsored() {

        return sponsored;
    }

    public static class PushEventBuilder extends EventBuilder<PushEvent.PushEventBuilder> {

        private String title = null;
        private String description = null;
        private String image = null;
        private String url = null;
        private String brand = null;
        /**
         * Defaults to the empty string rather than null. Either way the tracker drops it from its
         * outputs, because TextUtils.isEmpty treats both as empty.
         */
        private String customData = "";
        private String messageId = null;
        private String pushType = null;
        /**
         * No setter changes this default, so PushEventTracker.buildEventJson always finds a
         * non-empty channelId.
         */
        private String channelId = "Breaking News";
        /**
         * Left null unless setSponsored is called, which keeps is_sponsored out of the event's
         * properties.
         */
        private Boolean sponsored = null;

        /**
         * Both arguments go straight to EventBuilder. This class never reads them.
         */
        PushEventBuilder(String eventName, boolean validateSession) {
            super(eventName, validateSession);
        }

        PushEventBuilder setTitle(String title) {

            this.title = title;
            return this;
        }

        PushEventBuilder setDescription(String description) {

            this.description = description;
            return this;
        }

        PushEventBuilder setImage(String image) {

            this.image = image;
            return this;
        }

        PushEventBuilder setUrl(String url) {

            this.url = url;
            return this;
        }

        PushEventBuilder setBrand(String brand) {

            this.brand = brand;
            return this;
        }

        PushEventBuilder setMessageId(String messageId) {

            this.messageId = messageId;
            return this;
        }

        PushEventBuilder setPushType(String pushType) {

            this.pushType = pushType;
            return this;
        }

        PushEventBuilder setCustomData(String customData) {

            this.customData = customData;
            return this;
        }

        /**
         * Takes a primitive, so once it is called the event reports an explicit true or false
         * instead of leaving the flag out.
         */
        PushEventBuilder setSponsored(boolean sponsored) {

            this.sponsored = sponsored;
            return this;
        }

        /**
         * Returns a new event on each call, copying the builder's current values. Setter calls
         * made on the builder afterwards do not affect events already built.
         */
        public PushEvent build() {
            return new PushEvent(this);
        }
    }
}
