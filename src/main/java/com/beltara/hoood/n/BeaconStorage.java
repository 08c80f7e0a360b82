package com.beltara.hoood.n;

import android.content.SharedPreferences;

import com.beltara.hoood.PreferenceStore;

import java.util.Set;

/**
 * Beacon fields are stored under buildKey("beltara_beacon", id, field). The id list is stored
 * separately under "unique_id".
 */
class BeaconStorage extends PreferenceStore {

    /**
     * Returns the set of unique identifiers of recorded beacons
     *
     * @return Set
     */
    static Set<String> getUniqueIds() {
        return getStringSet("unique_id");
    }

    /**
     * Stores whether beacons are active
     *
     * @param active boolean
     */
    static void setActive(boolean active) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) return;

        try {
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is a bare "active" key, not namespaced by beacon, so it covers all beacons.
            editor.putBoolean("active", active);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a <code>BeaconRecord</code> object to <code>preferences</code>
     *
     * @param beacon beacon to save
     */
    static void saveBeacon(BeaconRecord beacon) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) return;

        try {
            SharedPreferences.Editor editor = preferences.edit();
            String beaconId = beacon.getId();
            // Saving the same id again overwrites its earlier values. Nothing here removes beacon
            // entries.
            editor.putString(buildKey("beltara_beacon", beaconId, "namespace_id"), beacon.getNamespaceId());
            editor.putString(buildKey("beltara_beacon", beaconId, "instance_id"), beacon.getInstanceId());
            editor.putLong(buildKey("beltara_beacon", beaconId, "distance"), beacon.getDistance());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a list of unique identifiers
     *
     * @param set unordered unique list
     */
    static void saveUniqueIds(Set<String> set) {
        setStringSet("unique_id", set);
    }
}
