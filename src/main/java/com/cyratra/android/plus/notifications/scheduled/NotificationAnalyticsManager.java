/*
 * Builds and sends analytics events about scheduled notifications. Each send method fills a
 * ScheduledNotificationRequest through its Builder with an event name and a flag, then passes it
 * to the inherited dispatchEvent. The overrides reportEventToTrc, handleEvent, buildEventMap and
 * buildEventJson turn one request into a recommendation-item report, a broadcast Intent limited to
 * the app's own package, a string map, or a Gson object. Several sends are gated by timestamps, a
 * state value or a flag kept in ScheduledNotificationStorage, and the stored value is written
 * after each dispatch. Placement-based events report the first placement, and add the storage's UI
 * mode as category name when more than one placement is given.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.google.gson.JsonObject;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.BaseEventReporter;
import com.cyratra.android.plus.common.EventCallback;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.scheduled.eligibility.NotificationPresenter;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements EventCallback so that handle(...) can turn an error callback into an event. Every
 * event built here goes through the Builder, and the Builder fields are later read back under
 * output keys that often differ from their names (see buildEventJson and handleEvent).
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationAnalyticsManager extends BaseEventReporter<ScheduledNotificationRequest> implements EventCallback {
    private static final String TAG = "r";

    @NonNull
    private final ScheduledNotificationStorage notificationPrefs;

    /**
     * The core goes to the superclass; context, configStore, getSendExecutor and sendEventToKusto
     * used below are inherited members.
     */
    public NotificationAnalyticsManager(@NonNull SdkPlusCore sdkPlusCore, @NonNull ScheduledNotificationStorage notificationPrefs) {
        super(sdkPlusCore);
        this.notificationPrefs = notificationPrefs;
    }

    /**
     * Stores the content-refresh time even on failure, and that timestamp reopens the gates in
     * sendRenderEvent, sendRenderFailed and sendAutoNextItemEvent, so each of those may send once
     * more after any refresh attempt.
     */
    public void sendContentRefreshFailed(Throwable error) {
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("ContentRefreshFail", false);
        builder.withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));
        if (error != null) {
            // Throwable.getMessage may be null, and Arrays.toString renders the frames as
            // "[frame1, frame2]". If a builder call throws, it is logged and the event is still
            // sent, without exception details.
            try {
                builder
                        .withExceptionMessage(error.getMessage())
                        .withExceptionStackTrace(Arrays.toString(error.getStackTrace()));
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
        }

        dispatchEvent(builder.build(), true);
        // Written after dispatch, so the gates compare against the time this refresh was reported,
        // not the time it started.
        notificationPrefs.setLastContentRefreshEventTime(System.currentTimeMillis());
    }

    /**
     * The placement count goes into the item-count field, which buildEventMap and
     * buildEventProperties emit as "exceptionCount" when it is not -1.
     */
    public void sendContentRefreshSucceeded(int placementsCount) {
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("ContentRefreshScss", false);
        builder
                .withItemCount(placementsCount)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));

        dispatchEvent(builder.build(), true);
        notificationPrefs.setLastContentRefreshEventTime(System.currentTimeMillis());
    }

    /**
     * Sends only on a change away from enabled or unknown, then stores 0, so repeat calls do
     * nothing until sendEnabledEvent stores 1. Example: state -1 sends and becomes 0; a second
     * call sees 0 and skips.
     */
    void sendDisabledEvent() {
        // previous state: 1 = enabled, 0 = disabled, -1 = unknown
        if (notificationPrefs.getPreviousState() == 1 || notificationPrefs.getPreviousState() == -1) {
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("DisabledEvent", true);
            dispatchEvent(builder.build(), true);
            notificationPrefs.setPreviousState(0);
        }
    }

    /**
     * Both branches build the same event, and only the multi-placement branch adds the storage UI
     * mode as category name. ncc becomes the subscription key (emitted as "itemTitle"),
     * collapsedLayoutConfig the user id ("collapsedNotificationLayout"), isSmart the send flag
     * ("isHotItem") and isUserSubscription the refresh flag ("isUserSubscription"). withSessionId
     * is called twice, with layoutFlag and then expandedLayoutConfig.
     */
    void sendDismissedEvent(List<TBPlacement> placements, String ncc, String layoutFlag, boolean isSmart, String collapsedLayoutConfig, String expandedLayoutConfig, String channelId, boolean isUserSubscription) {
        ScheduledNotificationRequest eventRequest;
        if ((placements == null || placements.size() <= 1)) {
            // An empty list gives a null placement, so the event is still sent, but the endpoint
            // path in reportEventToTrc will skip it.
            TBPlacement firstPlacement = (placements == null || placements.isEmpty()) ? null : placements.get(0);
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("DismissedEvent", true);
            builder.withSubscriptionKey(ncc)
                    .withSessionId(layoutFlag)
                    .withPlacement(firstPlacement)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                    .withSendFlag(isSmart)
                    .withUserId(collapsedLayoutConfig)
                    .withSessionId(expandedLayoutConfig)
                    .withChannelId(channelId)
                    .withRefreshEnabled(isUserSubscription);
            eventRequest = builder.build();
        } else {
            // Only the first placement is reported even when several are given; their count only
            // decides whether a category name is added.
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("DismissedEvent", true);
            builder.withCategoryName(notificationPrefs.getUiMode())
                    .withSubscriptionKey(ncc)
                    .withSessionId(layoutFlag)
                    .withPlacement(placements.get(0))
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                    .withSendFlag(isSmart)
                    .withUserId(collapsedLayoutConfig)
                    .withSessionId(expandedLayoutConfig)
                    .withChannelId(channelId)
                    .withRefreshEnabled(isUserSubscription);
            eventRequest = builder.build();
        }
        dispatchEvent(eventRequest, true);
        // The dismiss timestamp is written after dispatch and not read anywhere in this class.
        notificationPrefs.setLastDismissEventTimestamp(System.currentTimeMillis());
    }

    /**
     * Mirror of sendDisabledEvent: sends only from disabled (0) or unknown (-1), then stores 1, so
     * repeated enable calls send one event.
     */
    void sendEnabledEvent() {
        if (notificationPrefs.getPreviousState() == 0 || notificationPrefs.getPreviousState() == -1) {
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("EnabledEvent", true);
            dispatchEvent(builder.build(), true);
            notificationPrefs.setPreviousState(1);
        }
    }

    /**
     * Reports through the first recommendation item of the event's placement, using this event's
     * name, the map from buildEventMap and a fixed placement label. Events with no placement or no
     * items are not reported here.
     */
    @Override
    @UiThread
    protected void reportEventToTrc(@NonNull ScheduledNotificationRequest eventRequest) {
        // We shouldn't continue to sendEvent if Taboola Api is not initialised
        if (TaboolaApi.getInstance().isInitialized()) {
            TBPlacement eventPlacement = eventRequest.getPlacement();
            if (eventPlacement != null && eventPlacement.getItems() != null && !eventPlacement.getItems().isEmpty()) {
                TBRecommendationItem eventItem = eventPlacement.getItems().get(0);
                // This is the override below, so the map holds the superclass's parameters plus
                // the notification-specific keys.
                Map<String, String> eventParams = buildEventMap(context, eventRequest);
                eventItem.reportEvent(eventRequest.getEventName(), eventParams, "youmaylike");
            }
        } else {
            // This path does not use dispatchEvent; sendApiNotInitializedEvent posts straight to
            // the send executor.
            sendApiNotInitializedEvent("TBNotificationAnalyticsManager: sendEventToTrc(): " + eventRequest.getEventName());
        }
    }

    /**
     * e must be non-null, since its message and stack trace are read without a check. The message
     * fills both the error details and the exception message. The image URL goes to the field
     * buildEventJson emits as "recommendationItemId".
     */
    void sendImageLoadFailed(@Nullable String imageURL, @NonNull Throwable e, @Nullable String fallbackText) {
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder(
                "ImageLoadFail", false);
        builder.withImageUrl(imageURL)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .withErrorDetails(e.getMessage())
                .withExceptionMessage(e.getMessage())
                .withExceptionStackTrace(Arrays.toString(e.getStackTrace()));
        // A null fallback text leaves the field unset; buildEventJson emits a non-empty one under
        // "NotificationLayoutConfig".
        if (fallbackText != null) {
            builder.withFallbackText(fallbackText);
        }
        dispatchEvent(builder.build(), true);
    }

    /**
     * At most one render failure per content refresh. Example: refresh at 1000 and last failure at
     * 500 sends and stores the current time (say 2000). A second failure before the next refresh
     * compares 2000 < 1000 and is skipped.
     */
    void sendRenderFailed(String renderErrorMsg) {
        long lastContentRefreshEventTime = notificationPrefs.getLastContentRefreshEventTime();
        if (notificationPrefs.getLastFailedToRenderEventTime() < lastContentRefreshEventTime) {
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("RenderFailed", false);
            builder.withErrorDetails(renderErrorMsg)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));

            dispatchEvent(builder.build(), true);
            notificationPrefs.setLastFailedToRenderEventTime(System.currentTimeMillis());
        }
    }

    /**
     * Same branch layout as sendDismissedEvent without the layout, channel and subscription
     * extras. No timestamp is kept, so each call sends one event.
     */
    void sendNextItemEvent(List<TBPlacement> placements, String ncc, String layoutFlag, boolean isSmart) {
        ScheduledNotificationRequest eventRequest;
        if ((placements == null || placements.size() <= 1)) {
            TBPlacement firstPlacement = (placements == null || placements.isEmpty()) ? null : placements.get(0);
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("NextItemEvent", true);
            builder
                    .withSubscriptionKey(ncc)
                    .withSessionId(layoutFlag)
                    .withPlacement(firstPlacement)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                    .withSendFlag(isSmart);
            eventRequest = builder.build();
        } else {
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("NextItemEvent", true);
            builder
                    .withCategoryName(notificationPrefs.getUiMode())
                    .withSubscriptionKey(ncc)
                    .withSessionId(layoutFlag)
                    .withPlacement(placements.get(0))
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                    .withSendFlag(isSmart);
            eventRequest = builder.build();
        }
        dispatchEvent(eventRequest, true);
    }

    /**
     * One-shot: once the storage flag is set, later calls send nothing. This class never clears
     * the flag.
     */
    void sendConfigBlockedEvent() {
        if (!notificationPrefs.isNotificationBlockedByConfigEvent()) {
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("CfgBllkdNotif", false);
            dispatchEvent(builder.build(), true);
            notificationPrefs.setNotificationBlockedByConfigEvent();
        }
    }

    /**
     * Sends an event reporting that notifications were disabled at system level.
     */
    public void sendNotifDisabledBySystem() {
        // Unlike checkNotifDisabledStatus, there is no time gate here, so each call sends one
        // event.
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("NotifDsbldBySys", false);
        builder.withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));
        dispatchEvent(builder.build(), true);
    }

    /**
     * Sends an event reporting that notifications were enabled at system level.
     */
    public void sendNotifEnabledBySystem() {
        // No gate either: each call sends one event, independent of the previous state kept by
        // sendEnabledEvent.
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("NotifEnbldBySys", false);
        builder.withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));
        dispatchEvent(builder.build(), true);
    }

    /**
     * Identical to sendNextItemEvent except for the event name and the order of builder calls.
     */
    void sendPrevItemEvent(List<TBPlacement> placements, String ncc, String layoutFlag, boolean isSmart) {
        ScheduledNotificationRequest eventRequest;
        if ((placements == null || placements.size() <= 1)) {
            TBPlacement firstPlacement = (placements == null || placements.isEmpty()) ? null : placements.get(0);
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("PrevItemEvent", true);
            builder.withSubscriptionKey(ncc)
                    .withSessionId(layoutFlag)
                    .withPlacement(firstPlacement)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                    .withSendFlag(isSmart);
            eventRequest = builder.build();
        } else {
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("PrevItemEvent", true);
            builder.withCategoryName(notificationPrefs.getUiMode())
                    .withSubscriptionKey(ncc)
                    .withSessionId(layoutFlag)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                    .withPlacement(placements.get(0))
                    .withSendFlag(isSmart);
            eventRequest = builder.build();
        }
        dispatchEvent(eventRequest, true);
    }

    /**
     * Sends only when a content refresh happened after the last render event. Example: refresh at
     * 5000 and last render at 3000 sends and stores now; further renders skip until another
     * refresh time is stored.
     */
    void sendRenderEvent(List<TBPlacement> placements, boolean isSmartEnabled, String expandedLayoutConfig, String channelId, boolean isUserSubscription) {
        long lastContentRefreshEventTime = notificationPrefs.getLastContentRefreshEventTime();
        long lastRenderEventTime = notificationPrefs.getLastRenderEventTime();
        if (lastContentRefreshEventTime > lastRenderEventTime) {
            ScheduledNotificationRequest eventRequest;
            if ((placements == null || placements.size() <= 1)) {
                // A null or empty list yields a null placement; reportEventToTrc then skips the
                // item report, while the event still goes through dispatchEvent.
                TBPlacement firstPlacement = (placements == null || placements.isEmpty()) ? null : placements.get(0);
                ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("RenderEvent_v2", false);
                builder.withPlacement(firstPlacement)
                        .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                        .withSendFlag(isSmartEnabled)
                        .withSessionId(expandedLayoutConfig)
                        .withChannelId(channelId)
                        .withRefreshEnabled(isUserSubscription);
                eventRequest = builder.build();
            } else {
                ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("RenderEvent_v2", false);
                builder.withCategoryName(notificationPrefs.getUiMode())
                        .withPlacement(placements.get(0))
                        .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                        .withSendFlag(isSmartEnabled)
                        .withSessionId(expandedLayoutConfig)
                        .withChannelId(channelId)
                        .withRefreshEnabled(isUserSubscription);
                eventRequest = builder.build();
            }
            dispatchEvent(eventRequest, true);
            notificationPrefs.setLastRenderEventTime(System.currentTimeMillis());
        }
    }

    /**
     * The flow description becomes the error details, so the output carries which call site found
     * the API uninitialised.
     */
    public void sendApiNotInitializedEvent(String flowDescription) {
        String msg = "TaboolaApiNotInitializedEvent: " + flowDescription;

        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("TBApiNotInit", true);
        builder.withErrorDetails(flowDescription);

        ScheduledNotificationRequest event = builder.build();
        // This goes straight to the executor and the Kusto sender rather than through
        // dispatchEvent. Routing it through dispatchEvent could lead back into reportEventToTrc
        // while the API is still uninitialised.
        getSendExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The request is built before the Runnable and captured by it; the send happens
                // later on the executor's thread.
                sendEventToKusto(context, event);
            }
        });
    }

    /**
     * Requires a non-null placement and has no placement-count branch, so tap events never carry a
     * category name. isSmart sets smart-enabled (emitted as "clickIgnored" when true), while
     * sendFlag is emitted as "isHotItem".
     */
    void sendTapEvent(@NonNull TBPlacement firstPlacement, boolean isSmart, String ncc, String layoutFlag, boolean sendFlag, String collapsedLayoutConfig, String expandedLayoutConfig, String channelId, boolean isUserSubscription) {

        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("TapNotif", true);

        builder.withSubscriptionKey(ncc)
                .withSessionId(layoutFlag)
                .withPlacement(firstPlacement)
                .withSmartEnabled(isSmart)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .withSendFlag(sendFlag)
                .withUserId(collapsedLayoutConfig)
                .withSessionId(expandedLayoutConfig)
                .withChannelId(channelId)
                .withRefreshEnabled(isUserSubscription);

        dispatchEvent(builder.build(), true);
    }

    /**
     * The group name goes into the source-name field, which buildEventJson and
     * buildEventProperties emit as "newNotificationEngagementGroupName".
     */
    void sendEngagementGroupSet(@NonNull String groupName) {
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("usrNotifEgmtGrpSet", false);
        builder.withSourceName(groupName)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));

        dispatchEvent(builder.build(), true);
    }

    /**
     * The old group goes into the template-id field ("previousNotificationEngagementGroupName")
     * and the new one into source name ("newNotificationEngagementGroupName").
     */
    void sendEngagementGroupDemoted(@NonNull String oldGroupName, @NonNull String newGroupName) {
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("UserNotifEgmtDemot", false);
        builder.withTemplateId(oldGroupName)
                .withSourceName(newGroupName);

        dispatchEvent(builder.build(), true);
    }

    /**
     * Same field mapping as the demotion event, plus the device-locked flag.
     */
    void sendEngagementGroupPromoted(@NonNull String oldGroupName, @NonNull String newGroupName) {
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("UserNotifEgmtPromot", false);
        builder.withTemplateId(oldGroupName)
                .withSourceName(newGroupName)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));

        dispatchEvent(builder.build(), true);
    }

    /**
     * EventCallback entry point: the third argument is stored as the title, which the outputs emit
     * as "placementName". Like sendBeforeRenderEvent, it passes false to dispatchEvent, whose
     * meaning comes from the superclass.
     */
    @Override
    public void handle(String errorMessage, String errorDetails, String setNotificationPlacement) {
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("InvalidItemSvrRes", false);

        builder
                .withErrorMessage(errorMessage)
                .withErrorDetails(errorDetails)
                .withTitle(setNotificationPlacement);

        dispatchEvent(builder.build(), false);
    }

    /**
     * Broadcasts the event as an Intent whose package is set to the app's own, so it is delivered
     * only to receivers in that package. Any exception is logged and the broadcast is dropped.
     */
    @Override
    public void handleEvent(@NonNull ScheduledNotificationRequest eventRequest) {
        try {
            Intent analyticsIntent = new Intent();
            analyticsIntent.setAction("tb.analytics.action.name");
            analyticsIntent.setPackage(context.getPackageName());

            String categoryType = null;
            Boolean isSponsored = null;
            TBPlacement eventPlacement = eventRequest.getPlacement();
            // Category text and the sponsored flag come from the first item when it has extra
            // data. Otherwise they stay null, and buildEventProperties leaves out
            // "content_category" and "is_sponsored".
            if (eventPlacement != null && !eventPlacement.getItems().isEmpty()) {
                TBRecommendationItem eventItem = eventPlacement.getItems().get(0);
                if (eventItem != null && eventItem.getExtraDataMap() != null) {
                    categoryType = extractCategories(eventItem);
                    isSponsored = NotificationPresenter.isSponsored(eventItem);
                }
            }

            // Arguments are positional: placement name feeds image_url, user and session ids feed
            // the collapsed and expanded layouts, send flag feeds isHotItem, subscription key
            // feeds eventNcc, image URL feeds invalidRecommendationItemId, category name feeds
            // categoryType (emitted as "notificationType"), and the local categoryType feeds
            // content_category.
            analyticsIntent
                    .putExtra("key_event_name", eventRequest.getEventName())
                    .putExtra("key_event_properties", buildEventProperties(context, eventRequest.getPlacement(), eventRequest.getItemIndex(), eventRequest.getErrorDetails(), eventRequest.getPlacementName(), eventRequest.isSmartEnabled(), eventRequest.getUserId(), eventRequest.getSessionId(), eventRequest.getIsBlocked(), eventRequest.getIsDeviceLocked(), eventRequest.getSendFlag(), eventRequest.getSubscriptionKey(), eventRequest.getExceptionMessage(), eventRequest.getItemCount(), eventRequest.getIntervalMillis(), eventRequest.getExceptionStackTrace(), eventRequest.getSourceName(), eventRequest.getTemplateId(), eventRequest.getImageUrl(), eventRequest.getErrorMessage(), eventRequest.getChannelId(), eventRequest.getCategoryName(), eventRequest.getTitle(), eventRequest.getTag(), eventRequest.isRefreshEnabled(), isSponsored, categoryType).toString());
            // -1 marks an unset item index, so the extra is added only when one was set.
            if (eventRequest.getItemIndex() != -1) {
                analyticsIntent.putExtra("response_item_count", eventRequest.getItemIndex());
            }
            analyticsIntent.putExtra("key_user_properties", getUserProperties(context).toString());
            context.sendBroadcast(analyticsIntent);
        } catch (Exception exception) {
            Logger.e(TAG, "broadcastEvent fail [" + exception.getMessage() + "]", exception);
        }
    }

    /**
     * Starts from the superclass map and adds a key only when its field is set: -1 marks unset
     * numbers, and null or empty marks unset strings. "isUserSubscription" is always added.
     */
    @Override
    @NonNull
    public Map<String, String> buildEventMap(@NonNull Context context, @NonNull ScheduledNotificationRequest eventRequest) {
        Map<String, String> eventParams = super.buildEventMap(context, eventRequest);

        if (eventRequest.getItemIndex() != -1) {
            eventParams.put("responseItemCount", String.valueOf(eventRequest.getItemIndex()));
        }
        // The subscription key wins over the item name. Example: key "abc" gives itemTitle=abc
        // even when the placement has items; with no key, the first item's "name" extra is used if
        // non-empty.
        if (eventRequest.getSubscriptionKey() != null && !eventRequest.getSubscriptionKey().isEmpty()) {
            eventParams.put("itemTitle", eventRequest.getSubscriptionKey());
        } else {
            TBRecommendationItem trcItem = null;
            String title = null;
            TBPlacement eventPlacement = eventRequest.getPlacement();
            if (eventPlacement != null && !eventPlacement.getItems().isEmpty()) {
                trcItem = eventPlacement.getItems().get(0);
            }
            if (trcItem != null && trcItem.getExtraDataMap() != null) {
                title = trcItem.getExtraDataMap().get("name");
            }
            if (!TextUtils.isEmpty(title)) {
                eventParams.put("itemTitle", title);
            }
        }
        if (eventRequest.getPlacementName() != null && !eventRequest.getPlacementName().isEmpty()) {
            eventParams.put("image_url", eventRequest.getPlacementName());
        }
        // The send flag is a nullable Boolean, so false is still written as "false"; only null
        // leaves the key out.
        if (eventRequest.getSendFlag() != null) {
            eventParams.put("isHotItem", String.valueOf(eventRequest.getSendFlag()));
        }
        if (eventRequest.getItemCount() != -1) {
            eventParams.put("exceptionCount", String.valueOf(eventRequest.getItemCount()));
        }
        if (eventRequest.getIntervalMillis() != -1L) {
            eventParams.put("exceptionCountPeriodMs", String.valueOf(eventRequest.getIntervalMillis()));
        }
        if (eventRequest.getChannelId() != null) {
            eventParams.put("randomCounter", eventRequest.getChannelId());
        }
        if (eventRequest.isSmartEnabled()) {
            eventParams.put("clickIgnored", String.valueOf(true));
        }
        if (!TextUtils.isEmpty(eventRequest.getTitle())) {
            eventParams.put("placementName", eventRequest.getTitle());
        }
        if (!TextUtils.isEmpty(eventRequest.getTag())) {
            eventParams.put("categoryName", eventRequest.getTag());
        }

        eventParams.put("isUserSubscription", String.valueOf(eventRequest.isRefreshEnabled()));

        return eventParams;
    }

    /**
     * Same precedence and sentinels as buildEventMap, with more keys. Keys often differ from the
     * field names: user id becomes "collapsedNotificationLayout", session id
     * "expandedNotificationLayout", image URL "recommendationItemId", channel id "randomCounter"
     * and category name "notificationType".
     */
    @Override
    public JsonObject buildEventJson(@NonNull Context context, @NonNull ScheduledNotificationRequest eventRequest, @NonNull LocalStorage localStorage) {
        JsonObject json = super.buildEventJson(context, eventRequest, localStorage);
        if (eventRequest.getItemIndex() != -1)
            json.addProperty("responseItemCount", eventRequest.getItemIndex());
        // Subscription key first; otherwise the first item's "name" extra, read when the placement
        // has items.
        if (!TextUtils.isEmpty(eventRequest.getSubscriptionKey()))
            json.addProperty("itemTitle", eventRequest.getSubscriptionKey());
        else if (eventRequest.getPlacement() != null && !eventRequest.getPlacement().getItems().isEmpty())
            json.addProperty("itemTitle", eventRequest.getPlacement().getItems().get(0).getExtraDataMap().get("name"));
        if (!TextUtils.isEmpty(eventRequest.getPlacementName()))
            json.addProperty("image_url", eventRequest.getPlacementName());
        if (eventRequest.getSendFlag() != null)
            json.addProperty("isHotItem", eventRequest.getSendFlag());
        if (!TextUtils.isEmpty(eventRequest.getCategoryName()))
            json.addProperty("notificationType", eventRequest.getCategoryName());
        if (eventRequest.getIntervalMillis() != -1L)
            json.addProperty("exceptionCountPeriodMs", eventRequest.getIntervalMillis());
        if (!TextUtils.isEmpty(eventRequest.getChannelId()))
            json.addProperty("randomCounter", eventRequest.getChannelId());
        if (eventRequest.isSmartEnabled())
            json.addProperty("clickIgnored", true);
        if (!TextUtils.isEmpty(eventRequest.getUserId()))
            json.addProperty("collapsedNotificationLayout", eventRequest.getUserId());
        if (!TextUtils.isEmpty(eventRequest.getSessionId()))
            json.addProperty("expandedNotificationLayout", eventRequest.getSessionId());
        if (!TextUtils.isEmpty(eventRequest.getSourceName()))
            json.addProperty("newNotificationEngagementGroupName", eventRequest.getSourceName());
        if (!TextUtils.isEmpty(eventRequest.getTemplateId()))
            json.addProperty("previousNotificationEngagementGroupName", eventRequest.getTemplateId());
        if (!TextUtils.isEmpty(eventRequest.getErrorMessage()))
            json.addProperty("errorMessage", eventRequest.getErrorMessage());
        if (!TextUtils.isEmpty(eventRequest.getImageUrl())) {
            json.addProperty("recommendationItemId", eventRequest.getImageUrl());
        }

        json.addProperty("isUserSubscription", eventRequest.isRefreshEnabled());

        if (!TextUtils.isEmpty(eventRequest.getTitle())) {
            json.addProperty("placementName", eventRequest.getTitle());
        }
        if (!TextUtils.isEmpty(eventRequest.getTag())) {
            json.addProperty("categoryName", eventRequest.getTag());
        }
        // The item block is wrapped so that a failure while converting or reading the item is
        // logged, and the JSON built so far is still returned.
        try {
            TBRecommendationItem trcItem = null;
            TBPlacement eventPlacement = eventRequest.getPlacement();
            if (eventPlacement != null && !eventPlacement.getItems().isEmpty()) {
                trcItem = eventPlacement.getItems().get(0);
            }
            if (trcItem != null) {
                // Embeds the whole first recommendation item as produced by
                // NotificationPresenter.toJsonElement.
                json.add("TBRecommendationItem", NotificationPresenter.toJsonElement(trcItem));

                if (trcItem.getExtraDataMap() != null) {
                    String categories = extractCategories(trcItem);
                    if (!TextUtils.isEmpty(categories)) {
                        json.addProperty("content_category", categories);
                    }

                    // Set whenever the item has an extra-data map, even if no categories were
                    // found.
                    json.addProperty("is_sponsored", NotificationPresenter.isSponsored(trcItem));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error while parse TBRecommendationItem ", e);
        }

        // The fallback text is emitted as "NotificationLayoutConfig" and the last-shown id as
        // "channelId". Both are checked for emptiness after the item block, so an item failure
        // does not drop them.
        if (!TextUtils.isEmpty(eventRequest.getFallbackText())) {
            json.addProperty("NotificationLayoutConfig", eventRequest.getFallbackText());
        }
        if (!TextUtils.isEmpty(eventRequest.getLastShownId())) {
            json.addProperty("channelId", eventRequest.getLastShownId());
        }
        return json;
    }

    /**
     * Written after dispatch, so the stored time is the moment of this send. Until
     * setLastContentRefreshEventTime stores a newer value, the comparison keeps failing.
     */
    void sendAutoNextItemEvent() {
        long lastContentRefreshEventTime = notificationPrefs.getLastContentRefreshEventTime();
        if (notificationPrefs.getLastAutoNextItemEventTime() < lastContentRefreshEventTime) { // Make sure we don't send more than 1 event for same refresh content
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("AutoNextItem", false);
            builder.withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));

            dispatchEvent(builder.build(), true);
            notificationPrefs.setLastAutoNextItemEventTime(System.currentTimeMillis());
        }
    }

    /**
     * isLoaded() is sent as the send flag and so appears as "isHotItem". The layout config is
     * stored as fallback text ("NotificationLayoutConfig" in JSON).
     */
    void sendBeforeRenderEvent(@NonNull NotificationPlacements notificationPlacements, @NonNull String layoutConfig) {
        ArrayList<TBPlacement> placements = notificationPlacements.getPlacements();
        TBPlacement firstPlacement = (placements == null || placements.isEmpty()) ? null : placements.get(0);
        ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("BeforeRender", false);
        builder
                .withPlacement(firstPlacement)
                .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                .withSendFlag(notificationPlacements.isLoaded());

        // If storing the layout config throws, a placeholder text and the exception details are
        // recorded instead, and the event is still sent.
        try {
            builder.withFallbackText(layoutConfig);
        } catch (Exception e) {
            Logger.e(TAG, "sendBeforeRenderEvent fail parse NotificationLayoutConfig ", e);
            builder.withFallbackText("bad NotificationLayoutConfig")
                    .withExceptionMessage(e.getMessage())
                    .withExceptionStackTrace(Arrays.toString(e.getStackTrace()));
        }
        // Same rule as the other placement events: a category name only when more than one
        // placement exists.
        if (placements != null && placements.size() > 1) {
            builder.withCategoryName(notificationPrefs.getUiMode());
        }
        dispatchEvent(builder.build(), false);
    }

    /**
     * Uses the inherited configStore rather than notificationPrefs for its timestamp. Example:
     * last sent one hour ago gives 3,600,000 ms, below the window, so it skips; after 86,400,001
     * ms it sends if disabled. When enabled, nothing is sent and the timestamp stays unchanged.
     */
    public void checkNotifDisabledStatus(boolean areNotificationsDisabled) {
        long lastRenderEventTime = configStore.getLastNotificationDisabledStatusEventTime();
        long timeFrame = System.currentTimeMillis() - lastRenderEventTime;
        // Report the disabled status at most once every 24 hours.
        if (timeFrame > 86400000L && areNotificationsDisabled) {
            ScheduledNotificationRequest.Builder builder = new ScheduledNotificationRequest.Builder("ChkNotifDsbldStatus", false);
            builder.withIsBlocked(true)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context));
            dispatchEvent(builder.build(), true);
            configStore.setLastNotificationDisabledStatusEventTime(System.currentTimeMillis());
        }
    }

    /**
     * Strips double quotes and square brackets from the "categories" extra. Example:
     * ["news","sports"] becomes news,sports. A missing map or key throws inside the try, which is
     * logged, and null is returned.
     */
    private String extractCategories(TBRecommendationItem eventItem) {
        String allCategories = null;
        try {
            HashMap<String, String> itemData = eventItem.getExtraDataMap();
            String rawCategories = itemData.get("categories");
            allCategories = rawCategories.replaceAll("[\"\\[\\]]", "");
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return allCategories;
    }

    /**
     * Starts from getCommonEventProperties and adds keys only when set, using the same -1 and
     * empty-string sentinels as buildEventMap. A JSONException or other failure is logged, and the
     * properties added so far are returned.
     */
    private JSONObject buildEventProperties(@NonNull Context context, @Nullable TBPlacement eventPlacement, int itemIndex, @Nullable String errorDetails, @Nullable String image_url, boolean clickIgnored, String collapsedLayoutConfig, String expandedLayoutConfig, Boolean isBlocked, Boolean isDeviceLocked, Boolean isHotItem, String eventNcc, String exceptionMessage, int itemCount, long intervalMillis, String exceptionStackTrace, String newGroupName, String previousGroupName, String invalidRecommendationItemId, String errorMessage, String channelId, String categoryType, String contentTitle, String contentTag, boolean isUserSubscription, Boolean isSponsored, String content_category) {
        JSONObject eventProperties = getCommonEventProperties(context, errorDetails, isBlocked, isDeviceLocked, exceptionMessage, exceptionStackTrace, errorMessage);
        try {
            if (itemIndex != -1) {
                eventProperties.put("responseItemCount", itemIndex);
            }
            // The subscription key takes precedence for "placement"; otherwise the first item's
            // "name" extra is used.
            if (!TextUtils.isEmpty(eventNcc)) {
                eventProperties.put("placement", eventNcc);
            } else if (eventPlacement != null && !eventPlacement.getItems().isEmpty()) {
                eventProperties.put("placement", eventPlacement.getItems().get(0).getExtraDataMap().get("name"));
            }
            eventProperties.put("isUserSubscription", isUserSubscription);

            if (!TextUtils.isEmpty(contentTitle)) {
                eventProperties.put("placementName", contentTitle);
            }
            if (!TextUtils.isEmpty(contentTag)) {
                eventProperties.put("categoryName", contentTag);
            }

            // Copies the first item's "name", "url" and "id" extras. org.json removes a key when
            // given null, so a missing extra leaves its key absent.
            if (eventPlacement != null && !eventPlacement.getItems().isEmpty()) {
                HashMap<String, String> itemData = eventPlacement.getItems().get(0).getExtraDataMap();
                eventProperties.put("articleTitle", itemData.get("name"));
                eventProperties.put("clickUrl", itemData.get("url"));
                eventProperties.put("itemId", itemData.get("id"));
            }
            if (!TextUtils.isEmpty(image_url)) {
                eventProperties.put("image_url", image_url);
            }
            if (!TextUtils.isEmpty(newGroupName)) {
                eventProperties.put("newNotificationEngagementGroupName", newGroupName);
            }
            if (!TextUtils.isEmpty(previousGroupName)) {
                eventProperties.put("previousNotificationEngagementGroupName", previousGroupName);
            }
            if (!TextUtils.isEmpty(invalidRecommendationItemId)) {
                eventProperties.put("invalidRecommendationItemId", invalidRecommendationItemId);
            }
            if (isHotItem != null) {
                eventProperties.put("isHotItem", isHotItem);
            }
            // Only true is ever written; a false clickIgnored leaves the key out.
            if (clickIgnored) {
                eventProperties.put("clickIgnored", true);
            }
            if (!TextUtils.isEmpty(collapsedLayoutConfig)) {
                eventProperties.put("collapsedNotificationLayout", collapsedLayoutConfig);
            }
            if (!TextUtils.isEmpty(expandedLayoutConfig)) {
                eventProperties.put("expandedNotificationLayout", expandedLayoutConfig);
            }
            if (itemCount != -1) {
                eventProperties.put("exceptionCount", itemCount);
            }
            // The long is compared to the int -1, which widens to -1L, so this uses the same unset
            // marker as buildEventMap.
            if (intervalMillis != -1) {
                eventProperties.put("exceptionCountPeriodMs", intervalMillis);
            }
            if (!TextUtils.isEmpty(channelId)) {
                eventProperties.put("randomCounter", channelId);
            }
            if (!TextUtils.isEmpty(categoryType)) {
                eventProperties.put("notificationType", categoryType);
            }
            if (!TextUtils.isEmpty(content_category)) {
                eventProperties.put("content_category", content_category);
            }
            // Null means no item data was available in handleEvent, so the key is left out rather
            // than written as false.
            if (isSponsored != null) {
                eventProperties.put("is_sponsored", isSponsored);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getEventProperties: parsing issue [" + e.getMessage() + "]", e);
        }
        return eventProperties;
    }
}
