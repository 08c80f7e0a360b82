/*
 * Supplies ConfigHandler's default request builders by generating a CdnConfigApi implementation
 * from the annotated interface with NetworkExecutable against ConfigHandler.CDN_URL. buildRequest
 * yields the localization request and buildSdkRequest the config request. getEndpoints exposes the
 * same generated object, so ConfigHandler.close can hand it to FallbackConfigProvider as its
 * default.
 */
package com.cyratra.android.plus.common.network.handlers;

import com.cyratra.android.plus.common.callbacks.ConfigApi;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;
import com.cyratra.lightnetwork.dynamic_url.annotations.Path;
import com.cyratra.lightnetwork.dynamic_url.annotations.QueryMap;
import com.cyratra.lightnetwork.dynamic_url.annotations.TrackHeader;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import java.util.Map;

class CdnConfigProvider implements ConfigApi {

    @Override
    public ConfigEndpoints getEndpoints() {
        return configApi;
    }

    @Override
    public DynamicRequest buildRequest(String pubName, Map<String, String> params) {
        return configApi.fetchLocalization(pubName, params);
    }

    @Override
    public DynamicRequest buildSdkRequest(String pubName, String sdkVersion, Map<String, String> params) {
        // The sdkVersion argument fills the config-id path segment: publisher "pub" and "abc" give
        // mobile-config/pub/v2_0/abc/config.json under CDN_URL, with the map added as query
        // parameters.
        return configApi.fetchConfig(pubName, sdkVersion, params);
    }

    interface CdnConfigApi extends ConfigEndpoints {

        @GET("mobile-config/{publisher-name}/localization.json")
        @TrackHeader(group = "taboola_config", headerReadKey = "x-taboola-data")
        DynamicRequest fetchLocalization(@Path("publisher-name") String publisherName, @QueryMap Map<String, String> queryParams);

        @GET("mobile-config/{publisher-name}/v2_0/{config-id}/config.json")
        @TrackHeader(group = "taboola_config", headerReadKey = "x-taboola-data")
        DynamicRequest fetchConfig(@Path("publisher-name") String publisherName, @Path("config-id") String configId, @QueryMap Map<String, String> queryParams);
    }

    /**
     * Created once in the constructor and shared by all three overrides.
     */
    private final CdnConfigApi configApi;

    CdnConfigProvider(HttpManager httpManager){
        configApi = new NetworkExecutable(httpManager, ConfigHandler.CDN_URL).create(CdnConfigApi.class);
    }
}
