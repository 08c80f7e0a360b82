/*
 * Builds a new FeedSectionRepository on each get, from the user settings store and the holder's
 * shared ConfigProvider.
 */
package news.readerapp.di.providers;

import news.readerapp.settings.FeedSectionRepository;
import news.readerapp.settings.FeedSectionStore;
import news.readerapp.settings.UserSettingsStore;

/**
 * Provides the feed sections, from the user's settings and the loaded config; a new instance on every get.
 */
public final class DataSourceFactory implements javax.inject.Provider<FeedSectionStore> {
  private final ConfigHolder module;
  private final javax.inject.Provider<UserSettingsStore> userSettingsProvider;

  public DataSourceFactory(ConfigHolder module, javax.inject.Provider<UserSettingsStore> userSettingsProvider) {
    this.module = module;
    this.userSettingsProvider = userSettingsProvider;
  }

  public static DataSourceFactory create(ConfigHolder module, javax.inject.Provider<UserSettingsStore> userSettingsProvider) {
    return new DataSourceFactory(module, userSettingsProvider);
  }

  @Override
  public FeedSectionStore get() {
    // The settings store comes from its own provider on every call, so whether repositories share
    // a store depends on that binding; the config provider is always the holder's one instance.
    return new FeedSectionRepository(userSettingsProvider.get(), module.provideConfigProvider());
  }
}
