/*
 * Declares how config requests are built: a languages request from a base URL and headers, an SDK
 * request that also needs a config id, and an endpoint set whose two requests are GETs.
 */
package com.cyratra.android.plus.common.callbacks;

import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;

import java.util.Map;

/**
 * Config api that builds the config requests.
 */
public interface ConfigApi {
    ConfigEndpoints getEndpoints();

    DynamicRequest buildRequest(String baseUrl, Map<String, String> headers);

    DynamicRequest buildSdkRequest(String baseUrl, String sdkConfigId, Map<String, String> headers);

    /**
     * Api endpoints.
     */
    interface ConfigEndpoints {
        @GET
        DynamicRequest getLanguagesRequest();

        @GET
        DynamicRequest getSdkConfigRequest();
    }
}
