/*
 * Contract for the handler that fetches the languages and SDK configs and reports each result
 * through a ResultCallback. HandlerRegistry injects the HttpManager and the optional monitor
 * through the setters in its constructor. ConfigManager calls the two fetch methods with headers
 * it builds itself.
 */
package com.cyratra.android.plus.common.network.handlers;

import com.google.gson.Gson;
import com.cyratra.android.monitor.MonitorHelper2;
import com.cyratra.android.plus.common.callbacks.ResultCallback;
import com.cyratra.android.plus.core.LanguagesConfig;
import com.cyratra.android.plus.core.SdkPlusConfig;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

import java.util.Map;

public interface ConfigHandler2 {

    void fetchLanguagesConfig(String publisherId, Map<String, String> headers, ResultCallback<LanguagesConfig> callback);

    void fetchSdkConfig(String publisherId, String sdkConfigId, Map<String, String> headers, ResultCallback<SdkPlusConfig> callback);

    void setHttpManager(HttpManager manager);

    void setMonitorManager(MonitorHelper2 MonitorHelper2);

    Gson getGson();

    void close();
}
