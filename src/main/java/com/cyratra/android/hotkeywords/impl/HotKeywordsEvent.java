/*
 * Analytics event that adds an optional keyword name and placement to the base event fields. It is
 * built through a builder whose setters return the builder so calls can chain.
 */
package com.cyratra.android.hotkeywords.impl;

import com.cyratra.android.plus.common.SdkEvent;

class HotKeywordsEvent extends SdkEvent {

    private final String keywordName;
    private final String placement;

    public String getKeywordName() {
        return keywordName;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Both values are copied into final fields, so later builder changes don't affect a built
     * event, and values never set stay null.
     */
    public HotKeywordsEvent(HotKeywordsEventBuilder hotKeywordsEventBuilder) {
        super(hotKeywordsEventBuilder);
        keywordName = hotKeywordsEventBuilder.keywordName;
        placement = hotKeywordsEventBuilder.placement;
    }

    static class HotKeywordsEventBuilder extends SdkEvent.EventBuilder<HotKeywordsEvent.HotKeywordsEventBuilder> {

        private String keywordName;
        private String placement;

        public HotKeywordsEventBuilder(String eventName, boolean isItSessionUid) {
            super(eventName, isItSessionUid);
        }

        public HotKeywordsEvent build() {
            return new HotKeywordsEvent(this);
        }

        public HotKeywordsEvent.HotKeywordsEventBuilder setKeywordName(String keywordName) {
            this.keywordName = keywordName;
            return this;
        }

        public HotKeywordsEvent.HotKeywordsEventBuilder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }
    }
}
