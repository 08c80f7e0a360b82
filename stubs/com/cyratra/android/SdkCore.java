// Stand-in for the outside core SDK (not served by any registry): the core the SDK-plus part sits on: network, advertising id, crash handlers, event reports.
package com.cyratra.android;

import android.content.Context;

import com.cyratra.android.global_components.advertisingid.AdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.eventsmanager.events.TaboolaMobileEvent;
import com.cyratra.android.global_components.gueh.GlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.gueh.TaboolaExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.internal.SdkContextHolder;

/**
 * Creating it gives the SDK its context (see {@link SdkContextHolder}).
 */
public class SdkCore {
    private final NetworkManager networkManager;
    private final AdvertisingIdInfo advertisingIdInfo;
    private final EventsManager eventsManager;

    public SdkCore(Context context) {
        SdkContextHolder.getInstance().setContext(context);
        networkManager = new NetworkProvider().getNetworkManager();
        advertisingIdInfo = new AdvertisingIdInfo(context);
        eventsManager = new EventsManager(networkManager.getHttpManager());
    }

    public AdvertisingIdInfo getAdvertisingIdInfo() {
        return advertisingIdInfo;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    /** The handler is asked about every uncaught exception of the process from now on. */
    public void registerExceptionHandler(TaboolaExceptionHandler handler) {
        GlobalUncaughtExceptionHandler.getInstance().register(handler);
    }

    /** Sends the events, for the publisher and its API key, to the tracking endpoint. */
    public void reportEvents(PublisherInfo publisherInfo, TaboolaMobileEvent... events) {
        eventsManager.addEvents(publisherInfo, events);
    }
}
