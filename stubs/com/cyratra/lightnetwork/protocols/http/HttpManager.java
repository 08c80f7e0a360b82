// Stand-in for the outside core SDK (not served by any registry): sends HTTP requests with OkHttp, asynchronously, and answers on the main thread.
package com.cyratra.lightnetwork.protocols.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.Endpoints;

/**
 * Sends each request on OkHttp's dispatcher and answers its {@link NetworkResponse} on the main
 * thread, where its callers go on to views: a 2xx
 * answer as {@link HttpResponse}, anything else (I/O failure, other status) as {@link HttpError}.
 * A null response callback is allowed: the request is sent and its answer dropped.
 * <p>
 * Tracked headers: a request given a group and a header name sends back the value that header had
 * in the last answer of that group, and keeps the new one.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The answers the callers of {@code get} and {@code post} receive. */
    public interface NetworkResponse {
        void onResponse(HttpResponse response);

        void onError(HttpError error);
    }

    private final OkHttpClient client;
    private final Map<String, String> trackedHeaders = new ConcurrentHashMap<>();

    public HttpManager() {
        this(new OkHttpClient());
    }

    public HttpManager(OkHttpClient client) {
        this.client = client;
    }

    public void get(String url, NetworkResponse response) {
        get(url, null, null, null, response);
    }

    public void get(String url, Map<String, String> headers, String trackGroup, String headerReadKey,
                    NetworkResponse response) {
        send("GET", url, null, headers, trackGroup, headerReadKey, response);
    }

    /**
     * POSTs the body, typed by the headers' Content-Type (JSON when there is none).
     */
    public void post(String url, String body, Map<String, String> headers, String trackGroup,
                     String headerReadKey, NetworkResponse response) {
        send("POST", url, body == null ? "" : body, headers, trackGroup, headerReadKey, response);
    }

    private void send(String method, String url, String body, Map<String, String> headers,
                      final String trackGroup, final String headerReadKey, final NetworkResponse response) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(Endpoints.resolve(url));
        } catch (IllegalArgumentException e) {
            answerError(response, "bad url " + url + ": " + e.getMessage());
            return;
        }
        MediaType type = JSON;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() == null || header.getValue() == null) {
                    continue;
                }
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    MediaType parsed = MediaType.parse(header.getValue());
                    type = parsed != null ? parsed : JSON;
                } else {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        final boolean tracked = trackGroup != null && headerReadKey != null;
        if (tracked) {
            String value = trackedHeaders.get(trackGroup);
            if (value != null) {
                builder.header(headerReadKey, value);
            }
        }
        builder.method(method, body == null ? null : RequestBody.create(body, type));

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answerError(response, String.valueOf(e.getMessage() != null ? e.getMessage() : e));
            }

            @Override
            public void onResponse(Call call, Response okResponse) {
                int code;
                String text;
                Map<String, java.util.List<String>> responseHeaders;
                try (Response r = okResponse) {
                    code = r.code();
                    text = r.body() != null ? r.body().string() : "";
                    responseHeaders = r.headers().toMultimap();
                    if (tracked) {
                        String value = r.header(headerReadKey);
                        if (value != null) {
                            trackedHeaders.put(trackGroup, value);
                        }
                    }
                } catch (IOException e) {
                    answerError(response, String.valueOf(e.getMessage() != null ? e.getMessage() : e));
                    return;
                }
                if (code >= 200 && code < 300) {
                    answer(response, new HttpResponse(code, text, responseHeaders));
                } else {
                    answerError(response, "HTTP " + code + ": " + text);
                }
            }
        });
    }

    private static void answer(NetworkResponse response, HttpResponse httpResponse) {
        if (response == null) {
            return;
        }
        MAIN.post(() -> {
            try {
                response.onResponse(httpResponse);
            } catch (RuntimeException e) {
                Log.e(TAG, "response callback failed", e);
            }
        });
    }

    private static void answerError(NetworkResponse response, String message) {
        if (response == null) {
            return;
        }
        MAIN.post(() -> {
            try {
                response.onError(new HttpError(message));
            } catch (RuntimeException e) {
                Log.e(TAG, "error callback failed", e);
            }
        });
    }
}
