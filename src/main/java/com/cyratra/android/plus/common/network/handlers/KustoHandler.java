/*
 * Sends events as GET query parameters to one fixed URL through a KustoApi implementation
 * generated by NetworkExecutable. Both sendEvent overloads end in the five-argument one, which
 * turns an empty publisher into "" and picks the request shape by whether custom data is present.
 * setHttpManager must run first, and any failure is reported as an HttpError on the optional
 * response.
 */
package com.cyratra.android.plus.common.network.handlers;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;
import com.cyratra.lightnetwork.dynamic_url.annotations.Query;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

@Keep
public class KustoHandler extends BaseHandler {

    private static final String TAG = "KustoHandler";
    private static final String KUSTO_TR_5_URL = "https://cdn.vendor.example/libtrc/tr5";

    interface KustoApi {
        /**
         * No path is given, so both methods hit KUSTO_TR_5_URL itself and differ only in whether a
         * custom_data parameter is added.
         */
        @GET
        DynamicRequest sendWithoutCustomData(@Query("cat") String cat,
                                             @Query("publisher") String publisher,
                                             @Query("data") String data);

        @GET
        DynamicRequest sendWithCustomData(@Query("cat") String cat,
                                          @Query("publisher") String publisher,
                                          @Query("data") String data,
                                          @Query("custom_data") String customData);
    }

    private KustoApi mKustoApiService;

    public KustoHandler() {
        super(TAG);
    }

    public void setHttpManager(HttpManager httpManager) {
        mKustoApiService = new NetworkExecutable(httpManager, KUSTO_TR_5_URL).create(KustoApi.class);
    }

    public void sendEvent(@NonNull String cat,
                          @NonNull String data,
                          @Nullable String publisher,
                          @Nullable HttpManager.NetworkResponse response) {
        // Passing "" as custom data selects the request without a custom_data parameter.
        sendEvent(cat, data, publisher, "", response);
    }

    public void sendEvent(@NonNull String cat,
                          @NonNull String data,
                          @Nullable String publisher,
                          @Nullable String customData,
                          @Nullable HttpManager.NetworkResponse response) {
        try {
            final DynamicRequest request;
            // Turns a null publisher into "" so the publisher parameter always gets a string.
            if (TextUtils.isEmpty(publisher)) {
                publisher = "";
            }

            // For example, cat "click", publisher null and customData "" give
            // sendWithoutCustomData("click", "", data); any non-empty customData adds the fourth
            // parameter.
            if (TextUtils.isEmpty(customData)) {
                request = mKustoApiService.sendWithoutCustomData(cat, publisher, data);
            } else {
                request = mKustoApiService.sendWithCustomData(cat, publisher, data, customData);
            }
            if (SdkPlusComponents.isDebugMode()) {
                Logger.d(TAG, "sendEvent " + request.getFinalUrl());
            }
            sendUrlToMonitor(request.getFinalUrl());
            request.execute(response);
        } catch (Exception e) {
            // With a null response, failures are dropped silently, including a service not yet
            // created by setHttpManager.
            if(response!=null) {
                response.onError(new HttpError(e.getLocalizedMessage()));
            }
        }
    }
}
