// Stand-in for the outside core SDK (not served by any registry): gives the process's one NetworkManager.
package com.cyratra.android;

import android.content.Context;

import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.internal.SdkContextHolder;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

/**
 * Every NetworkProvider gives the same NetworkManager (one HttpManager, so one OkHttp client),
 * made on first use with the context of {@link SdkContextHolder}.
 */
public class NetworkProvider {
    private static NetworkManager networkManager;

    public NetworkManager getNetworkManager() {
        synchronized (NetworkProvider.class) {
            if (networkManager == null) {
                Context context = SdkContextHolder.getInstance().getContext();
                if (context == null) {
                    throw new IllegalStateException("the SDK has no context yet (SdkCore not created)");
                }
                networkManager = new NetworkManager(context, new HttpManager());
            }
            return networkManager;
        }
    }
}
