// Stand-in for Firebase Remote Config (not served by any registry): activate() fetches the template's entries over HTTP and getString answers from them.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.Endpoints;

/**
 * The template is the JSON document {"entries": {key: value}} at {@link #TEMPLATE_URL}. Values are
 * strings; an entry that is an object or array is kept as its JSON text.
 */
public class FirebaseRemoteConfig {
    static final String TEMPLATE_URL = "https://firebaseremoteconfig.googleapis.com/v1/projects/newsplace/remoteConfig.json";

    private static FirebaseRemoteConfig instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Executor executor = Executors.newSingleThreadExecutor();
    private volatile Map<String, String> activeValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        // No initialized FirebaseApp is needed here, while Firebase's getInstance throws
        // IllegalStateException when the default app has not been initialized.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** The stand-in fetches on every activate, whatever the minimum fetch interval. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Fetches the template and makes its entries the active values; fails when the fetch fails. */
    public Task<Boolean> activate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            // Firebase's activate sends no request; it only applies values that an earlier fetch
            // stored.
            Request request = new Request.Builder().url(Endpoints.resolve(TEMPLATE_URL)).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("remote config fetch failed: HTTP " + response.code());
                }
                JsonObject template = JsonParser.parseString(response.body().string()).getAsJsonObject();
                Map<String, String> values = new HashMap<>();
                if (template.has("entries")) {
                    for (Map.Entry<String, JsonElement> entry : template.getAsJsonObject("entries").entrySet()) {
                        JsonElement value = entry.getValue();
                        values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
                activeValues = values;
                // True on every success, while Firebase gives false when the fetched values were
                // already active.
                source.setResult(true);
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** The active value, or "" when the key has none. */
    public String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }
}
