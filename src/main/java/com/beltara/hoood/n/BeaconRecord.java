/*
 * Holds one beacon's id, namespace id, instance id and distance, all fixed at construction since
 * no setters exist; toString joins the four with single spaces, so an empty instance id shows as
 * two adjacent spaces.
 */
package com.beltara.hoood.n;

import androidx.annotation.NonNull;

public class BeaconRecord {
    private final String id;
    private final String namespaceId;
    private final String instanceId;
    private long distance;

    public BeaconRecord(String beaconId, String namespaceId, String instanceId, long distance) {
        this.id = beaconId;
        this.namespaceId = namespaceId;
        this.instanceId = instanceId;
        this.distance = distance;
    }

    public long getDistance() {
        return distance;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getNamespaceId() {
        return namespaceId;
    }

    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return id + " " + namespaceId + " " + instanceId + " " + distance;
    }
}
