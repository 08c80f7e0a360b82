/*
 * Keeps user settings in one private SharedPreferences file: theme, developer mode, news and
 * notification toggles, selection counter values, a cool-down start time, and the ordered feed
 * card list stored as Gson JSON. Each getter reads one key with a fixed default, and each setter
 * writes one key through apply(), which updates the in-memory values at once and writes to disk in
 * the background.
 */
package news.readerapp.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import news.readerapp.data.config.model.FeedCardConfig;

public class UserSettingsStore {

  private static final String USER_SETTINGS_KEY = "com.cyratra.android.reader.USER_SETTINGS_KEY";
  private static final String SELECTED_THEME_VALUE = "selected_theme_value";
  private static final String USER_ITEMS_ORDER_TEMPLATE_KEY = "user_items_order_template";
  private static final String USER_SELECTION_COOL_DOWN_START_TIME =
      "user_selection_cool_down_start_time";
  private static final String USER_SELECTION_COUNTER = "user_selection_counter";
  private static final String USER_SELECTION_COUNTER_TYPE = "user_selection_counter_type";
  private static final String DEVELOPER_MODE_ENABLED = "developer_mode_enabled";
  private static final String IS_HOME_SCREEN_NEWS_ENABLED_BY_USER =
      "is_home_screen_news_enabled_by_user";
  private static final String IS_NOTIFICATIONS_ENABLED_BY_USER =
      "is_notifications_enabled_by_user";

  /**
   * Shared by all getters and setters, and separate from the file ConsentManager uses for its
   * consent flag.
   */
  private final SharedPreferences prefs;
  private final Gson gson;

  public UserSettingsStore(Context context) {
    prefs = context.getSharedPreferences(USER_SETTINGS_KEY, Context.MODE_PRIVATE);
    gson = new Gson();
  }

  public int getSelectedTheme() {
    // Reads 0 when no theme has been saved.
    return prefs.getInt(SELECTED_THEME_VALUE, 0);
  }

  /**
   * Always returns a new LinkedList; when nothing is parsed or parsing throws, the list is empty,
   * so callers never receive null.
   */
  public List<FeedCardConfig> getUserItems() {
    String itemsJson = prefs.getString(USER_ITEMS_ORDER_TEMPLATE_KEY, "");
    List<FeedCardConfig> feedItems = new LinkedList<>();

    try {
      // The TypeToken keeps the element type, so Gson builds FeedCardConfig objects rather than
      // generic maps.
      Type type = new TypeToken<LinkedList<FeedCardConfig>>() {}.getType();
      List<FeedCardConfig> cachedItems = gson.fromJson(itemsJson, type);
      if (cachedItems != null) {
        feedItems.addAll(cachedItems);
      }
    } catch (Exception e) {
      timber.log.Timber.e(e);
    }

    return feedItems;
  }

  public long getCoolDownStartTime() {
    // -1 means no cool-down start has been stored.
    return prefs.getLong(USER_SELECTION_COOL_DOWN_START_TIME, -1L);
  }

  public int getSelectionCounter() {
    // Reads 0 when no selection count exists.
    return prefs.getInt(USER_SELECTION_COUNTER, 0);
  }

  public int getSelectionCounterType() {
    // -1 when no counter type has been saved.
    return prefs.getInt(USER_SELECTION_COUNTER_TYPE, -1);
  }

  public boolean isDeveloperMode() {
    return prefs.getBoolean(DEVELOPER_MODE_ENABLED, false);
  }

  public boolean isHomeScreenNewsEnabledByUser() {
    return prefs.getBoolean(IS_HOME_SCREEN_NEWS_ENABLED_BY_USER, /*default - Enabled*/ true);
  }

  public boolean areNotificationsEnabledByUser() {
    return prefs.getBoolean(IS_NOTIFICATIONS_ENABLED_BY_USER, /*default - Enabled*/ true);
  }

  public void setDeveloperMode(boolean isEnabled) {
    prefs.edit().putBoolean(DEVELOPER_MODE_ENABLED, isEnabled).apply();
  }

  public void setHomeScreenNewsEnabledByUser(boolean isEnabled) {
    prefs.edit().putBoolean(IS_HOME_SCREEN_NEWS_ENABLED_BY_USER, isEnabled).apply();
  }

  public void setNotificationsEnabledByUser(boolean isEnabled) {
    prefs.edit().putBoolean(IS_NOTIFICATIONS_ENABLED_BY_USER, isEnabled).apply();
  }

  public void setSelectedTheme(int themeMode) {
    prefs.edit().putInt(SELECTED_THEME_VALUE, themeMode).apply();
  }

  public void setSelectionCounter(int selectionCounter) {
    prefs.edit().putInt(USER_SELECTION_COUNTER, selectionCounter).apply();
  }

  public void setSelectionCounterType(int selectionCounterType) {
    prefs.edit().putInt(USER_SELECTION_COUNTER_TYPE, selectionCounterType).apply();
  }

  public void setCoolDownStartTime(long coolDownExcessTime) {
    prefs.edit().putLong(USER_SELECTION_COOL_DOWN_START_TIME, coolDownExcessTime).apply();
  }

  /**
   * Makes two separate edits, each applied on its own rather than as one atomic change.
   */
  public void setUserPreferences(boolean isNotificationsEnabled, boolean isNewsEnabled) {
    setNotificationsEnabledByUser(isNotificationsEnabled);
    setHomeScreenNewsEnabledByUser(isNewsEnabled);
  }

  /**
   * Save the given feed items locally.
   */
  public void saveUserItems(List<FeedCardConfig> items) {
    try {
      // A serialization failure is only logged and leaves the previously stored list unchanged.
      String itemsJson = gson.toJson(items);
      prefs.edit().putString(USER_ITEMS_ORDER_TEMPLATE_KEY, itemsJson).apply();
    } catch (Exception e) {
      timber.log.Timber.e(e);
    }
  }
}
