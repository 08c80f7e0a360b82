// Stand-in for the outside core SDK (not served by any registry): the SDK's HttpManager and the device's network state.
package com.cyratra.android.global_components.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyratra.lightnetwork.State;
import com.cyratra.lightnetwork.protocols.http.HttpManager;

public class NetworkManager {
    private final Context context;
    private final HttpManager httpManager;

    public NetworkManager(Context context, HttpManager httpManager) {
        this.context = context;
        this.httpManager = httpManager;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    /** Whether the active network is connected now (needs ACCESS_NETWORK_STATE). */
    @SuppressWarnings("deprecation")
    public State getState() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return new State(active != null && active.isConnected());
    }
}
