// Stand-in for the outside core SDK (not served by any registry): the publisher that events are reported for.
package com.cyratra.android;

public class PublisherInfo {
    private final String publisherName;
    private String apiKey;

    public PublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    public PublisherInfo setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getApiKey() {
        return apiKey;
    }
}
