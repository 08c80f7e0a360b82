// Stand-in for the outside core SDK (not served by any registry): one request built by NetworkExecutable, sent on execute.
package com.cyratra.lightnetwork.dynamic_url;

import com.cyratra.lightnetwork.protocols.http.HttpManager;

/**
 * A GET or POST whose URL is already built; {@link #execute} sends it through the HttpManager.
 */
public class DynamicRequest {
    private final HttpManager httpManager;
    private final boolean post;
    private final String finalUrl;
    private final String body;
    private final String trackGroup;
    private final String headerReadKey;

    DynamicRequest(HttpManager httpManager, boolean post, String finalUrl, String body,
                   String trackGroup, String headerReadKey) {
        this.httpManager = httpManager;
        this.post = post;
        this.finalUrl = finalUrl;
        this.body = body;
        this.trackGroup = trackGroup;
        this.headerReadKey = headerReadKey;
    }

    /** The URL as built from the base URL, the path and the arguments, query encoded. */
    public String getFinalUrl() {
        return finalUrl;
    }

    /** Sends the request; the answer comes to {@code response} (which may be null) on a network thread. */
    public void execute(HttpManager.NetworkResponse response) {
        if (post) {
            httpManager.post(finalUrl, body, null, trackGroup, headerReadKey, response);
        } else {
            httpManager.get(finalUrl, null, trackGroup, headerReadKey, response);
        }
    }
}
