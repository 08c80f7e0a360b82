/*
 * Config request source used after ConfigHandler.close. Both builders ignore their publisher and
 * parameter arguments and call the no-argument request methods of ConfigEndpoints. Each request
 * goes to an endpoint object chosen at construction from the monitor's overridden domains, or else
 * to the endpoints passed in as the fallback.
 */
package com.cyratra.android.plus.common.network.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.cyratra.android.monitor.MonitorHelper2;
import com.cyratra.android.plus.common.callbacks.ConfigApi;
import com.cyratra.lightnetwork.dynamic_url.DynamicRequest;
import com.cyratra.lightnetwork.dynamic_url.NetworkExecutable;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import java.util.Map;

class FallbackConfigProvider implements ConfigApi {

    @Override
    public ConfigEndpoints getEndpoints() {
        return defaultApi;
    }

    @Override
    public DynamicRequest buildRequest(@NonNull String pubName, @NonNull Map<String,String> params) {
        return localizationApi == null ? defaultApi.getLanguagesRequest() : localizationApi.getLanguagesRequest();
    }

    @Override
    public DynamicRequest buildSdkRequest(@NonNull String pubName, @NonNull String sdkVersion, @NonNull Map<String,String> params) {
        return configApi == null ? defaultApi.getSdkConfigRequest() : configApi.getSdkConfigRequest();
    }

    private final ConfigEndpoints defaultApi;
    private ConfigEndpoints configApi;
    private ConfigEndpoints localizationApi;

    FallbackConfigProvider(@NonNull HttpManager httpManager, @NonNull ConfigEndpoints fallbackApi, @NonNull MonitorHelper2 monitorHelper){
        defaultApi = fallbackApi;
        // With no overridden pair, both fields stay null and every request uses defaultApi.
        final Pair<String, String> overriddenDomains = monitorHelper.getOverriddenDomains();
        if (overriddenDomains != null){
            final String domain = overriddenDomains.first;
            // An empty first domain reuses the fallback endpoints; otherwise a new endpoint object
            // is generated for that domain.
            configApi = TextUtils.isEmpty(domain) ? fallbackApi : new NetworkExecutable(httpManager, domain).create(ConfigEndpoints.class);

            final String localizationDomain = overriddenDomains.second;
            // An empty second domain leaves localizationApi null, so buildRequest falls back to
            // defaultApi.
            localizationApi = TextUtils.isEmpty(localizationDomain) ? null : new NetworkExecutable(httpManager, localizationDomain).create(ConfigEndpoints.class);
        }
    }

}
