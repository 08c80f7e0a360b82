/*
 * Turns widget activity into analytics events and delivers them. Each public track method builds a
 * WidgetEventData with a fixed event name, mostly stamped with the current time, and passes it to
 * the base reporter's dispatchEvent. The handleEvent override delivers an event as a broadcast
 * inside the app's own package. buildEventJson adds the widget fields to the base JSON form of an
 * event. As an EventCallback the class also turns reported server response problems into
 * InvalidItemSvrRes events, while trackApiNotInitialized skips dispatchEvent and sends through the
 * send executor.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.plus.common.BaseEventReporter;
import com.cyratra.android.plus.common.EventCallback;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.time.TimeUtils;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WidgetEventReporter extends BaseEventReporter<WidgetEventData> implements EventCallback {
    private static final String LOG_TAG = "c";

    public WidgetEventReporter(SdkPlusComponents sdkPlusComponents) {
        super(sdkPlusComponents);
    }

    /**
     * Shared path for events that carry only a name and a timestamp; a null or empty name is
     * replaced by the fallback name so an event is still sent. Every event built in this class
     * passes false as ignoreSession and false to dispatchEvent.
     */
    private void trackWidgetEvent(String widgetEventName) {
        if (TextUtils.isEmpty(widgetEventName)) {
            widgetEventName = "Unknown widget event";
        }
        WidgetEventData.WidgetEventDataBuilder widgetEventDataBuilder = new WidgetEventData.WidgetEventDataBuilder(widgetEventName, false);
        String timeToSdkEvent = TimeUtils.getCurrentTimestamp();
        widgetEventDataBuilder.setTimestamp(timeToSdkEvent);
        WidgetEventData widgetEventData = widgetEventDataBuilder.buildEvent();
        dispatchEvent(widgetEventData, false);
    }

    /**
     * Starts from the base class's common properties and adds each widget field only when present:
     * strings must be non-empty and isOrganic non-null. The placement key holds the name entry
     * from the extra data map of the placement's first item, not the whole placement. An exception
     * while filling is logged, and the properties gathered before it are still returned.
     */
    private JSONObject getEventProperties(@NonNull Context context, @Nullable String errorDetails, Boolean isBlocked, Boolean isLocked, String internalExceptionMessage, String internalExceptionStackTrace, String errorMessage, @Nullable TBPlacement placement, String clickUrl, String itemId, String articleTitle, String reason, Boolean isOrganic, String widgetLayoutTitle, String timeToSdkEvent) {

        JSONObject eventProperties = getCommonEventProperties(
                context, errorDetails, isBlocked, isLocked, internalExceptionMessage, internalExceptionStackTrace, errorMessage);
        try {
            if (placement != null && !placement.getItems().isEmpty()) {
                String placementName = placement.getItems().get(0).getExtraDataMap().get("name");
                eventProperties.put("placement", placementName);
            }
            if (!TextUtils.isEmpty(clickUrl)) {
                eventProperties.put("clickUrl", clickUrl);
            }
            if (!TextUtils.isEmpty(itemId)) {
                eventProperties.put("id", itemId);
            }
            if (!TextUtils.isEmpty(articleTitle)) {
                eventProperties.put("articleTitle", articleTitle);
            }
            if (!TextUtils.isEmpty(reason)) {
                eventProperties.put("reason", reason);
            }
            if (!TextUtils.isEmpty(widgetLayoutTitle)) {
                eventProperties.put("widgetLayoutTitle", widgetLayoutTitle);
            }
            if (isOrganic != null) {
                eventProperties.put("isOrganic", isOrganic);
            }
            if (!TextUtils.isEmpty(timeToSdkEvent)) {
                eventProperties.put("timestamp", timeToSdkEvent);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "getEventProperties: parsing issue [" + e.getMessage() + "]", e);
        }
        return eventProperties;
    }

    public void trackWidgetEnabled() {
        trackWidgetEvent("WidgetEnabled");
    }

    public void trackWidgetOpenApp() {
        trackWidgetEvent("WidgetOpenApp");
    }


    /**
     * Turns a reported server item problem into an InvalidItemSvrRes event, with the exception
     * message as the error message and the stack trace as the error details; this event carries no
     * timestamp.
     */
    @Override
    public void handle(String exceptionMessage, String exceptionStackTrace, String errorMessage) {
        WidgetEventData.WidgetEventDataBuilder builder = new WidgetEventData.WidgetEventDataBuilder("InvalidItemSvrRes", false);
        builder.withErrorMessage(exceptionMessage).withErrorDetails(exceptionStackTrace);
        WidgetEventData widgetEventData = builder.buildEvent();
        dispatchEvent(widgetEventData, false);
    }

    /**
     * Sends the event as a broadcast with action tb.analytics.action.name, limited by setPackage
     * to this app's own package. Event properties and user properties travel as JSON strings. Any
     * failure is logged and the event is not sent.
     */
    @Override
    protected void handleEvent(@NonNull WidgetEventData event) {
        // Send message
        try {
            Intent intent = new Intent();
            intent.setAction("tb.analytics.action.name");
            intent.setPackage(context.getPackageName());
            intent.putExtra("key_event_name", event.getEventName());
            intent.putExtra("key_event_properties",
                    getEventProperties(context, event.getErrorDetails(),
                            event.getIsBlocked(), event.getIsDeviceLocked(),
                            event.getExceptionMessage(), event.getExceptionStackTrace(),
                            event.getErrorMessage(), event.getPlacement(),
                            event.getClickUrl(), event.getItemId(), event.getArticleTitle(),
                            event.getReason(), event.isOrganic(), event.getWidgetLayoutTitle(), event.getTimestamp()).toString());
            intent.putExtra("key_user_properties", getUserProperties(context).toString());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "broadcastEvent fail [" + e.getMessage() + "]", e);
        }
    }

    @Override
    public JsonObject buildEventJson(@NonNull Context context, @NonNull WidgetEventData data, @NonNull LocalStorage localStorage) {
        JsonObject jsonObject = super.buildEventJson(context, data, localStorage);

        // Only the item conversion is guarded, so a failure there is logged and the scalar fields
        // below are still added.
        try {
            TBRecommendationItem item = null;
            TBPlacement placement = data.getPlacement();

            if (placement != null && !placement.getItems().isEmpty()) {
                // Only the first item is attached
                TBRecommendationItem firstItem = placement.getItems().get(0);
                item = firstItem;
            }
            if (item != null) {
                JsonElement itemJson = NotificationPresenter.toJsonElement(item);
                jsonObject.add("TBRecommendationItem", itemJson);
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "Error while parse TBRecommendationItem ", e);
        }
        if (!TextUtils.isEmpty(data.getItemId())) {
            jsonObject.addProperty("itemId", data.getItemId());
        }
        if (!TextUtils.isEmpty(data.getClickUrl())) {
            jsonObject.addProperty("clickUrl", data.getClickUrl());
        }
        // Added even when false, matching the builder default of false.
        if (data.isOrganic() != null) {
            jsonObject.addProperty("isOrganic", data.isOrganic());
        }
        if (!TextUtils.isEmpty(data.getArticleTitle())) {
            jsonObject.addProperty("articleTitle", data.getArticleTitle());
        }
        if (!TextUtils.isEmpty(data.getErrorMessage())) {
            jsonObject.addProperty("errorMessage", data.getErrorMessage());
        }
        // The reason goes out under reasonMessage here, while the broadcast properties use the key
        // reason.
        if (!TextUtils.isEmpty(data.getReason())) {
            jsonObject.addProperty("reasonMessage", data.getReason());
        }
        if (!TextUtils.isEmpty(data.getTimestamp())) {
            jsonObject.addProperty("timestamp", data.getTimestamp());
        }
        return jsonObject;
    }

    /**
     * Records a tap on a recommendation item. The whole placement is kept on the event, but both
     * outputs read only its first item: the broadcast takes its name and the JSON its full item.
     */
    public void trackWidgetItemClick(@NonNull TBPlacement placement, @NonNull String itemId, @NonNull String clickUrl,
                                     @NonNull String articleTitle, boolean isOrganic) {
        WidgetEventData.WidgetEventDataBuilder builder = new WidgetEventData.WidgetEventDataBuilder("WidgetItemClick", false);
        builder.setPlacement(placement)
                .setItemId(itemId)
                .setClickUrl(clickUrl)
                .setArticleTitle(articleTitle)
                .setOrganic(isOrganic);
        String timeToSdkEvent = TimeUtils.getCurrentTimestamp();
        builder.setTimestamp(timeToSdkEvent);
        WidgetEventData widgetEventData = builder.buildEvent();
        dispatchEvent(widgetEventData, false);
    }

    public void trackInvalidWidgetConf() {
        trackWidgetEvent("InvalidWidgetConf");
    }

    /**
     * Unlike the other track methods, this one carries no timestamp and does not go through
     * dispatchEvent. The details are stored as error details, and the event is handed to the base
     * send method as a task on the executor returned by getSendExecutor.
     */
    public void trackApiNotInitialized(String errorDetails) {
        String errorMessage = "TaboolaApiNotInitializedEvent: " + errorDetails;
        WidgetEventData.WidgetEventDataBuilder builder = new WidgetEventData.WidgetEventDataBuilder("TBApiNotInit", false);
        builder.withErrorDetails(errorDetails);
        WidgetEventData data = builder.buildEvent();
        getSendExecutor().execute(new Runnable() {
            @Override
            public void run() {
                sendEventToKusto(context, data);
            }
        });
    }

    /**
     * Records a widget refresh with its cause. The reason reaches the broadcast as reason and the
     * JSON as reasonMessage, and is left out of both when empty.
     */
    public void trackWidgetAppRefresh(String reason) {
        WidgetEventData.WidgetEventDataBuilder widgetEventDataBuilder = new WidgetEventData.WidgetEventDataBuilder("WidgetAppRefresh", false);
        String timeToEventResource = TimeUtils.getCurrentTimestamp();
        widgetEventDataBuilder.setTimestamp(timeToEventResource);
        widgetEventDataBuilder.setReason(reason);
        WidgetEventData widgetEventData = widgetEventDataBuilder.buildEvent();
        dispatchEvent(widgetEventData, false);
    }

    public void trackWidgetDisabled() {
        trackWidgetEvent("WidgetDisabled");
    }

}
