// Stand-in for the outside recommendation SDK (not served by any registry): its entry point, one recommendations
// API per publisher, and the SDK's own one that the SDK-plus features initialise and fetch with.
package com.cyratra.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TaboolaApi {
    private static TaboolaApi instance;
    private static final Map<String, TBPublisherApi> PUBLISHER_APIS = new HashMap<>();

    private TBPublisherApi api;

    private TaboolaApi() {
    }

    public static synchronized TaboolaApi getInstance() {
        if (instance == null) {
            instance = new TaboolaApi();
        }
        return instance;
    }

    /** The recommendations API of this publisher, made on first use. */
    public static TBPublisherApi getInstance(String publisherName) {
        synchronized (PUBLISHER_APIS) {
            TBPublisherApi publisherApi = PUBLISHER_APIS.get(publisherName);
            if (publisherApi == null) {
                publisherApi = new TBPublisherApi(publisherName);
                PUBLISHER_APIS.put(publisherName, publisherApi);
            }
            return publisherApi;
        }
    }

    /** The publisher's API if the app made one (its click listener, placeholder...), else null. */
    static TBPublisherApi findPublisherApi(String publisherName) {
        synchronized (PUBLISHER_APIS) {
            return PUBLISHER_APIS.get(publisherName);
        }
    }

    /** Readies fetching for this publisher, with these extra properties. */
    public synchronized void init(Context context, String publisherName, String apiKey, Map<String, String> extras) {
        api = new TBPublisherApi(publisherName).init(context, apiKey).setExtraProperties(extras);
    }

    public synchronized boolean isInitialized() {
        return api != null && api.isInitialized();
    }

    /** See {@link TBPublisherApi#fetchRecommendations}; fails when not initialized. */
    public void fetchRecommendations(TBRecommendationsRequest request, TBRecommendationRequestCallback callback) {
        TBPublisherApi current;
        synchronized (this) {
            current = api;
        }
        if (current == null) {
            TBPublisherApi.fail(callback, new IllegalStateException("TaboolaApi is not initialized"));
            return;
        }
        current.fetchRecommendations(request, callback);
    }
}
