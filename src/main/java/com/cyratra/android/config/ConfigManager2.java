package com.cyratra.android.config;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.gueh.GlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.internal.SdkContextHolder;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.PreferencesHelper;
import com.cyratra.android.utils.SdkDetailsHelper;
import com.cyratra.lightnetwork.protocols.http.HttpError;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.cyratra.lightnetwork.protocols.http.HttpResponse;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/*
ConfigManager
.loadConfig: loads from local cache
.refreshConfig: fetches the remote configuration into the local cache (used when publisher changes)
.getConfigValue: get any value, from the placement config if given, otherwise from the default placement config.
 */
public class ConfigManager2 {

    /**
     * Set once in the constructor and read by every fetch and preference call, so the constructor
     * must run after the SDK context holder has a context.
     */
    private NetworkManager networkManager;
    private Context context;
    private JSONObject config;

    public ConfigManager2(NetworkManager networkManager, GlobalUncaughtExceptionHandler gueh, EventsManager eventsManager) {
        context = SdkContextHolder.getInstance().getContext();
        this.networkManager = networkManager;
        // The fetch runs before any cached config is loaded; the settings are applied only after a
        // successful response, so a network error or a missing publisher leaves the components at
        // their own defaults.
        fetchRemoteConfig(new ConfigCallback() {
            @Override
            public void onConfigLoaded(HttpResponse response) {
                loadConfig();
                applyGlobalSettings(gueh, eventsManager);
            }

            @Override
            public void onConfigError(ConfigError error) {
                Logger.warning("ConfigManager", "TaboolaImpl | internalGlobalInit | TaboolaConfigResponse error: " + error);
            }
        });
    }

    /*
     * Create configuration URL from publisher value
     */
    private String buildConfigUrl(String publisher, String uniqueId) throws Exception{
        try {
            // An empty publisher would put an empty path segment in the URL, so it is rejected
            // before formatting.
            if (TextUtils.isEmpty(publisher)) {
                throw new Exception("Unable to create configuration URL");
            }

            // Only the publisher goes in unencoded; the other query values pass through Uri.encode
            // or the tci transform.
            return String.format("https://cdn.vendor.example/mobile-config/%s/confV1_0/config.json?ui=%s&appv=%s&sdkv=%s&osv=%s",
                    publisher,
                    toTciParam(uniqueId),
                    Uri.encode(SdkDetailsHelper.getAppVersion(context)),
                    Uri.encode("2.9.1"),
                    Uri.encode(Build.VERSION.RELEASE));
        } catch (Exception ex){
            // Any failure while formatting, including one from reading the app version, becomes
            // the same message the caller passes on to onConfigError.
            throw new Exception("Unable to create configuration URL");
        }
    }

    /*
     * Changes in SDK configuration like the publisher
     */
    private void refreshConfig() {
        fetchRemoteConfig(null);
    }

    /*
     * load config from remote server, using latest publisher
     */
    private void fetchRemoteConfig(final ConfigCallback callback) {
        // The publisher is read from preferences on every call, so the fetch always uses the value
        // updatePublisher stored most recently.
        final String publisher = PreferencesHelper.getPublisher(context);
        // With no publisher nothing is fetched and the callback is never invoked, neither loaded
        // nor error.
        if (TextUtils.isEmpty(publisher)) {
            Logger.debug("ConfigManager", "getConfigFromRemote | publisher is N/A. Will not fetch configuration.");
            return;
        }

        HttpManager httpManager = networkManager.getHttpManager();
        String uniqueId = PreferencesHelper.getUniqueId(context);
        // A unique id is created once and persisted, so later requests send the same ui parameter.
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            PreferencesHelper.saveUniqueId(context, uniqueId);
        }

        String configUrl = "";
        try {
            configUrl = buildConfigUrl(publisher, uniqueId);
        } catch (Exception ex) {
            if (callback != null) {
                callback.onConfigError(new ConfigError(ex.getMessage()));
            }
            return;
        }

        Logger.debug("ConfigManager", "getConfigFromRemote: " + configUrl);
        httpManager.get(configUrl, new HttpManager.NetworkResponse() {

            @Override
            public void onError(HttpError error) {
                if (callback != null) {
                    callback.onConfigError(new ConfigError(error.mMessage));
                }
            }

            @Override
            public void onResponse(HttpResponse response) {
                // The body is parsed only to check that it is JSON; the cache keeps the raw
                // string, and the taboolaConfig extraction happens later in parseConfig.
                try {
                    // only validates that the response is a json object
                    new JSONObject(response.mMessage);
                } catch (JSONException ex) {
                    // An unparsable body clears the cache, so a later loadConfig finds it empty
                    // instead of reusing an older config.
                    saveConfig("");
                    if (callback != null) {
                        callback.onConfigError(new ConfigError(ex.getMessage()));
                    }
                    return;
                }

                saveConfig(response.mMessage);
                if (callback != null) {
                    callback.onConfigLoaded(response);
                }
            }
        });
    }

    /*
     * Load config from local storage
     */
    private boolean loadCachedConfig(boolean forceReload) {
        // Without forceReload the in-memory config is reused, so a fetch that updates the cache is
        // not seen here until config is null or a reload is forced.
        if (forceReload || config == null) {
            String str = PreferencesHelper.getCachedConfig(context);
            if (TextUtils.isEmpty(str)) {
                Logger.warning("ConfigManager", "Cached configuration is empty");
                return false;
            }
            // parseConfig returns null when the string is not JSON or has no taboolaConfig object,
            // which makes this method return false.
            config = parseConfig(str);
        }

        return (config != null);
    }

    /*
     * Generate TCI param
     */
    private String toTciParam(String str) {
        // Strings shorter than three characters pass through unchanged; longer ones keep
        // everything after the third character behind a "tci" prefix, e.g. "abcdef" gives
        // "tcidef".
        String result = "";
        if (!TextUtils.isEmpty(str)) {
            result = (str.length() >= 3) ? "tci"+str.substring(3) : str;
        }
        return result;
    }

    /*
     * Extract configuration from json object
     */
    @Nullable
    private JSONObject parseConfig(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // optJSONObject returns null when the key is missing or is not an object, so a valid
            // JSON without taboolaConfig yields no config.
            JSONObject config = json.optJSONObject("taboolaConfig");
            return config;
        } catch (JSONException ex) {
            return null;
        } catch (NullPointerException ex) {
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /*
     * Save unmodified json string
     */
    private void saveConfig(String jsonString) {
        Logger.debug("ConfigManager", jsonString);
        PreferencesHelper.setCachedConfig(context, jsonString);
    }

    public int getConfigInt(String key, int defValue) {
        // Integer.valueOf throws NumberFormatException if the stored value is not an integer; the
        // default is round-tripped through a String so it parses.
        return Integer.valueOf(getConfigValue(null, key, String.valueOf(defValue)));
    }

    /*
     * Get a config value, or default value
     */
    public String getConfigString(String key, String defValue) {
        return getConfigValue(null, key, defValue);
    }

    /*
     * Get a value from the configuration, with a value (option). Note: loadConfig() must be called first
     */
    public String getConfigValue(String placementId, String key, String defValue) {
        // Lookup order: a non-empty value in the placement object, then placementDefault, then
        // defValue; with no config, defValue is returned.
        String result = defValue;
        try {
            JSONObject json = null;
            if (config != null) {
                json = (placementId != null) ? config.optJSONObject(placementId) : null;
                if (json != null) {
                    //try override (placement) value. If null, then default value, next
                    String placementValue = json.optString(key, null);
                    if (!TextUtils.isEmpty(placementValue))
                        return placementValue;
                }

                // Values written by setPlacementValue without a placement id go to
                // placementUnknown, which this lookup never reads.
                json = config.optJSONObject("placementDefault");
                if (json != null) {
                    result = json.optString(key, defValue);
                }
            }
        } catch (Exception ex) {
            // fall back to the default value
        }
        return result;
    }

    public boolean getPlacementBoolean(String placement, String key, boolean defaultValue) {
        // Boolean.parseBoolean yields true only for "true" in any case, so any other stored text
        // reads as false, not as the default.
        return Boolean.parseBoolean(getConfigValue(placement, key, String.valueOf(defaultValue)));
    }

    public boolean getConfigBoolean(String key, boolean defValue) {
        return getPlacementBoolean(null, key, defValue);
    }

    @Nullable
    public String getConfigurationAsJsonString() {
        if (config == null) {
            return null;
        }

        try {
            return config.toString();
        } catch (Exception ex) {
            Logger.warning("ConfigManager", "getConfigurationAsJsonString | " + ex.getMessage());
            // An empty string rather than null tells the caller that a config existed but could
            // not be serialised.
            return "";
        }
    }

    /*
     * Apply global configurations settings to all global components
     */
    public void applyGlobalSettings(GlobalUncaughtExceptionHandler gueh, EventsManager eventsManager) {
        if (gueh != null) {
            gueh.setEnabled(getConfigBoolean("setGUEH", true));
        } else {
            Logger.warning("ConfigManager","Trying to setup GUEH but it's null.");
        }

        if (eventsManager != null) {
            eventsManager.setEnabled(getConfigBoolean("eventsManagerEnable", true));
            // The current queue size is the default, so a missing key leaves it unchanged.
            eventsManager.setMaxQueueSize(getConfigInt("eventsManagerMaxQueue", eventsManager.getMaxQueueSize()));
        } else {
            Logger.warning("ConfigManager","Trying to setup EventsManager, but it's null.");
        }
    }

    /*
     * Load cached config from local storage
     */
    public boolean loadConfig() {
        return loadCachedConfig(false);
    }

    /*
     * Set a global value
     */
    public void setConfigValue(String key, String value) {
        setPlacementValue("placementDefault", key, value);  //use default config
    }

    /*
     * Set value in placement configuration (or in the "unknown" placement if placementId is empty)
     */
    public void setPlacementValue(String placementId, String key, String value) {
        try {
            // will be used to hold update placement-configuration
            JSONObject placementConfig = null;

            // Writing before any load creates an empty in-memory config; it is never saved to the
            // cache.
            if (config == null) {
                config = new JSONObject(); //empty config
            }
            if (!TextUtils.isEmpty(placementId)) {
                //get this placement config (if exists)
                placementConfig = config.optJSONObject(placementId);
                if (placementConfig == null) { //not already exists
                    placementConfig = new JSONObject();
                }
                placementConfig.put(key, value);
                config.put(placementId, placementConfig);
            } else {
                //get "unknown" placement config (if exists)
                placementConfig = config.optJSONObject("placementUnknown");
                if (placementConfig == null) { //not already exists
                    placementConfig = new JSONObject();
                }
                placementConfig.put(key, value);
                // Values without a placement id land under placementUnknown, not placementDefault.
                config.put("placementUnknown", placementConfig);
            }
        } catch (Exception ex) {
            // the value is not stored
        }
    }

    /**
     * The parameter named defValue is stored as the actual value, not used as a fallback.
     */
    public void setConfigBoolean(String placementId, String key, boolean defValue) {
        setPlacementValue(placementId, key, String.valueOf(defValue));
    }

    /*
     * If the given publisher differs from the stored one, store it, then refresh config file
     */
    public void updatePublisher(String newPublisher) {
        String storedPublisher = PreferencesHelper.getPublisher(context);
        if (TextUtils.isEmpty(storedPublisher)) {
            storedPublisher = "";
        }
        //check if old publisher == new publisher. if recurring, do nothing. Different? Refresh config file
        if (!TextUtils.isEmpty(newPublisher) && !newPublisher.equals(storedPublisher)) {
            PreferencesHelper.setPublisher(context, newPublisher); //store publisher
            // The refresh passes no callback, so the new cache is written but neither loaded into
            // memory nor applied to global settings.
            refreshConfig();
        }
    }
}
