/*
 * Turns SDK events into analytics payloads for two sinks: a JSON payload sent over the network
 * through the handler registry, and a flat string map wrapped as a "Generic" mobile event and
 * passed to trackEvents. dispatchEvent is the entry point. It queues the network send on the
 * network executor when the stored analytics flag is set. It also queues the tracked report and
 * the subclass's handleEvent on the main-thread executor. Both payload builders share a stored
 * session start time, and a network send also drains crash events saved in storage under one
 * static lock.
 */
package com.cyratra.android.plus.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.events.TaboolaMobileEvent;
import com.cyratra.android.plus.common.callbacks.HandlerRegistry;
import com.cyratra.android.plus.core.ExecutorProvider;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * EventModule is the concrete SdkEvent subtype, so the builders read its name, session flag and
 * optional diagnostic fields.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseEventReporter<EventModule extends SdkEvent> {
    private static final String logTag = "a";
    /**
     * Static, so all reporter instances share it; reading and clearing the stored crash events
     * happen together under it, so two threads running sendCrashEventsToKusto cannot both take the
     * same batch.
     */
    private static final Object lock = new Object();

    private final AdvertisingIdInfo advertisingIdInfo;
    private final SdkPlusComponents components;
    protected final Gson gson;
    @NonNull
    protected final LocalStorage configStore;
    @NonNull
    protected final Context context;
    protected final HandlerRegistry eventSender;
    /**
     * Network sends run on this executor; trackExecutor below is the main-thread executor, where
     * reportEventToTrc and handleEvent run.
     */
    private final Executor sendExecutor;
    private final Executor trackExecutor;

    /**
     * Reads each collaborator once and keeps it; the components object itself is kept only for
     * trackEvents in reportEventToTrc.
     */
    public BaseEventReporter(SdkPlusComponents components) {
        this.components = components;
        this.context = components.getContext();
        this.configStore = components.getConfigStore();
        this.eventSender = components.getEventSender();
        this.gson = components.getGson();
        this.advertisingIdInfo = components.getAdvertisingIdInfo();
        ExecutorProvider executorProvider = components.getExecutorHolder();
        this.sendExecutor = executorProvider.getNetworkExecutor();
        this.trackExecutor = executorProvider.getMainThreadExecutor();
    }

    /**
     * The advertising id fills both device_id and adid, and the manufacturer fills both
     * device_manufacturer and device_brand. Any Throwable, including one from the device-info
     * helpers, is logged and swallowed, and the fields added so far stay in place.
     */
    private void addDeviceInfoToJson(@NonNull JsonObject jsonObject) {
        try {
            String advertisingId = advertisingIdInfo.getAdvertisingId();
            jsonObject.addProperty("device_id", advertisingId);
            // The time is formatted with the US locale so digits and markers do not follow the
            // device language; date_formatted is Date.toString in the default zone.
            jsonObject.addProperty("time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(System.currentTimeMillis())));
            jsonObject.addProperty("date_formatted", new Date().toString());
            jsonObject.addProperty("os_name", "Android");
            jsonObject.addProperty("platform", "Android");
            jsonObject.addProperty("os_version", Build.VERSION.RELEASE);
            jsonObject.addProperty("device_model", TBDeviceInfoUtil.getDeviceModelName());
            jsonObject.addProperty("app_version", TBDeviceInfoUtil.getAppVersion(context));
            jsonObject.addProperty("appId", context.getPackageName());
            String manufacturer = Build.MANUFACTURER;
            jsonObject.addProperty("device_manufacturer", manufacturer);
            jsonObject.addProperty("device_brand", manufacturer);
            jsonObject.addProperty("carrier", TBDeviceInfoUtil.getCarrierName(context));
            jsonObject.addProperty("language", Locale.getDefault().getDisplayLanguage(Locale.US));
            jsonObject.addProperty("adid", advertisingId);
        } catch (Throwable t) {
            Logger.errorWithThrowable(logTag, "Unable to put properties into json: " + t.getMessage(), t);
        }
    }

    /**
     * Map counterpart of addDeviceInfoToJson with the same keep-what-was-added behaviour on
     * failure. It differs in using Timestamp.toString for time, which is local time with no zone,
     * in leaving out date_formatted, and in adding ip.
     */
    private void addDeviceInfoToMap(@NonNull Map<String, String> eventMap) {
        try {
            String advertisingId = advertisingIdInfo.getAdvertisingId();
            eventMap.put("device_id", advertisingId);
            eventMap.put("time", new Timestamp(System.currentTimeMillis()).toString());
            eventMap.put("os_name", "Android");
            eventMap.put("platform", "Android");
            eventMap.put("os_version", Build.VERSION.RELEASE);
            eventMap.put("device_model", TBDeviceInfoUtil.getDeviceModelName());
            eventMap.put("app_version", TBDeviceInfoUtil.getAppVersion(context));
            eventMap.put("appId", context.getPackageName());
            String manufacturer = Build.MANUFACTURER;
            eventMap.put("device_manufacturer", manufacturer);
            eventMap.put("device_brand", manufacturer);
            eventMap.put("carrier", TBDeviceInfoUtil.getCarrierName(context));
            eventMap.put("language", Locale.getDefault().getDisplayLanguage(Locale.US));
            eventMap.put("adid", advertisingId);
            // ip is added only when the helper returns a non-empty address, so readers of the map
            // must treat it as optional.
            String ipAddress = TBDeviceInfoUtil.getIpAddress();
            if (!TextUtils.isEmpty(ipAddress)) {
                eventMap.put("ip", ipAddress);
            }
        } catch (Throwable t) {
            Logger.errorWithThrowable(logTag, "Unable to put properties into map: " + t.getMessage(), t);
        }
    }

    /**
     * Sends each saved crash string as its own event without a category.
     */
    @WorkerThread
    private void sendCrashEventsToKusto() {
        try {
            Set<String> events;
            // The copy lets the sends run outside the lock while storage is already empty for the
            // next caller.
            synchronized (lock) {
                events = new HashSet<>(configStore.getCrashEventsToSend());
                configStore.clearCrashEventsToSend();
            }
            if (!events.isEmpty()) {
                for (String crashEvent : events) {
                    // Each string is parsed and re-serialized before sending. A string that is not
                    // a JSON object throws, and the outer catch ends the loop. The entries not yet
                    // sent were already cleared from storage.
                    JsonParser parser = new JsonParser();
                    JsonObject crashEa = parser.parse(crashEvent).getAsJsonObject();
                    String crashEaStr = String.valueOf(crashEa);
                    // Uses the sender overload without an event category; the callbacks only log
                    // the outcome.
                    eventSender.getKustoHandler().sendEvent("SDKPlus", crashEaStr, configStore.getPublisher(), new HttpManager.NetworkResponse() {
                        @Override
                        public void onError(HttpError e) {
                            Logger.error("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception not reported, error: " + e);
                        }

                        @Override
                        public void onResponse(HttpResponse response) {
                            Logger.debug("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception reported, response: " + response);
                        }
                    });
                    String msg = "sent event to kusto " + crashEvent;
                }
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(logTag, "sendCrashEventsToKustoIfNeed fail [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Builds org.json properties from explicit arguments rather than from an event, and the
     * context parameter, not the field, feeds the country lookup. String arguments go in only when
     * non-empty and Booleans only when non-null. A put failure is logged and the object built so
     * far is returned.
     */
    protected JSONObject getCommonEventProperties(@NonNull Context context, @Nullable String details, Boolean isBlocked, Boolean isDeviceLocked, String exceptionMessage, String exceptionStackTrace, String errorMessage) {
        JSONObject e = new JSONObject();
        try {
            e.put("sdk+(TaboolaPlus)version", SdkPlusComponents.getSdkVersion());
            e.put("sdk(TaboolaApi)version", "2.9.1");
            e.put("simCountry", TBDeviceInfoUtil.getCountryCode(this.configStore, context));
            if (!TextUtils.isEmpty(details)) {
                e.put("error_details", details);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                e.put("errorMessage", errorMessage);
            }

            if (isBlocked != null) {
                e.put("isBlocked", isBlocked);
            }

            if (isDeviceLocked != null) {
                e.put("isDeviceLocked", isDeviceLocked);
            }

            if (!TextUtils.isEmpty(exceptionMessage)) {
                e.put("exceptionMessage", exceptionMessage);
            }

            if (!TextUtils.isEmpty(exceptionStackTrace)) {
                e.put("exceptionStackTrace", exceptionStackTrace);
            }

            String publisher = configStore.getPublisher();
            if (!TextUtils.isEmpty(publisher)) {
                e.put("publisher", publisher);
            }

        } catch (Exception ex) {
            Logger.errorWithThrowable(logTag, "getCommonEventProperties: parsing issue [" + ex.getMessage() + "]", ex);
        }

        return e;
    }

    /**
     * Builds the flat string map for tracked events. Unlike buildEventJson, it updates the session
     * time itself. It adds optional fields when they are non-null rather than non-empty, and it
     * turns Booleans into "true" or "false". It leaves out errorMessage and user_unified_id, and
     * it puts configVariant even when that value is null.
     */
    @NonNull
    protected Map<String, String> buildEventMap(@NonNull Context context, @NonNull EventModule eventConfig) {
        // This method rewrites the stored time only when it opens a new session, so the 5-minute
        // window counts from that point. Example: a stored 1,000,000 and a current 1,200,000 give
        // a gap of 200,000 ms, so session_id stays 1,000,000. At 1,400,000 the gap is 400,000 ms
        // and 1,400,000 is stored. A stored -1 also opens a session, and events without sessions
        // never touch the value.
        long lastEventTime = this.configStore.getLastEventTime();
        // a new session starts after 5 minutes without events
        if ((System.currentTimeMillis() - lastEventTime > 300000L || lastEventTime == -1L) && eventConfig.isSessionEnabled()) {
            this.configStore.setLastEventTime(System.currentTimeMillis());
        }

        Map<String, String> map = new HashMap<>();
        
        map.put("event_type", eventConfig.getEventName());
        this.addDeviceInfoToMap(map);
        TBDeviceInfoUtil.addLocationToMap(context, map);

        if (eventConfig.isSessionEnabled()) {
            // Read after the possible reset above, so an event that opens a session carries the
            // new start time.
            map.put("session_id", String.valueOf(this.configStore.getLastEventTime()));
        }

        map.put("sdk+(TaboolaPlus)version", SdkPlusComponents.getSdkVersion());
        map.put("sdk(TaboolaApi)version", "2.9.1");
        map.put("simCountry", TBDeviceInfoUtil.getCountryCode(this.configStore, context));

        if (eventConfig.getErrorDetails() != null) {
            map.put("error_details", eventConfig.getErrorDetails());
        }

        if (eventConfig.getIsBlocked() != null) {
            map.put("isBlocked", String.valueOf(eventConfig.getIsBlocked()));
        }

        if (eventConfig.getIsDeviceLocked() != null) {
            map.put("isDeviceLocked", String.valueOf(eventConfig.getIsDeviceLocked()));
        }

        if (eventConfig.getExceptionMessage() != null) {
            map.put("exceptionMessage", eventConfig.getExceptionMessage());
        }

        if (eventConfig.getExceptionStackTrace() != null) {
            map.put("exceptionStackTrace", eventConfig.getExceptionStackTrace());
        }

        String publisher = this.configStore.getPublisher();
        if (!TextUtils.isEmpty(publisher)) {
            map.put("publisher", publisher);
        }

        map.put("configVariant", this.configStore.getConfigVariant());
        return map;
    }

    /**
     * Builds the Gson payload for network sends from the event and the given storage. It does not
     * open sessions itself; sendEventToKustoWithCallback runs the 5-minute check before calling
     * it. session_id goes in as a number, string fields only when non-empty, and errorMessage and
     * user_unified_id appear here but not in the map.
     */
    protected JsonObject buildEventJson(@NonNull Context context, @NonNull EventModule eventConfig, @NonNull LocalStorage localStorage) {
        JsonObject result = new JsonObject();
        result.addProperty("event_type", eventConfig.getEventName());
        this.addDeviceInfoToJson(result);
        TBDeviceInfoUtil.addLocationToJson(context, result);
        if (eventConfig.isSessionEnabled()) {
            result.addProperty("session_id", localStorage.getLastEventTime());
        }
        result.addProperty("sdk+(TaboolaPlus)version", SdkPlusComponents.getSdkVersion());
        result.addProperty("sdk(TaboolaApi)version", "2.9.1");
        result.addProperty("simCountry", TBDeviceInfoUtil.getCountryCode(localStorage, context));

        if (!TextUtils.isEmpty(eventConfig.getErrorDetails())) {
            result.addProperty("error_details", eventConfig.getErrorDetails());
        }

        if (eventConfig.getIsBlocked() != null) {
            result.addProperty("isBlocked", eventConfig.getIsBlocked());
        }

        if (eventConfig.getIsDeviceLocked() != null) {
            result.addProperty("isDeviceLocked", eventConfig.getIsDeviceLocked());
        }

        if (!TextUtils.isEmpty(eventConfig.getExceptionMessage())) {
            result.addProperty("exceptionMessage", eventConfig.getExceptionMessage());
        }

        if (!TextUtils.isEmpty(eventConfig.getExceptionStackTrace())) {
            result.addProperty("exceptionStackTrace", eventConfig.getExceptionStackTrace());
        }

        if (!TextUtils.isEmpty(eventConfig.getErrorMessage())) {
            result.addProperty("errorMessage", eventConfig.getErrorMessage());
        }

        String publisher = localStorage.getPublisher();
        if (!TextUtils.isEmpty(publisher)) {
            result.addProperty("publisher", publisher);
        }

        result.addProperty("configVariant", localStorage.getConfigVariant());

        if (!TextUtils.isEmpty(localStorage.getUserUnifiedId())) {
            result.addProperty("user_unified_id", localStorage.getUserUnifiedId());
        }
        return result;
    }

    /**
     * Lets subclasses queue their own work on the same network executor used for sends.
     */
    @NonNull
    protected Executor getSendExecutor() {
        return sendExecutor;
    }

    /**
     * Subclass hook that dispatchEvent runs on the main-thread executor after the optional tracked
     * report.
     */
    protected abstract void handleEvent(@NonNull EventModule event);

    /**
     * Builds app-level properties with no event or device fields; the publisher is added only when
     * non-empty, and a put failure is logged and the partial object returned.
     */
    protected JSONObject getUserProperties(@NonNull Context ctx) {
        JSONObject result = new JSONObject();
        try {
            result.put("appId", ctx.getPackageName());
            String version = TBDeviceInfoUtil.getAppVersion(ctx);
            result.put("appVersion", version);
            result.put("sdk+(TaboolaPlus)version", SdkPlusComponents.getSdkVersion());
            result.put("sdk(TaboolaApi)version", "2.9.1");
            result.put("simCountry", TBDeviceInfoUtil.getCountryCode(this.configStore, ctx));
            String publisher = this.configStore.getPublisher();
            if (!TextUtils.isEmpty(publisher)) {
                result.put("publisher", publisher);
            }
            result.put("configVariant", this.configStore.getConfigVariant());
        } catch (Exception e) {
            Logger.errorWithThrowable(logTag, "getUserProperties: parsing issue [" + e.getMessage() + "]", e);
        }

        return result;
    }

    /**
     * The network send and the main-thread work go to different executors, so their order relative
     * to each other is not fixed. shouldSendToTrc controls only the tracked report, handleEvent
     * runs in either case, and the network send depends only on the stored analytics flag.
     */
    protected void dispatchEvent(@NonNull final EventModule eventConfig, final boolean shouldSendToTrc) {
        if (this.configStore.isKibanaAnalyticsEnabled()) {
            this.sendExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    BaseEventReporter.this.sendEventToKusto(BaseEventReporter.this.context, eventConfig);
                }
            });
        }

        this.trackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (shouldSendToTrc) {
                    BaseEventReporter.this.reportEventToTrc(eventConfig);
                }

                BaseEventReporter.this.handleEvent(eventConfig);
            }
        });
    }

    /**
     * In debug mode this attaches a callback that logs failures together with the payload, and
     * otherwise it passes null; isDebugMode is true while getBuildType returns "debug".
     */
    @WorkerThread
    protected void sendEventToKusto(@NonNull final Context context, @NonNull final EventModule eventConfig) {
        HttpManager.NetworkResponse networkResponse = null;
        if (SdkPlusComponents.isDebugMode()) {
            networkResponse = new HttpManager.NetworkResponse() {
                @Override
                public void onError(HttpError e) {
                    // The payload is rebuilt when the error arrives, so its time fields show the
                    // moment of failure, not the moment of sending.
                    JsonObject eventJson = buildEventJson(context, eventConfig, configStore);
                    Logger.error(logTag, "sendEventToKusto Event not reported, error: " + e + " event = " + eventJson);
                }

                @Override
                public void onResponse(HttpResponse response) {
                    //no op
                }

            };

        }
        sendEventToKustoWithCallback(context, eventConfig, networkResponse);
    }

    /**
     * Runs the session check, builds the payload, drains the stored crash events synchronously on
     * this thread, then sends with the subclass's category. networkResponse may be null, and any
     * exception is logged and the event dropped.
     */
    @WorkerThread
    protected void sendEventToKustoWithCallback(@NonNull Context context, @NonNull EventModule eventConfig, @Nullable HttpManager.NetworkResponse networkResponse) {
        try {
            long lastEventTime = configStore.getLastEventTime();
            // Same 5-minute session rule as buildEventMap, needed here because buildEventJson
            // reads the session time without updating it.
            if ((System.currentTimeMillis() - lastEventTime > 300000L || lastEventTime == -1L) && eventConfig.isSessionEnabled()) {
                configStore.setLastEventTime(System.currentTimeMillis());
            }
            JsonObject eventJson = buildEventJson(context, eventConfig, configStore);
            sendCrashEventsToKusto();
            String publisher = configStore.getPublisher();
            String eventCategory = getEventCategory(eventConfig);
            this.eventSender.getKustoHandler().sendEvent("SDKPlus", String.valueOf(eventJson), publisher, eventCategory, networkResponse);
            String sb = "sent event to kusto " + eventConfig.getEventName();
        } catch (Exception e) {
            Logger.errorWithThrowable(logTag, "sendEventToKusto fail [" + e.getMessage() + "]", e);
        }

    }

    /**
     * The default category is null; subclasses override this to tag their events, and the value
     * goes straight to the sender.
     */
    protected String getEventCategory(@NonNull EventModule eventModule) {
        return null;
    }

    /**
     * An event with an empty name is logged and skipped. Otherwise the method builds the string
     * map, which may open a new session, and copies the name into extraParam as well as
     * event_type. It then hands the map to trackEvents as a "Generic" mobile event.
     */
    @UiThread
    protected void reportEventToTrc(@NonNull EventModule eventConfig) {
        String eventName = eventConfig.getEventName();
        if (TextUtils.isEmpty(eventName)) {
            Logger.error(logTag, "reportEvent missing type param");
        } else {
            Logger.debug(logTag, "sendEventToTrc EventName = " + eventName);
            Map<String, String> map = this.buildEventMap(this.context, eventConfig);
            map.put("extraParam", eventName);
            TaboolaMobileEvent mcEvent = new TaboolaMobileEvent("Generic", map);
            this.components.trackEvents(mcEvent);
        }
    }
}
