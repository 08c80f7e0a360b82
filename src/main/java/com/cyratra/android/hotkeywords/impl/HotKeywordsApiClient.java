/*
 * Requests hot topics for one page type and language with a JSON POST, and turns the reply into a
 * HotTopics object. The URL path is the interface name, page type and language. The headers carry
 * the app type and API key, and the body carries the system user agent and the current time.
 * Network errors and unusable replies go to onFailure, and a parsed object goes to onSuccess.
 */
package com.cyratra.android.hotkeywords.impl;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cyratra.android.NetworkProvider;
import com.cyratra.android.hotkeywords.model.HotTopics;
import com.cyratra.android.hotkeywords.model.HotTopicsRequest;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.HashMap;

class HotKeywordsApiClient {

    void fetchHotTopics(@NonNull final String interfaceName, @NonNull final String pageType,
                        @NonNull final String apiKey, @NonNull final String lang,
                        @NonNull String type, @NonNull final HotKeywordsApiCallback callback) {
        HttpManager tbrHttpManager = new NetworkProvider().getNetworkManager().getHttpManager();

        HashMap<String, String> headers = new HashMap<>();
        headers.put("TABOOLA-APP-TYPE", type);
        headers.put("TABOOLA-API-KEY", apiKey);
        headers.put("Content-Type", "application/json");

        // Uri.Builder encodes each path segment, so interface "v1", page type "home" and language
        // "en" give the path /v1/home/en on the fixed https host.
        String uri = String.valueOf(new Uri.Builder()
                .scheme("https")
                .authority("news-api.example")
                .appendPath(interfaceName)
                .appendPath(pageType)
                .appendPath(lang)
                .build());

        // The agent comes from the system user agent property, and the timestamp is the request
        // time in milliseconds since the epoch.
        String agent = System.getProperty("http.agent");
        String ts = String.valueOf(System.currentTimeMillis());
        String body = new HotTopicsRequest(agent, ts).toJson();
        tbrHttpManager.post(uri, body, headers, null, null, new HttpManager.NetworkResponse() {
            @Override
            public void onError(HttpError tbrHttpError) {
                // Only the error message is kept, wrapped in a new Throwable, and the HttpError
                // itself is not passed on.
                callback.onFailure(new Throwable(tbrHttpError.mMessage));
            }

            @Override
            public void onResponse(HttpResponse tbrHttpResponse) {
                String response = tbrHttpResponse.mMessage;
                // An empty body, a null parse result or a malformed body is passed to onFailure,
                // so the caller always gets a result.
                if (!TextUtils.isEmpty(response)) {
                    HotTopics hotTopics;
                    try {
                        hotTopics = new Gson().fromJson(response, HotTopics.class);
                    } catch (JsonParseException e) {
                        // Returning here keeps a malformed body from also reaching the onFailure
                        // call at the end.
                        callback.onFailure(e);
                        return;
                    }
                    if (hotTopics != null) {
                        callback.onSuccess(hotTopics);
                        return;
                    }
                }
                callback.onFailure(new Throwable("Empty hot topics response"));
            }
        });
    }

    interface HotKeywordsApiCallback {
        void onSuccess(HotTopics hotTopics);
        void onFailure(Throwable e);
    }
}
