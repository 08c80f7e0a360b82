// Stand-in for the outside core SDK (not served by any registry): queues reported events and sends them to the tracking endpoint.
package com.cyratra.android.global_components.eventsmanager;

import android.util.Log;

import com.cyratra.android.PublisherInfo;
import com.cyratra.android.global_components.eventsmanager.events.TaboolaMobileEvent;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each report is one GET of the tracking endpoint:
 * {@code tr5?cat=MobileEvents&publisher=<name>&data={"apiKey":..,"events":[..]}}. Reports that
 * fail wait in a queue of at most {@link #getMaxQueueSize()} events (the oldest go first) and are
 * sent again with the next report. Disabled, the manager drops what it is given.
 */
public class EventsManager {
    private static final String TAG = "EventsManager";
    static final String TRACKING_URL = "https://cdn.vendor.example/libtrc/tr5";

    private final HttpManager httpManager;
    private final ArrayDeque<Batch> pending = new ArrayDeque<>();
    private boolean enabled = true;
    private int maxQueueSize = 100;

    public EventsManager(HttpManager httpManager) {
        this.httpManager = httpManager;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            pending.clear();
        }
    }

    public synchronized int getMaxQueueSize() {
        return maxQueueSize;
    }

    public synchronized void setMaxQueueSize(int maxQueueSize) {
        this.maxQueueSize = Math.max(0, maxQueueSize);
        trim();
    }

    public void addEvents(PublisherInfo publisherInfo, TaboolaMobileEvent... events) {
        List<Batch> toSend;
        synchronized (this) {
            if (!enabled || events == null || events.length == 0) {
                return;
            }
            pending.addLast(new Batch(publisherInfo, new ArrayList<>(Arrays.asList(events))));
            trim();
            toSend = new ArrayList<>(pending);
            pending.clear();
        }
        for (Batch batch : toSend) {
            send(batch);
        }
    }

    private void send(final Batch batch) {
        String url;
        try {
            url = buildUrl(batch);
        } catch (JSONException e) {
            Log.e(TAG, "events not serialisable, dropped", e);
            return;
        }
        httpManager.get(url, new HttpManager.NetworkResponse() {
            @Override
            public void onResponse(HttpResponse response) {
                Log.d(TAG, "reported " + batch.events.size() + " events");
            }

            @Override
            public void onError(HttpError error) {
                Log.w(TAG, "report failed, kept for the next one: " + error);
                synchronized (EventsManager.this) {
                    if (enabled) {
                        pending.addFirst(batch);
                        trim();
                    }
                }
            }
        });
    }

    private static String buildUrl(Batch batch) throws JSONException {
        JSONArray events = new JSONArray();
        for (TaboolaMobileEvent event : batch.events) {
            events.put(event.toJson());
        }
        JSONObject data = new JSONObject().put("apiKey", batch.publisher.getApiKey()).put("events", events);
        String publisher = batch.publisher.getPublisherName() != null ? batch.publisher.getPublisherName() : "";
        return okhttp3.HttpUrl.get(TRACKING_URL).newBuilder()
                .addQueryParameter("cat", "MobileEvents")
                .addQueryParameter("publisher", publisher)
                .addQueryParameter("data", data.toString())
                .build().toString();
    }

    /** Drops the oldest events until the queue holds at most maxQueueSize. */
    private void trim() {
        int count = 0;
        for (Batch batch : pending) {
            count += batch.events.size();
        }
        while (count > maxQueueSize && !pending.isEmpty()) {
            Batch oldest = pending.peekFirst();
            oldest.events.remove(0);
            count--;
            if (oldest.events.isEmpty()) {
                pending.removeFirst();
            }
        }
    }

    private static final class Batch {
        final PublisherInfo publisher;
        final List<TaboolaMobileEvent> events;

        Batch(PublisherInfo publisher, List<TaboolaMobileEvent> events) {
            this.publisher = publisher;
            this.events = events;
        }
    }
}
