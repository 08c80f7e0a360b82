// Stand-in for the outside core SDK (not served by any registry): the device's advertising id, from Google Play services.
package com.cyratra.android.global_components.advertisingid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks the advertising id up with {@link AdvertisingIdClient} on a background thread and keeps
 * the answer: the id, or "" when there is none (Play services missing or failing, or the user
 * limited ad tracking).
 */
public class AdvertisingIdInfo {

    /** Answers a request, on the lookup thread. */
    public interface AdvertisingIdCallback {
        void onIdRetrieved(String advertisingId);

        void onIdUnavailable();
    }

    private static final ExecutorService LOOKUP = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "advertising-id");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private volatile String cachedId;

    public AdvertisingIdInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The id found by the last lookup, "" if it found none, null before any lookup answered. */
    @Nullable
    public String getCachedAdvertisingId() {
        return cachedId;
    }

    public void requestAdvertisingId(Context context, @Nullable AdvertisingIdCallback callback) {
        LOOKUP.execute(() -> {
            String id = lookUp(context);
            cachedId = id;
            if (callback == null) {
                return;
            }
            if (id.isEmpty()) {
                callback.onIdUnavailable();
            } else {
                callback.onIdRetrieved(id);
            }
        });
    }

    /** The known id, or "" (then a lookup is started, so later calls have it). Never blocks. */
    public String getAdvertisingId() {
        String id = cachedId;
        if (id == null) {
            requestAdvertisingId(context, null);
            return "";
        }
        return id;
    }

    /** The app's name for {@link #getAdvertisingId()}. */
    public String e() {
        return getAdvertisingId();
    }

    private static String lookUp(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null || info.isLimitAdTrackingEnabled() || TextUtils.isEmpty(info.getId())) {
                return "";
            }
            return info.getId();
        } catch (Exception | LinkageError e) {
            return "";
        }
    }
}
