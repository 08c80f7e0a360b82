/*
 * Fetches the publisher's languages and SDK configuration over HTTP and parses the JSON replies
 * with Gson into LanguagesConfig and SdkPlusConfig for a ResultCallback. setHttpManager must run
 * first, since it creates the CDN request provider and the Gson instance, with the
 * LocalizationStrings adapter, that both fetches use. Each fetch builds its request from the
 * current provider, reports the URL to the monitor and executes it, or for the SDK config may
 * answer at once from a monitor-supplied fake response. close swaps in a FallbackConfigProvider,
 * so later fetches ignore the publisher and query arguments.
 */
package com.cyratra.android.plus.common.network.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyratra.android.plus.common.LocalizationStrings;
import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.plus.common.callbacks.ConfigApi;
import com.cyratra.android.plus.common.callbacks.ResultCallback;
import com.cyratra.android.plus.core.LanguagesConfig;
import com.cyratra.android.plus.core.SdkPlusConfig;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.Map;

public class ConfigHandler extends BaseHandler implements ConfigHandler2 {

    public ConfigHandler(){
        super("ConfigHandler");
    }

    @Override
    public void fetchLanguagesConfig(@NonNull String publisherName, @NonNull Map<String,String> queryParams, @Nullable final ResultCallback<LanguagesConfig> callback) {
        try {
            // Before setHttpManager the provider is null, and the resulting exception reaches the
            // callback through the outer catch.
            final DynamicRequest request = configProvider.buildRequest(publisherName, queryParams);
            sendUrlToMonitor(request.getFinalUrl());
            if (SdkPlusComponents.isDebugMode()) {
                Logger.d(TAG, "getLanguagesConfig " + request.getFinalUrl());
            }
            request.execute(new HttpManager.NetworkResponse() {
                @Override
                public void onError(HttpError error) {
                    if (null != callback) {
                        callback.onFailure(new Throwable(error.toString()));
                    }
                }

                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        String responseMessage = response.mMessage;
                        LanguagesConfig languages = null;
                        // An empty body skips parsing and leaves languages null, so the branch
                        // below fails with "LanguagesConfig is null".
                        if (!TextUtils.isEmpty(responseMessage)) {
                            languages = gson.fromJson(responseMessage, LanguagesConfig.class);
                        }
                        if (languages == null) {
                            throw new Exception("LanguagesConfig is null");
                        } else {
                            Logger.d(TAG, "getLanguagesConfig success " + responseMessage);
                            if (null != callback) {
                                // Success passes the parsed object together with the request's
                                // final URL.
                                callback.onSuccess(languages, request.getFinalUrl());
                            }
                        }
                    } catch (Throwable e) {
                        // Parsing and callback exceptions both land here, so an exception thrown
                        // inside callback.onSuccess also leads to onFailure.
                        if (null != callback) {
                            callback.onFailure(new Throwable(e.getLocalizedMessage()));
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (null != callback) {
                callback.onFailure(new Throwable(e.getLocalizedMessage()));
            }
        }
    }

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public void close() {
        // Builds the fallback from the current provider's endpoints and the monitor;
        // FallbackConfigProvider reads the monitor's overridden domains, so a monitor must be set
        // before close. A second close wraps the fallback's own default endpoints, which are the
        // same CDN endpoints.
        configProvider = new FallbackConfigProvider(httpManager, configProvider.getEndpoints(), monitorHelper);
    }

    @Override
    public void fetchSdkConfig(@NonNull String publisherName, @NonNull String configId, @NonNull Map<String, String> queryParams,
                               @Nullable final ResultCallback<SdkPlusConfig> callback) {
        try {
            final DynamicRequest request = configProvider.buildSdkRequest(publisherName, configId, queryParams);
            sendUrlToMonitor(request.getFinalUrl());
            if (SdkPlusComponents.isDebugMode()) {
                Logger.d(TAG, "getConfigId " + request.getFinalUrl());
            }

            // Shared by the real request and the fake-response path, so both parse and report the
            // same way.
            HttpManager.NetworkResponse networkResponse = new HttpManager.NetworkResponse() {
                @Override
                public void onError(HttpError error) {
                    if (null != callback) {
                        callback.onFailure(new Throwable(error.toString()));
                    }
                }

                @Override
                public void onResponse(HttpResponse response) {
                    try {
                        String responseMessage = response.mMessage;
                        SdkPlusConfig config = null;
                        if (!TextUtils.isEmpty(responseMessage)) {
                            config = gson.fromJson(responseMessage, SdkPlusConfig.class);
                        }
                        if (config == null) {
                            throw new Exception("Config is null");
                        } else {
                            Logger.d(TAG, "getConfigId success " + responseMessage);
                            if (null != callback) {
                                callback.onSuccess(config, request.getFinalUrl());
                            }
                        }
                    } catch (Throwable e) {
                        Logger.exception(TAG, "getConfigId: error " + e.getLocalizedMessage(), e);
                        if (null != callback) {
                            // Unlike the languages path, the error is logged and the cause is kept
                            // on the failure Throwable.
                            callback.onFailure(new Throwable(e.getLocalizedMessage(), e));
                        }
                    }
                }
            };
            // A non-empty fake config from the monitor skips the network: it is wrapped in a 204
            // response and parsed synchronously on the calling thread, after the real URL has
            // already gone to the monitor.
            if(monitorHelper != null && !TextUtils.isEmpty(monitorHelper.getFakeConfigResponse())) {
                Logger.d(TAG, "getConfigId: fake response using monitor");
                HttpResponse monitorResponse = new HttpResponse(204, monitorHelper.getFakeConfigResponse(), null);
                networkResponse.onResponse(monitorResponse);
            } else {
                request.execute(networkResponse);
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onFailure(new Throwable(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * Base URL for the generated CDN endpoints; package-visible because CdnConfigProvider reads
     * it.
     */
    static final String CDN_URL = "https://cdn.vendor.example/";
    private static final String TAG = "ConfigHandler";

    /**
     * Set to a CDN provider by setHttpManager and to a fallback provider by close.
     */
    private ConfigApi configProvider;
    private HttpManager httpManager;
    private Gson gson;

    @Override
    public void setHttpManager(HttpManager httpManager) {
        // Kept for close, which builds the fallback endpoints on this manager; calling this again
        // resets the provider to the CDN one, even after close.
        this.httpManager = httpManager;
        configProvider = new CdnConfigProvider(httpManager);
        gson = new GsonBuilder()
                .registerTypeAdapter(LocalizationStrings.class, new LocalizationStrings.LocalizationStringsJsonAdapter())
                .create();
    }
}
