package news.readerapp.settings;

import news.readerapp.ReaderApplication;

/**
 * Feature switches read from the user settings held by the core component.
 */
public class FeatureFlags {

  /**
   * Check if the news feed category is enabled by the user.
   *
   * <p>This method checks if the News Feed category should be shown or not by checking the value
   * from SharedPreferences saved in {@link UserSettingsStore}.
   *
   * <p>By default, the News Feed is enabled.
   *
   * @return true if the News Feed category is enabled, false otherwise.
   */
  public static boolean isNewsEnabledByUser() {
    return ReaderApplication.getCoreComponent().getUserSettingsStore().isHomeScreenNewsEnabledByUser();
  }
}
