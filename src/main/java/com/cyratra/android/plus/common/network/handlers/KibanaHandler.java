/*
 * Posts JSON event objects to two paths under one analytics base URL through an endpoint interface
 * generated by NetworkExecutable. setHttpManager must run before sending. Any exception while
 * building or executing a request, including a service not yet created, becomes an HttpError on
 * the given response, which may be null.
 */
package com.cyratra.android.plus.common.network.handlers;

import androidx.annotation.Keep;

import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.dynamic_url.annotations.Body;
import com.cyratra.lightnetwork.dynamic_url.annotations.POST;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import org.json.JSONObject;

@Keep
public class KibanaHandler extends BaseHandler {

    private static final String TAG = "KibanaHandler";
    private static final String KIBANA_BASE_URL = "https://vidanalytics.vendor.example/putes";
    private static final String KIBANA_INDEX_SUFFIX_EVENT = "/mobile";
    private static final String KIBANA_INDEX_SUFFIX_GUEH = "/sdk_gueh_exception";

    interface KibanaApi {
        /**
         * Each path is added to KIBANA_BASE_URL, one for general events and one for the exception
         * reports.
         */
        @POST(KIBANA_INDEX_SUFFIX_EVENT)
        DynamicRequest postEvent(@Body JSONObject event);

        @POST(KIBANA_INDEX_SUFFIX_GUEH)
        DynamicRequest postGuehException(@Body JSONObject event);
    }

    private KibanaApi mKibanaApiService;

    public KibanaHandler() {
        super(TAG);
    }

    public void sendEvent(JSONObject event, HttpManager.NetworkResponse response) {
        try {
            DynamicRequest request = mKibanaApiService.postEvent(event);
            if (SdkPlusComponents.isDebugMode()) {
                Logger.d(TAG, "sendEvent " + request.getFinalUrl());
            }
            // In debug mode the URL is logged, and it is always offered to the monitor, before the
            // request executes.
            sendUrlToMonitor(request.getFinalUrl());
            request.execute(response);
        } catch (Exception e) {
            Logger.exception(TAG, "sendEvent: error " + e.getLocalizedMessage(), e);
            if(response!=null) {
                response.onError(new HttpError(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * Unlike sendEvent, this neither logs the URL nor reports it to the monitor, and failures are
     * not logged.
     */
    public void sendGUEHExceptionToKibana(JSONObject event,HttpManager.NetworkResponse response) {
        try {
            final DynamicRequest request = mKibanaApiService.postGuehException(event);

            request.execute(response);
        } catch (Exception e) {
            if(response!=null) {
                response.onError(new HttpError(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * Calling this again replaces the service, so later sends go through the new manager.
     */
    public void setHttpManager(HttpManager httpManager) {
        mKibanaApiService = new NetworkExecutable(httpManager, KIBANA_BASE_URL).create(KibanaApi.class);
    }

}
