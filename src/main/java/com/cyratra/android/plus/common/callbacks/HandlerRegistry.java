/*
 * Creates the Kibana and Kusto handlers itself, takes the config handler from the caller, and
 * gives all three the same HttpManager. The monitor is optional: when it is null, none of the
 * handlers gets setMonitorManager called. The getters return the same instances for the registry's
 * lifetime, so ConfigManager and any other user of the registry share one config handler.
 */
package com.cyratra.android.plus.common.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.monitor.MonitorHelper2;
import com.cyratra.android.plus.common.network.handlers.ConfigHandler2;
import com.cyratra.android.plus.common.network.handlers.KibanaHandler;
import com.cyratra.android.plus.common.network.handlers.KustoHandler;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

/**
 * This class holds the network handlers.
 */
public class HandlerRegistry {
    private final KibanaHandler kibanaHandler = new KibanaHandler();
    private final KustoHandler kustoHandler = new KustoHandler();
    private final ConfigHandler2 configHandler;

    public HandlerRegistry(@NonNull HttpManager httpManager,
                           @Nullable MonitorHelper2 MonitorHelper2,
                           @NonNull ConfigHandler2 configHandler) {
        this.configHandler = configHandler;
        this.configHandler.setHttpManager(httpManager);
        kibanaHandler.setHttpManager(httpManager);
        kustoHandler.setHttpManager(httpManager);

        if (MonitorHelper2 != null) {
            kibanaHandler.setMonitorManager(MonitorHelper2);
            kustoHandler.setMonitorManager(MonitorHelper2);
            configHandler.setMonitorManager(MonitorHelper2);
        }
    }

    public ConfigHandler2 getConfigHandler() {
        return configHandler;
    }

    public KibanaHandler getKibanaHandler() {
        return kibanaHandler;
    }

    public KustoHandler getKustoHandler() {
        return kustoHandler;
    }
}
