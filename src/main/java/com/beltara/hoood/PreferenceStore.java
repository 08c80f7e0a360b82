/*
 * Keeps SDK state in one private SharedPreferences file, reached through a static application
 * context that setAppContext must supply first. Every accessor gets the file through
 * getPreferences. While no context is set, getters return a fixed default (empty string, zero,
 * false or true, depending on the key) and setters do nothing. Writes use apply(), so later reads
 * see the new value at once while the disk write finishes in the background. Some flags are stored
 * only when they differ from their default, and the string-set helpers drop a key once its set is
 * empty.
 */
package com.beltara.hoood;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Responsible for reading and writing into shared preferences interface.
 */

public class PreferenceStore {

    /**
     * Shared by every accessor. It is null until setAppContext runs, which keeps every getter on
     * its default path.
     */
    private static Context appContext;


    /**
     * Check if user has unsubscribed the application.
     *
     * @param authToken auth token from local storage or push
     * @return result is EMPTY || EQUALS local preference value
     */
    static boolean matchesUnsubscribed(String authToken) {
        // authToken must not be null. With no unsubscribed token stored, getUnsubscribed returns
        // an empty string. So an empty authToken always matches, and a non-empty one matches only
        // an identical stored token.
        return authToken.equals("") || authToken.equals(getUnsubscribed());
    }

    // - Application current version
    //
    public static String getAppVersion() {
        SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            // Empty string until setAppVersion has stored a value.
            return preferences.getString("beltara_app_version", "");
        } else {
            return "";
        }
    }

    public static void setAppVersion(String appVersion) {
        SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            preferences.edit().putString("beltara_app_version", appVersion).apply();
        }
    }

    // - Notification response tracker map:
    //
    public static void setTrackerMap(String sub) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putString("beltara_tracker_map", sub).apply();
        }
    }

    public static String getTrackerMap() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.getString("beltara_tracker_map", "");
        } else {
            return "";
        }
    }


    // - Tracker success flag:
    //
    public static void setTrackerSuccess(boolean success) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putBoolean("beltara_tracker_success", success).apply();
        }
    }

    public static boolean isTrackerSuccess() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // False until setTrackerSuccess writes a value.
            return preferences.getBoolean("beltara_tracker_success", false);
        } else {
            return false;
        }
    }

    public static void setUniqueId(String uid) {
        SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            preferences.edit().putString("beltara_unique_id", uid).apply();
        }
    }

    public static String getUniqueId() {
        SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            return preferences.getString("beltara_unique_id", "");
        } else {
            return "";
        }
    }

    /**
     * Save authToken from push into preferences
     *
     * @param token authToken from push
     */
    public static void setToken(String token) {
        SharedPreferences pref = getPreferences();

        if (pref != null) {
            pref.edit().putString("beltara_token", token).apply();
        }
    }

    /**
     * Check preference for user's authToken
     *
     * @return previously saved authToken
     */
    public static String getToken() {
        SharedPreferences pref = getPreferences();

        if (pref != null) {
            return pref.getString("beltara_token", "");
        } else {
            return "";
        }
    }

    /**
     * Stores the unsubscribed token; an empty token clears it.
     *
     * @param token authToken to unsubscribe/subscribe
     */
    static void setUnsubscribed(String token) {
        SharedPreferences pref = getPreferences();

        if (pref != null) {
            // A null token throws here. Removing the key instead of storing an empty string lets
            // getUnsubscribed fall back to its empty default, which reads the same.
            if (token.equals("")) {
                pref.edit().remove("beltara_unsubscribed").apply();
            } else {
                pref.edit().putString("beltara_unsubscribed", token).apply();
            }
        }
    }

    /**
     * @return stored unsubscribed token, or an empty string
     */
    static String getUnsubscribed() {
        SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            return preferences.getString("beltara_unsubscribed", "");
        } else {
            return "";
        }
    }

    // -- Store JSON object String:
    //
    public static void setObject(String json) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putString("beltara_object", json).apply();
        }
    }

    public static String getObject() {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            return pref.getString("beltara_object", "");
        } else {
            return "";
        }
    }

    // -- Notification counter:
    //
    public static void setNotificationCount(int count) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putInt("beltara_count_notifications", count).apply();
        }
    }

    public static int getNotificationCount() {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            // Zero when nothing is stored. RemoteMessageParser reads this and passes count + 1 to
            // NotificationHelper.updateNotificationCount, e.g. stored 3 gives 4.
            return pref.getInt("beltara_count_notifications", 0);
        } else {
            return 0;
        }
    }

    /**
     * Last location update time.
     *
     * @param time long time
     */
    public static void setLocationTime(long time) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putLong("beltara_location_time", time).apply();
        }
    }

    public static long getLocationTime() {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            // 0L means no location time has been recorded.
            return pref.getLong("beltara_location_time", 0L);
        } else {
            return 0L;
        }
    }

    public static boolean isSdkEnabled() {
        final SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            // Defaults to true, so the SDK counts as enabled until false is stored.
            return (preferences.getBoolean("beltara_enable_sdk", true));
        } else {
            return true;
        }
    }

    static void setSdkEnabled(boolean flag) {
        SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            // Prevent writing if flag isn't changed:
            //
            if (flag == isSdkEnabled()) return;

            if (flag) {
                // Enabling removes the key instead of writing true, because the getter's default
                // is already true. The key therefore exists only while the SDK is disabled.
                preferences.edit().remove("beltara_enable_sdk").apply();
            } else {
                preferences.edit().putBoolean("beltara_enable_sdk", false).apply();
            }
        }
    }

    public static boolean isFirstLaunch() {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // True until markFirstLaunchDone stores false.
            return preferences.getBoolean("beltara_first_launch", true);
        } else {
            // - preference defaults to TRUE:
            return true;
        }
    }

    public static void markFirstLaunchDone() {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putBoolean("beltara_first_launch", false).apply();
        }
    }

    public static int getPendingCount() {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // Kept under its own key, separate from the notification counter.
            return preferences.getInt("beltara_count_requests", 0);
        } else {
            return 0;
        }
    }

    public static void savePendingCount(int count) {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putInt("beltara_count_requests", count).apply();
        }
    }

    public static void setPushInit(boolean pushInit) {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putBoolean("beltara_push_init", pushInit).apply();
        }
    }

    public static boolean isPushInit() {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // False until setPushInit stores true.
            return preferences.getBoolean("beltara_push_init", false);
        } else {
            return false;
        }
    }

    public static void setUtm(String utm) {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putString("beltara_utm", utm).apply();
        }
    }

    public static String getUtm() {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.getString("beltara_utm", "");
        } else {
            return "";
        }
    }

    // - Stored notifications:
    //
    public static void setStoredNotifications(String storedNotifications) {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.edit().putString("beltara_stored_notifications", storedNotifications).apply();
        }
    }

    public static String getStoredNotifications() {
        final SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.getString("beltara_stored_notifications", "");
        } else {
            return "";
        }
    }



    /**
     * Returns the SDK preferences, or null while no context is set.
     *
     * @return SharedPreferences
     */
    protected static SharedPreferences getPreferences() {
        if (appContext == null)
            return null;

        // Each call looks the file up by name again; MODE_PRIVATE limits it to this app.
        return appContext.getSharedPreferences("beltara_shared_preferences", Context.MODE_PRIVATE);
    }

    protected static Set<String> getStringSet(String stringSetName) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            Set<String> emptySet = new HashSet<>();
            // A new empty default set is made per call. The set SharedPreferences returns must not
            // be changed in place, which is why removeFromStringSet works on a copy.
            return preferences.getStringSet(stringSetName, emptySet);
        } else {
            return new HashSet<>();
        }
    }


    protected static void removeFromStringSet(String stringSetName, String string) {
        // Copies first, then removes and writes the copy back. Removing a string that is not
        // present rewrites the same contents. Removing the last one deletes the key.
        Set<String> stringSet = new HashSet<>(getStringSet(stringSetName));
        stringSet.remove(string);
        setStringSet(stringSetName, stringSet);
    }


    protected static void setStringSet(String stringSetName, Set<String> stringSet) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // An empty set removes the key instead of being stored, so getStringSet later returns
            // a new empty HashSet.
            if (stringSet.size() > 0) {
                preferences.edit().putStringSet(stringSetName, stringSet).apply();
            } else {
                preferences.edit().remove(stringSetName).apply();
            }
        }
    }

    // - Package-private setter of application context
    //
    static void setAppContext(Context appContext) {
        // Must run before any read or write has effect; until then every setter is dropped without
        // notice.
        PreferenceStore.appContext = appContext;
    }

    // - Generates key for preference
    //
    protected static String buildKey(String firstPart, String secondPart, String thirdPart) {
        // Joins the three parts with underscores, e.g. ("geo", "a", "1") gives "geo_a_1". A null
        // part appears as "null".
        return firstPart + "_" + secondPart + "_" + thirdPart;
    }
}
