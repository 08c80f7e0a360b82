/*
 * Turns NotificationModule.createNotificationToggle into a Provider<NotificationToggle>: each
 * get() collects its three dependencies, and the module wraps them in a new
 * DefaultNotificationToggle. A null result is rejected. The ConfigEditor comes from its own
 * provider, so the object that provider yields, not this class, decides the channel the toggle
 * works with.
 */
package news.readerapp.taboola;

import com.cyratra.android.plus.core.ConfigEditor;

import news.readerapp.settings.NotificationToggle;
import news.readerapp.settings.UserSettingsStore;
import news.readerapp.preferences.AppPreferences;

/**
 * Builds a NotificationToggle from a ConfigEditor, a UserSettingsStore and AppPreferences. All three are
 * fetched from their providers in that order.
 */
public final class NotifierProvider implements javax.inject.Provider<NotificationToggle> {
  private final NotificationModule module;

  /**
   * Queried once per get(), so a provider that rebuilds its ConfigEditor on every call hands each
   * toggle a freshly built editor.
   */
  private final javax.inject.Provider<ConfigEditor> notificationChannelProvider;

  private final javax.inject.Provider<UserSettingsStore> userSettingsStoreProvider;

  private final javax.inject.Provider<AppPreferences> appPreferencesProvider;

  public NotifierProvider(NotificationModule module,
      javax.inject.Provider<ConfigEditor> notificationChannelProvider,
      javax.inject.Provider<UserSettingsStore> userSettingsStoreProvider,
      javax.inject.Provider<AppPreferences> appPreferencesProvider) {
    this.module = module;
    this.notificationChannelProvider = notificationChannelProvider;
    this.userSettingsStoreProvider = userSettingsStoreProvider;
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static NotifierProvider create(NotificationModule module,
      javax.inject.Provider<ConfigEditor> notificationChannelProvider,
      javax.inject.Provider<UserSettingsStore> userSettingsStoreProvider,
      javax.inject.Provider<AppPreferences> appPreferencesProvider) {
    return new NotifierProvider(module, notificationChannelProvider, userSettingsStoreProvider, appPreferencesProvider);
  }

  /**
   * Static path for callers that already hold all three values; the module passes them to
   * DefaultNotificationToggle in the same order they arrive here.
   */
  public static NotificationToggle proxyCreateNotificationToggle(NotificationModule instance,
      ConfigEditor notificationChannel, UserSettingsStore userSettingsStore,
      AppPreferences appPreferences) {
    NotificationToggle toggle = instance.createNotificationToggle(notificationChannel, userSettingsStore, appPreferences);
    // Throws NullPointerException if the module gives back null.
    dagger.internal.Preconditions.checkNotNullFromProvides(toggle);
    return toggle;
  }

  @Override
  public NotificationToggle get() {
    // The ConfigEditor comes from notificationChannelProvider, not from the module's own field. The toggle
    // sees whatever that provider returns.
    return proxyCreateNotificationToggle(module, notificationChannelProvider.get(), userSettingsStoreProvider.get(), appPreferencesProvider.get());
  }
}
