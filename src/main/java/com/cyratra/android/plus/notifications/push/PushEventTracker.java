/*
 * Turns push-notification lifecycle moments into PushEvent objects and hands them to the inherited
 * dispatchEvent. Each send method fills a PushEventBuilder with an event name, the result of
 * TBDeviceInfoUtil.isScreenOn and whatever notification fields it has, then builds and dispatches
 * the event. Three overridden methods produce different forms of one event: a broadcast Intent
 * with JSON-string extras, a flat string map and a Gson JsonObject. Each form adds a notification
 * field only when that field is non-empty. parseRemoteMessage and buildRawDataJson flatten
 * incoming message data into the string stored as customData, and checkNotificationStatus
 * throttles its event through a timestamp kept in configStore.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyratra.android.plus.common.BaseEventReporter;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.CoreMessagingBase;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.push.PushEvent.PushEventBuilder;
import com.cyratra.android.plus.notifications.push.models.BreakingNotificationContent;
import com.cyratra.android.plus.notifications.push.models.TBPushRawData;
import com.cyratra.android.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PushEventTracker extends BaseEventReporter<PushEvent> {

    private static final String TAG = "j";

    PushEventTracker(SdkPlusCore core) {

        super(core);
    }

    /**
     * Serialises the raw data's payload map into a flat JSON object with string values, for
     * example {a=1} becomes {"a":"1"}. A null or empty map yields "", which the property builders
     * then leave out.
     */
    private String buildRawDataJson(TBPushRawData tbPushRawData) {

        String extrasJson = "";
        Map<String, String> payloadMap = tbPushRawData.getPayload();
        if (payloadMap != null && !payloadMap.isEmpty()) {
            JsonObject jsonObject = new JsonObject();
            for (String key : payloadMap.keySet()) {
                jsonObject.addProperty(key, payloadMap.get(key));
            }
            extrasJson = String.valueOf(jsonObject);
        }
        return extrasJson;
    }

    /**
     * Builds the property object sent with the broadcast in handleEvent. Notification fields are
     * added under fixed keys only when non-empty, so absent values produce no key rather than an
     * empty one.
     */
    private JSONObject buildEventProperties(@NonNull Context context, @Nullable String errorDetails, Boolean isBlocked, Boolean isDeviceLocked, String exceptionMessage,
                                            String exceptionStackTrace, String errorMessage, String title, String description, String image, String url,
                                            String brand, String customData, String messageId, String pushType, Boolean sponsored) {

        // Starts from the shared properties the base class derives from the common SdkEvent
        // fields; the keys below are added to that same object.
        JSONObject properties = getCommonEventProperties(context, errorDetails, isBlocked, isDeviceLocked, exceptionMessage, exceptionStackTrace, errorMessage);
        try {
            if (!TextUtils.isEmpty(title))
                properties.put("notificationTitle", title);
            if (!TextUtils.isEmpty(description))
                properties.put("notificationDescription", description);
            if (!TextUtils.isEmpty(image))
                properties.put("notificationImage", image);
            if (!TextUtils.isEmpty(url))
                properties.put("notificationUrl", url);
            if (!TextUtils.isEmpty(brand))
                properties.put("notificationBrand", brand);
            if (!TextUtils.isEmpty(customData))
                properties.put("customData", customData);
            if (!TextUtils.isEmpty(messageId))
                properties.put("messageId", messageId);
            if (!TextUtils.isEmpty(pushType))
                properties.put("pushType", pushType);
            // Checked against null rather than emptiness, so the false set by the render and tap
            // senders still appears.
            if (sponsored != null)
                properties.put("is_sponsored", sponsored);
        } catch (Exception e) {
            Logger.error(TAG, "getEventProperties: parsing issue [" + e.getMessage() + "]", e);
        }

        return properties;
    }

    /**
     * Copies an org.json object into a Gson object recursively. Nested objects stay nested, but
     * every other value becomes a string. For example, {"a":1,"b":{"c":true}} becomes
     * {"a":"1","b":{"c":"true"}}.
     */
    private void convertJsonObject(JSONObject json, JsonObject jsonObject) {
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns JSONObject.NULL rather than null for an explicit JSON null, so that case
            // reaches toString and becomes the string "null". Arrays are likewise stored as their
            // JSON text.
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                JsonObject nestedJsonObject = new JsonObject();
                convertJsonObject((JSONObject) value, nestedJsonObject);
                jsonObject.add(key, nestedJsonObject);
            } else if (value != null) {
                jsonObject.addProperty(key, value.toString());
            }
        }
    }

    /**
     * Produces the customData string for a delivered message. Messages recognised by
     * CoreMessagingBase.isSdkPushMessage are unpacked from their nested "notification" JSON into
     * one flat JsonObject. Any other message is kept as the data map's toString text.
     */
    private String parseRemoteMessage(@NonNull RemoteMessage remoteMessage, Boolean isPushEnabled) {
        String payload = "";
        try {
            if (CoreMessagingBase.isSdkPushMessage(remoteMessage)) {
                JSONObject messageData = new JSONObject(remoteMessage.getData());
                // getString and getJSONObject throw when the key is missing or has the wrong type.
                // That sends control to the catch, and the payload stays empty.
                String notification = messageData.getString("notification");
                JSONObject notificationJsonObject = new JSONObject(notification.trim());

                JSONObject n = notificationJsonObject.getJSONObject("n");

                JsonObject jsonDataToSend = new JsonObject();
                convertJsonObject(n, jsonDataToSend);

                // Parsed with the inherited gson instance. These entries are added after the "n"
                // fields, and addProperty replaces an existing member, so a key present in both
                // takes its value from "c".
                HashMap<String, String> customValuesMap = gson.fromJson(notificationJsonObject.getString("c"), new TypeToken<HashMap<String, String>>() {
                }.getType());
                if (customValuesMap != null && !customValuesMap.isEmpty()) {
                    for (String key : customValuesMap.keySet()) {
                        jsonDataToSend.addProperty(key, customValuesMap.get(key));
                    }
                }
                // Written after "n" and "c", so it overrides any "title" from them. optString
                // yields "" when the key is absent.
                jsonDataToSend.addProperty("title", notificationJsonObject.optString("title"));
                jsonDataToSend.addProperty("isTaboolaMessage", Boolean.TRUE);
                // The only caller here passes a primitive boolean, so this branch always runs for
                // it.
                if (isPushEnabled != null) {
                    jsonDataToSend.addProperty("isPushFeatureEnabled", isPushEnabled);
                }

                payload = String.valueOf(jsonDataToSend);
            } else {
                // Recorded in Map.toString form, such as {k=v}, not as JSON.
                payload = remoteMessage.getData().toString();
            }
        } catch (Throwable throwable) {
            String errorMessage = "parseRemoteMessage: " + throwable;
        }

        return payload;
    }

    /**
     * The raw payload goes into the error-message field and the caller's message into error
     * details. buildEventProperties passes both to getCommonEventProperties.
     */
    void sendInvalidPushItemEvent(String payload, String errorMessage, String messageId) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("InvalidPushItem", false)
                .withErrorMessage(payload)
                .withErrorDetails(errorMessage)
                .setMessageId(messageId);
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, false);
    }

    /**
     * Carries only the common fields. Apart from the event name, it is identical to
     * sendNotificationEnabledEvent.
     */
    void sendNotificationDisabledEvent() {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("NotifDsbldBySys", false)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, true);
    }

    void sendNotificationEnabledEvent() {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("NotifEnbldBySys", false)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, true);
    }

    /**
     * Like the other breaking senders, this copies title, description, image, URL, brand and
     * message id from the content, which must be non-null. This one, open-success and tap pass
     * true as the builder's second argument.
     */
    void sendBreakingDismissEvent(BreakingNotificationContent content) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushBrkngDismiss", true)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(content.getTitle())
                .setDescription(content.getDescription())
                .setImage(content.getImage())
                .setUrl(content.getUrl())
                .setBrand(content.getBrand())
                .setMessageId(content.getMessageId());
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, true);
    }

    /**
     * Adds the caller's error details to the usual breaking-content fields.
     */
    void sendBreakingRenderFailEvent(BreakingNotificationContent content, String errorDetails) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushBrkngRenderFail", false)
                .withErrorDetails(errorDetails)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(content.getTitle())
                .setDescription(content.getDescription())
                .setImage(content.getImage())
                .setUrl(content.getUrl())
                .setBrand(content.getBrand())
                .setMessageId(content.getMessageId());
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, true);
    }

    void sendBreakingOpenSuccessEvent(BreakingNotificationContent content) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushBrkngOpenScss", true)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(content.getTitle())
                .setDescription(content.getDescription())
                .setImage(content.getImage())
                .setUrl(content.getUrl())
                .setBrand(content.getBrand())
                .setMessageId(content.getMessageId());
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, true);
    }

    /**
     * Dispatched with false as the second argument, whereas sendBreakingRenderEvent passes true.
     */
    void sendBreakingPreRenderEvent(@NonNull BreakingNotificationContent content) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushBrkngPreRender", false)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(content.getTitle())
                .setDescription(content.getDescription())
                .setImage(content.getImage())
                .setUrl(content.getUrl())
                .setBrand(content.getBrand())
                .setMessageId(content.getMessageId());

        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, false);
    }

    /**
     * Sets sponsored to false, so is_sponsored appears as false. The dismiss, open-success and
     * pre-render senders leave it null, and the key is omitted for them.
     */
    void sendBreakingRenderEvent(BreakingNotificationContent content) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushBrkngRender", false)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(content.getTitle())
                .setDescription(content.getDescription())
                .setImage(content.getImage())
                .setUrl(content.getUrl())
                .setBrand(content.getBrand())
                .setMessageId(content.getMessageId())
                .setSponsored(false);
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, true);
    }

    /**
     * customData is the parsed payload. When parsing failed it is "" and drops out of every output
     * form.
     */
    void sendPushDeliveredToSdksEvent(@NonNull RemoteMessage remoteMessage, boolean isEnabled) {

        String customData = parseRemoteMessage(remoteMessage, isEnabled);
        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushHandle", false)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setMessageId(remoteMessage.getMessageId())
                .setCustomData(customData);
        PushEvent pushEvent = pushEventBuilder.build();

        // Logs the full parsed payload at debug level.
        Logger.debug(TAG, "sendPushDeliveredToSdksEvent() called with: remoteMessage = [" + customData + "], isPushFeatureEnabled = [" + isEnabled + "]");
        dispatchEvent(pushEvent, false);
    }

    /**
     * Carries no brand or message id. customData is the payload JSON from buildRawDataJson, or ""
     * when the payload is empty.
     */
    void sendManualDeliveredEvent(TBPushRawData tbPushRawData) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushManualDlvrd", false)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(tbPushRawData.getTitle())
                .setDescription(tbPushRawData.getDescription())
                .setImage(tbPushRawData.getImage())
                .setUrl(tbPushRawData.getUrl())
                .setCustomData(buildRawDataJson(tbPushRawData));
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, false);
    }

    /**
     * Every argument may be null. A null customData replaces the builder's "" default, and
     * getEventCategory then returns null for this event.
     */
    void sendPushReceivedEvent(@Nullable String pushTitle, @Nullable String messageId, @Nullable String pushType, @Nullable String customData) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushReceived", false)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(pushTitle)
                .setMessageId(messageId)
                .setPushType(pushType)
                .setCustomData(customData);
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, false);
    }

    /**
     * Same fields as sendBreakingRenderEvent, including an explicit sponsored false, under its own
     * event name.
     */
    void sendBreakingTapEvent(BreakingNotificationContent content) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("TapPushBrkngNotif", true)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .setTitle(content.getTitle())
                .setDescription(content.getDescription())
                .setImage(content.getImage())
                .setUrl(content.getUrl())
                .setBrand(content.getBrand())
                .setMessageId(content.getMessageId())
                .setSponsored(false);
        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, true);
    }

    /**
     * Broadcasts the event with setPackage, so only components of the app's own package receive
     * it. Both property sets travel as JSON strings, not as Bundles or objects. Any exception is
     * logged and swallowed, so callers never see a failure.
     */
    @Override
    public void handleEvent(@NonNull PushEvent event) {
        try {
            // Configure the intent
            Intent intent = new Intent();
            intent.setAction("tb.analytics.action.name");
            intent.setPackage(context.getPackageName());
            intent.putExtra("key_event_name", event.getEventName());
            intent.putExtra("key_event_properties",
                    buildEventProperties(context,
                            event.getErrorDetails(),
                            event.getIsBlocked(),
                            event.getIsDeviceLocked(),
                            event.getExceptionMessage(),
                            event.getExceptionStackTrace(),
                            event.getErrorMessage(),
                            event.getTitle(),
                            event.getDescription(),
                            event.getImage(),
                            event.getUrl(),
                            event.getBrand(),
                            event.getCustomData(),
                            event.getMessageId(),
                            event.getPushType(),
                            event.isSponsored()
                    ).toString());
            intent.putExtra("key_user_properties", getUserProperties(context).toString());

            // Broadcast the intent
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(TAG, "broadcastEvent fail [" + e.getMessage() + "]", e);
        }
    }

    /**
     * The category is the customData string: "" when no sender set it, the parsed payload for
     * PushHandle events, and possibly null from sendPushReceivedEvent.
     */
    @Override
    protected String getEventCategory(@NonNull PushEvent event) {

        return event.getCustomData();
    }

    @NonNull
    @Override
    public Map<String, String> buildEventMap(@NonNull Context context, @NonNull PushEvent event) {

        Map<String, String> eventPropertiesMap = super.buildEventMap(context, event);
        String pushType = event.getPushType();
        if (!TextUtils.isEmpty(pushType))
            eventPropertiesMap.put("pushType", pushType);

        String notificationTitle = event.getTitle();
        if (!TextUtils.isEmpty(notificationTitle))
            eventPropertiesMap.put("notificationTitle", notificationTitle);

        String notificationDescription = event.getDescription();
        if (!TextUtils.isEmpty(notificationDescription))
            eventPropertiesMap.put("notificationDescription", notificationDescription);

        String notificationImage = event.getImage();
        if (!TextUtils.isEmpty(notificationImage))
            eventPropertiesMap.put("notificationImage", notificationImage);

        String notificationUrl = event.getUrl();
        if (!TextUtils.isEmpty(notificationUrl))
            eventPropertiesMap.put("notificationUrl", notificationUrl);

        if (!TextUtils.isEmpty(event.getBrand()))
            eventPropertiesMap.put("notificationBrand", event.getBrand());

        if (!TextUtils.isEmpty(event.getMessageId()))
            eventPropertiesMap.put("messageId", event.getMessageId());

        return eventPropertiesMap;
    }

    @Override
    public JsonObject buildEventJson(@NonNull Context context, @NonNull PushEvent event, @NonNull LocalStorage localStorage) {

        JsonObject baseJson = super.buildEventJson(context, event, localStorage);

        if (!TextUtils.isEmpty(event.getTitle()))
            baseJson.addProperty("notificationTitle", event.getTitle());

        if (!TextUtils.isEmpty(event.getDescription()))
            baseJson.addProperty("notificationDescription", event.getDescription());

        if (!TextUtils.isEmpty(event.getImage()))
            baseJson.addProperty("notificationImage", event.getImage());

        if (!TextUtils.isEmpty(event.getUrl()))
            baseJson.addProperty("notificationUrl", event.getUrl());

        if (!TextUtils.isEmpty(event.getBrand()))
            baseJson.addProperty("notificationBrand", event.getBrand());

        if (!TextUtils.isEmpty(event.getMessageId()))
            baseJson.addProperty("messageId", event.getMessageId());

        if (!TextUtils.isEmpty(event.getPushType()))
            baseJson.addProperty("pushType", event.getPushType());

        if (!TextUtils.isEmpty(event.getChannelId()))
            baseJson.addProperty("channelId", event.getChannelId());

        if (event.isSponsored() != null)
            baseJson.addProperty("is_sponsored", event.isSponsored());

        return baseJson;
    }

    /**
     * Sends ChkNotifDsbldStatus only when isPushBlocked is true and more than 24 h have passed
     * since the stored time. The window is 24*60*60*1000 = 86,400,000 ms and fits in an int. The
     * timestamp is saved only after dispatching, so a skipped call does not restart the window.
     */
    void checkNotificationStatus(boolean isPushBlocked) {

        // A stored time later than the current clock makes the difference negative, so nothing is
        // sent until 24 hours past that stored time.
        long lastSentTime = configStore.getLastNotificationDisabledStatusEventTime();
        // Sent at most once per 24 hours
        if ((System.currentTimeMillis() - lastSentTime) > (24 * 60 * 60 * 1000) && isPushBlocked) {
            PushEventBuilder pushEventBuilder = new PushEventBuilder("ChkNotifDsbldStatus", false)
                    .withIsBlocked(true)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));
            PushEvent pushEvent = pushEventBuilder.build();
            dispatchEvent(pushEvent, false);
            configStore.setLastNotificationDisabledStatusEventTime(System.currentTimeMillis());
        }
    }

    /**
     * e must be non-null. Its message, which may be null, fills both error details and exception
     * message. The stack trace is flattened with Arrays.toString into one "[frame, frame]" string.
     */
    void sendPushInitFailEvent(Exception e) {

        PushEventBuilder pushEventBuilder = new PushEventBuilder("PushInitFail", false)
                .withErrorDetails(e.getMessage())
                .withExceptionMessage(e.getMessage())
                .withExceptionStackTrace(Arrays.toString(e.getStackTrace()))
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));

        PushEvent pushEvent = pushEventBuilder.build();
        dispatchEvent(pushEvent, false);
    }
}
