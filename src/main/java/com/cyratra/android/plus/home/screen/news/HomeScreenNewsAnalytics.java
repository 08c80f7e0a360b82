/*
 * Reports home-screen news analytics by turning each HomeScreenNewsEvent into a broadcast inside
 * the host app. The two track methods build an event with a fixed name and hand it to the base
 * reporter's dispatchEvent. handleEvent is the override that packs the event name, its error and
 * lock fields, and the user properties into intent extras and sends them. The context used here
 * comes from BaseEventReporter.
 */
package com.cyratra.android.plus.home.screen.news;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonObject;
import com.cyratra.android.plus.common.BaseEventReporter;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.utils.Logger;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HomeScreenNewsAnalytics extends BaseEventReporter<HomeScreenNewsEvent> {
    private static final String tag = HomeScreenNewsAnalytics.class.getSimpleName();


    public HomeScreenNewsAnalytics(SdkPlusComponents sdkPlusCore) {
        super(sdkPlusCore);
    }

    /**
     * Recorded when the host app reports the news screen as opened; the false builder flag marks
     * it as not a network issue.
     */
    public void trackHomeScreenDisplayed() {
        HomeScreenNewsEvent event = new HomeScreenNewsEvent.HomeScreenNewsEventBuilder("HSNDisplayed", false).build();
        dispatchEvent(event, false);
    }

    /**
     * Recorded just before the manager sends its trigger broadcast.
     */
    public void trackHomeScreenTriggered() {
        HomeScreenNewsEvent event = new HomeScreenNewsEvent.HomeScreenNewsEventBuilder("HSNTriggered", false).build();
        dispatchEvent(event, false);
    }

    @Override
    protected void handleEvent(@NonNull HomeScreenNewsEvent event) {
        try {
            Intent intent = new Intent();
            // The action and package limit delivery to receivers of this fixed analytics action
            // inside this same app.
            intent.setAction("tb.analytics.action.name");
            intent.setPackage(context.getPackageName());
            intent.putExtra("key_event_name", event.getEventName());
            // Properties and user properties travel as JSON strings, so the receiver must parse
            // them back.
            intent.putExtra("key_event_properties", buildEventProperties(context,
                                                                       event.getErrorDetails(),
                                                                       event.getIsBlocked(),
                                                                       event.getIsDeviceLocked(),
                                                                       event.getExceptionMessage(),
                                                                       event.getExceptionStackTrace(),
                                                                       event.getErrorMessage()).toString());
            intent.putExtra("key_user_properties", getUserProperties(context).toString());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.log(tag, "broadcastEvent fail [" + e.getMessage() + "]", e);
        }
    }

    private JSONObject buildEventProperties(@NonNull final Context context,
                                            @Nullable String errorDetails,
                                            Boolean isBlocked,
                                            Boolean isDeviceLocked,
                                            String exceptionMessage,
                                            String exceptionStackTrace,
                                            String errorMessage) {
        // Delegates entirely to the base class's common property builder.
        return getCommonEventProperties(context, errorDetails, isBlocked, isDeviceLocked, exceptionMessage, exceptionStackTrace, errorMessage);
    }

    @Override
    public JsonObject buildEventJson(@NonNull Context context, @NonNull HomeScreenNewsEvent event, @NonNull LocalStorage localStorage) {
        return super.buildEventJson(context, event, localStorage);
    }

}
