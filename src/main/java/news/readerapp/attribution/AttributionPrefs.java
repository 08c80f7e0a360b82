/*
 * Typed getters and setters over one SharedPreferences file. Every getter reads the file directly,
 * so values that PreferenceActions writes through prefs(context), which opens the same file, are
 * seen at once. Setters use apply, which updates the in-memory values at once and writes to disk
 * later. Most string getters return an empty string when unset, but the twitter user id and
 * request token return null.
 */
package news.readerapp.attribution;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Install attribution and the values derived from it (the remote config key, the publisher and
 * config ids), the first deep link with its utm values, the cached localization config and the
 * twitter login state, in one private SharedPreferences file shared with PreferenceActions.
 */
public class AttributionPrefs {

    static final String FILE_NAME = "news.readerapp.ATTRIBUTION_PREFERENCES";
    /**
     * Keys that are not private are shared with PreferenceActions, which writes the build-derived
     * values; the private keys are read and written only here.
     */
    static final String KEY_FIREBASE_CONFIG_KEY = "firebase_config_key";
    static final String KEY_ATTRIBUTION_SOURCE = "attribution_source";
    static final String KEY_PUBLISHER_ID = "publisher_id";
    static final String KEY_CONFIG_ID = "config_id";
    static final String KEY_PUBLISHER_NAME = "publisher_name";
    /**
     * Holds the app version code the build constants were last saved with; only
     * PreferenceActions.resetVersionedConfigKey reads and writes it.
     */
    static final String KEY_CONFIG_KEY_VERSION = "config_key_version";
    private static final String KEY_DEEP_LINK_URL = "deep_link_url";
    private static final String KEY_UTM_SOURCE = "utm_source";
    private static final String KEY_UTM_MEDIUM = "utm_medium";
    private static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    private static final String KEY_LOCALIZATION_CONFIG = "localization_config";
    private static final String KEY_TWITTER_CREDENTIALS = "twitter_credentials";
    private static final String KEY_TWITTER_CREDENTIALS_IN_SERVER = "twitter_credentials_stored_in_server";
    private static final String KEY_TWITTER_USER_ID = "twitter_user_id";
    private static final String KEY_TWITTER_LOGGED_OUT = "twitter_logged_out";
    private static final String KEY_TWITTER_REQUEST_TOKEN = "twitter_request_token";

    private final SharedPreferences preferences;

    public AttributionPrefs(Context context) {
        preferences = prefs(context);
    }

    /**
     * Opens the file in private mode; static so PreferenceActions can reach it with only a
     * Context.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The remote config key; empty until PreferenceActions has saved the build constants. */
    public String getFirebaseConfigKey() {
        return preferences.getString(KEY_FIREBASE_CONFIG_KEY, "");
    }

    /**
     * Stays empty until saveBuildConstants stores a non-empty source; an empty source removes the
     * key.
     */
    public String getAttributionSource() {
        return preferences.getString(KEY_ATTRIBUTION_SOURCE, "");
    }

    public String getPublisherId() {
        return preferences.getString(KEY_PUBLISHER_ID, "");
    }

    public String getConfigId() {
        return preferences.getString(KEY_CONFIG_ID, "");
    }

    public String getPublisherName() {
        return preferences.getString(KEY_PUBLISHER_NAME, "");
    }

    public String getDeepLinkUrl() {
        return preferences.getString(KEY_DEEP_LINK_URL, "");
    }

    /**
     * apply returns before the disk write; a read right after still sees the new value because it
     * comes from the same in-memory map.
     */
    public void setDeepLinkUrl(String url) {
        preferences.edit().putString(KEY_DEEP_LINK_URL, url).apply();
    }

    public String getUtmSource() {
        return preferences.getString(KEY_UTM_SOURCE, "");
    }

    public void setUtmSource(String source) {
        preferences.edit().putString(KEY_UTM_SOURCE, source).apply();
    }

    public String getUtmMedium() {
        return preferences.getString(KEY_UTM_MEDIUM, "");
    }

    public void setUtmMedium(String medium) {
        preferences.edit().putString(KEY_UTM_MEDIUM, medium).apply();
    }

    public String getUtmCampaign() {
        return preferences.getString(KEY_UTM_CAMPAIGN, "");
    }

    public void setUtmCampaign(String campaign) {
        preferences.edit().putString(KEY_UTM_CAMPAIGN, campaign).apply();
    }

    /** The cached localization config JSON; empty when none is cached. */
    public String getLocalizationConfig() {
        return preferences.getString(KEY_LOCALIZATION_CONFIG, "");
    }

    public void setLocalizationConfig(String json) {
        preferences.edit().putString(KEY_LOCALIZATION_CONFIG, json).apply();
    }

    public void setTwitterCredentials(String credentialsJson) {
        // Storing credentials also clears the logged-out flag in the same edit, so
        // isTwitterAuthDone becomes true in a single step.
        preferences.edit().putString(KEY_TWITTER_CREDENTIALS, credentialsJson).putBoolean(KEY_TWITTER_LOGGED_OUT, false).apply();
    }

    public void setTwitterCredentialsStoredInServer(boolean stored) {
        preferences.edit().putBoolean(KEY_TWITTER_CREDENTIALS_IN_SERVER, stored).apply();
    }

    public String getTwitterUserId() {
        // Returns null, not an empty string, when no user id is stored.
        return preferences.getString(KEY_TWITTER_USER_ID, null);
    }

    public void setTwitterUserId(String userId) {
        preferences.edit().putString(KEY_TWITTER_USER_ID, userId).apply();
    }

    /** The request token of a sign-in in progress; the authorise page's answer must carry it. */
    public String getTwitterRequestToken() {
        return preferences.getString(KEY_TWITTER_REQUEST_TOKEN, null);
    }

    public void setTwitterRequestToken(String token) {
        preferences.edit().putString(KEY_TWITTER_REQUEST_TOKEN, token).apply();
    }

    /** Drops the request token once the access credentials are stored. */
    public void clearTwitterTokens() {
        // Only the request token is removed; the stored credentials and user id stay.
        preferences.edit().remove(KEY_TWITTER_REQUEST_TOKEN).apply();
    }

    /** Done when credentials are stored and the user has not logged out since. */
    public boolean isTwitterAuthDone() {
        // contains checks presence only, so credentials stored as an empty string still count;
        // logging out sets the flag rather than deleting the credentials.
        return preferences.contains(KEY_TWITTER_CREDENTIALS) && !preferences.getBoolean(KEY_TWITTER_LOGGED_OUT, false);
    }

    public void setTwitterLoggedOut(boolean loggedOut) {
        preferences.edit().putBoolean(KEY_TWITTER_LOGGED_OUT, loggedOut).apply();
    }
}
