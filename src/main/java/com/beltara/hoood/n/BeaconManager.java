/*
 * Records beacons: registerBeacon merges the stored id set into an in-memory list, saves the
 * beacon's fields and writes the merged id set back, while setActive stores a single flag.
 */
package com.beltara.hoood.n;

import java.util.ArrayList;
import java.util.HashSet;

public class BeaconManager {
    private static final ArrayList<String> beaconIds = new ArrayList<>();
    /**
     * Records the beacon identifier and saves the beacon
     */
    private static void addBeacon(String id, String namespaceId, String instanceId, long distance) {
        if (!beaconIds.contains(id)) beaconIds.add(id);
        BeaconRecord beaconRecord = new BeaconRecord(id, namespaceId, instanceId, distance);
        BeaconStorage.saveBeacon(beaconRecord);
    }

    /**
     * Ids are reloaded from storage first, and addBeacon must run before saveUniqueIds, or the new
     * id is never persisted; the instance id is always stored empty.
     */
    public static void registerBeacon(String id, String namespaceId, long distance){
        beaconIds.clear();
        beaconIds.addAll(BeaconStorage.getUniqueIds());
        addBeacon(id, namespaceId, "", distance);
        BeaconStorage.saveUniqueIds(new HashSet<>(beaconIds));
    }


    public static void setActive(boolean active){
        BeaconStorage.setActive(active);
    }
}
