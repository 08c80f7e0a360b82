/*
 * Event type for home-screen news analytics; its builder only passes the event name and the
 * network-issue flag to the shared SdkEvent builder and wraps the result.
 */
package com.cyratra.android.plus.home.screen.news;

import com.cyratra.android.plus.common.SdkEvent;

public class HomeScreenNewsEvent extends SdkEvent {

    public HomeScreenNewsEvent(HomeScreenNewsEventBuilder builder) {
        super(builder);
    }

    static class HomeScreenNewsEventBuilder extends EventBuilder<HomeScreenNewsEventBuilder> {

        HomeScreenNewsEventBuilder(String eventType, boolean isNetworkIssue) {
            super(eventType, isNetworkIssue);
        }

        HomeScreenNewsEvent build() {
            return new HomeScreenNewsEvent(this);
        }
    }

}
