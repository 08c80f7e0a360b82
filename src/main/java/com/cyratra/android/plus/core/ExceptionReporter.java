/*
 * Reports SDK exceptions and a few lifecycle events. handleCrashAction fans a crash out to one or
 * two HTTP sends posted to a background HandlerThread. The caller then blocks on a CountDownLatch,
 * for at most five seconds, until each send has answered; a send that cannot happen counts the
 * latch down at once. Other events go through the inherited dispatchEvent, and handleEvent turns
 * an event into a broadcast inside the app. getEventProperties, buildEventMap and buildEventJson
 * add the exception count fields only when they are not -1.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonObject;
import com.cyratra.android.plus.common.BaseEventReporter;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.plus.common.TBDeviceInfoUtil;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.time.TimestampUtil;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ExceptionReporter extends BaseEventReporter<TimedRequest> {

    /**
     * Supplies the previous and current config JSON that refreshNotificationConfig compares.
     */
    private @NonNull final CoreLocalStorage config;

    /**
     * Handler on the reporting thread. It stays null when the looper could not be created; each
     * send then fails at once through its callback's onError, so the latch is still counted down.
     */
    protected Handler reportingHandler;

    private final static String TAG = "h";

    /**
     * The reporting thread is started here, so each instance starts its own background
     * HandlerThread.
     */
    ExceptionReporter(@NonNull SdkPlusComponents components, @NonNull CoreLocalStorage config) {
        super(components);
        this.config = config;
        Looper reportLooper = createReportLooper();

        if (reportLooper != null) {
            reportingHandler = new Handler(reportLooper);
        }
    }

    /**
     * When the flag read with default true is set, the send is posted to the reporting thread.
     * Otherwise the event JSON is stored through addCrashEventToSend and the latch is counted down
     * at once. If an exception is caught here before a callback has run, the latch is not counted
     * down and the caller waits out its timeout.
     */
    private void sendExceptionToKusto(TimedRequest event, CountDownLatch reportLatch) {
        try {
            if (configStore.isKibanaAnalyticsEnabledOrDefault(true)) {
                Logger.error("SdkPlusExceptionHandler", "sendGUEHExceptionToKusto. Message: " + event.getExceptionMessage());
                // Both outcomes count the latch down, so success and failure each release one
                // slot.
                final HttpManager.NetworkResponse callback = new HttpManager.NetworkResponse() {
                    @Override
                    public void onError(HttpError httpError) {
                        Logger.error("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception not reported, error: " + httpError);
                        reportLatch.countDown();
                    }

                    @Override
                    public void onResponse(HttpResponse httpResponse) {
                        Logger.debug("SdkPlusExceptionHandler", "sendCrashEventsToKustoIfNeed Exception reported, response: " + httpResponse);
                        reportLatch.countDown();
                    }
                };
                if (reportingHandler != null) {
                    reportingHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendEventToKustoWithCallback(context, event, callback);
                        }
                    });
                } else {
                    callback.onError(new HttpError("reporting handler not available"));
                }

            } else {
                Logger.error("SdkPlusExceptionHandler", "sendGUEHExceptionToKusto. cache crash for next session, Message: " + event.getExceptionMessage());
                final JsonObject eventJson = buildEventJson(context, event, configStore);
                configStore.addCrashEventToSend(String.valueOf(eventJson));
                reportLatch.countDown();
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "sendGUEHExceptionToKusto fail [" + ex.getMessage() + "]", ex);
        }
    }

    /**
     * Starts a HandlerThread and returns its looper; getLooper blocks until the thread has
     * prepared it. Returns null when starting fails.
     */
    private Looper createReportLooper() {
        final HandlerThread handlerThread = new HandlerThread("SdkPlusExceptionHandler");
        Looper looper = null;
        try {
            handlerThread.start();
            looper = handlerThread.getLooper();
        } catch (Exception ex) {
            Logger.exception(TAG, "createGuehReportLooper fail [" + ex.getMessage() + "]", ex);
        }

        return looper;
    }

    /**
     * Adds exceptionCount and exceptionCountPeriodMs to the common properties, skipping each one
     * that equals -1. Example: a count of 4 and a period of -1 give exceptionCount=4 and no period
     * key. A failure while putting is logged, and the partly filled object is still returned.
     */
    private JSONObject getEventProperties(
            @NonNull Context context,
            @Nullable String crashStackTrace,
            Boolean isOpenByNotification,
            Boolean isDeviceLocked,
            String exceptionMessage,
            String exceptionMessageArg,
            String exceptionStackTrace,
            int exceptionCount,
            long exceptionCountPeriodMs) {
        JSONObject eventProperties = getCommonEventProperties(context, crashStackTrace, isOpenByNotification, isDeviceLocked, exceptionMessage, exceptionMessageArg, exceptionStackTrace);
        try {
            if (exceptionCount != -1) {
                eventProperties.put("exceptionCount", exceptionCount);
            }
            if (exceptionCountPeriodMs != -1) {
                eventProperties.put("exceptionCountPeriodMs", exceptionCountPeriodMs);
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "getEventProperties: parsing issue [" + ex.getMessage() + "]", ex);
        }
        return eventProperties;
    }

    /**
     * The JSON is built on the calling thread, and the time field is replaced by a timestamp
     * before posting. Example: a built object holding time and exceptionCount goes out with
     * exceptionCount plus timestamp. The Gson object goes through its string form to become the
     * org.json JSONObject that sendGUEHExceptionToKibana takes.
     */
    private void sendExceptionToKibana(Context context, TimedRequest event, CountDownLatch reportLatch) {
        try {
            Logger.error("SdkPlusExceptionHandler", "Sending exception to Kibana. Message: " + event.getExceptionMessage());
            final HttpManager.NetworkResponse callback = new HttpManager.NetworkResponse() {
                @Override
                public void onError(HttpError httpError) {
                    Logger.error("SdkPlusExceptionHandler", "sendGUEHExceptionToKibana Exception not reported, error: " + httpError);
                    reportLatch.countDown();
                }

                @Override
                public void onResponse(HttpResponse httpResponse) {
                    Logger.debug("SdkPlusExceptionHandler", "sendGUEHExceptionToKibana Exception reported, response: " + httpResponse);
                    reportLatch.countDown();
                }
            };

            if (reportingHandler != null) {
                final JsonObject eventJson = buildEventJson(context, event, configStore);
                eventJson.remove("time");
                eventJson.addProperty("timestamp", TimestampUtil.getTimestamp());

                // A parse failure here is caught below on the calling thread, before anything is
                // posted, and in that case the latch is not counted down.
                final JSONObject edgeJsonObj = new JSONObject(eventJson.toString());
                reportingHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventSender.getKibanaHandler().sendGUEHExceptionToKibana(edgeJsonObj, callback);
                    }
                });
            } else {
                callback.onError(new HttpError("reporting handler not available"));
            }
        } catch (Exception ex) {
            Logger.exception(TAG, "sendGUEHExceptionToKibana fail [" + ex.getMessage() + "]", ex);
        }
    }

    /**
     * Dispatches a NotifCfgRefresh event unless both config JSON strings are non-empty and equal.
     * Example: a null previous config dispatches; previous and current both holding the same
     * non-empty text dispatch nothing.
     */
    void refreshNotificationConfig() {
        String previousConfigJson = config.getPreviousConfigJson();
        String currentConfigJson = config.getCurrentConfigJson();
        if (TextUtils.isEmpty(previousConfigJson)
                || TextUtils.isEmpty(currentConfigJson)
                || !currentConfigJson.equals(previousConfigJson)) {
            final TimedRequest event = new TimedRequest.Builder("NotifCfgRefresh", false)
                    .withIsDeviceLocked(TBDeviceInfoUtil.isScreenOn(context))
                    .build();
            dispatchEvent(event, false);
        }
    }

    /**
     * Blocks until every action has answered or 5 seconds have passed. Action 1 selects
     * sendExceptionToKibana, 0 selects sendExceptionToKusto, and any other value just counts the
     * latch down. Example: actions (1, 0, 9) give a latch of 3; the 9 releases one slot at once
     * and the two sends release the rest. With no actions the latch starts at 0 and await returns
     * immediately. A null entry throws NullPointerException when the switch unboxes it.
     */
    public void handleCrashAction(String crashStackTrace,
                                  String exceptionMessage,
                                  int exceptionCount,
                                  long exceptionCountPeriodMs,
                                  Integer... crashActions) {
        TimedRequest.Builder eventBuilder = new TimedRequest.Builder("UncaughtException", false)
                .withExceptionMessage(crashStackTrace);
        TimedRequest event = eventBuilder.setRetryCount(exceptionCount)
                .setTimeoutMs(exceptionCountPeriodMs)
                .withExceptionStackTrace(exceptionMessage).build();

        // There is one slot per action, including values that match no case, so the count equals
        // the number of countDown calls expected.
        CountDownLatch reportLatch = new CountDownLatch(crashActions.length);

        for (Integer crashAction : crashActions) {
            switch (crashAction) {
                case 1:
                    sendExceptionToKibana(context, event, reportLatch);
                    break;
                case 0:
                    sendExceptionToKusto(event, reportLatch);
                    break;
                default:
                    reportLatch.countDown();
                    break;
            }
        }
        // timeout is to avoid application being blocked in case a report is not responding
        try {
            // The boolean result is ignored. After a timeout the method returns while posted sends
            // may still be running on the reporting thread.
            reportLatch.await(5L, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            Logger.error(TAG, "handleCrashAction thread interrupted while waiting for report.");
        }
    }

    /**
     * Broadcasts the event with the action tb.analytics.action.name and three extras: the event
     * name, the event properties JSON and the user properties JSON. Any failure, including one
     * while building the properties, is logged and the event is not sent.
     */
    @Override
    public void handleEvent(@NonNull TimedRequest event) {
        try {
            Intent i = new Intent();
            String customActionName = "tb.analytics.action.name";
            i.setAction(customActionName);
            // setPackage limits delivery to receivers in this app's package.
            i.setPackage(context.getPackageName());
            i.putExtra("key_event_name", event.getEventName());
            i.putExtra("key_event_properties", getEventProperties(
                    context,
                    event.getErrorDetails(),
                    event.getIsBlocked(),
                    event.getIsDeviceLocked(),
                    event.getExceptionMessage(),
                    event.getErrorMessage(),
                    event.getExceptionStackTrace(),
                    event.getExceptionCount(),
                    event.getExceptionCountPeriodMs()
            ).toString());
            i.putExtra("key_user_properties", getUserProperties(context).toString());
            context.sendBroadcast(i);
        } catch (Exception ex) {
            Logger.exception(TAG, "broadcastEvent fail [" + ex.getMessage() + "]", ex);
        }
    }

    /**
     * Same -1 rule as getEventProperties, but the values go into the string map in decimal form,
     * e.g. 12 becomes "12".
     */
    @Override
    @NonNull
    protected Map<String, String> buildEventMap(@NonNull Context context, @NonNull TimedRequest event) {
        final Map<String, String> params = super.buildEventMap(context, event);
        if (event.getExceptionCount() != -1) {
            params.put("exceptionCount", String.valueOf(event.getExceptionCount()));
        }
        if (event.getExceptionCountPeriodMs() != -1) {
            params.put("exceptionCountPeriodMs", String.valueOf(event.getExceptionCountPeriodMs()));
        }
        return params;
    }

    /**
     * Gson counterpart of buildEventMap. sendExceptionToKibana and the stored-crash branch of
     * sendExceptionToKusto both use it, so fields added here reach both.
     */
    @Override
    public JsonObject buildEventJson(@NonNull Context context, @NonNull TimedRequest event, @NonNull LocalStorage configStore) {
        final JsonObject json = super.buildEventJson(context, event, configStore);
        if (event.getExceptionCount() != -1) {
            json.addProperty("exceptionCount", event.getExceptionCount());
        }
        if (event.getExceptionCountPeriodMs() != -1) {
            json.addProperty("exceptionCountPeriodMs", event.getExceptionCountPeriodMs());
        }
        return json;
    }

    /**
     * Dispatches a FrqntCrshBlkd event that carries crashNumber through the builder's
     * setRetryCount.
     */
    public void reportFrequentCrashBlocked(int crashNumber) {
        TimedRequest.Builder eventBuilder = new TimedRequest.Builder("FrqntCrshBlkd", false);
        eventBuilder.setRetryCount(crashNumber);
        final TimedRequest event = eventBuilder.build();
        dispatchEvent(event, false);
    }

}
