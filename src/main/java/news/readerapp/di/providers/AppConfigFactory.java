/*
 * Hands out the app config by asking the holder on every get. It keeps no copy of its own, so each
 * call goes back to the holder's config provider.
 */
package news.readerapp.di.providers;

import news.readerapp.data.config.model.AppConfig;

/**
 * Provides the app part of the loaded config; a new instance on every get.
 */
public final class AppConfigFactory implements javax.inject.Provider<AppConfig> {
  private final ConfigHolder module;

  public AppConfigFactory(ConfigHolder module) {
    this.module = module;
  }

  public static AppConfigFactory create(ConfigHolder module) {
    return new AppConfigFactory(module);
  }

  @Override
  public AppConfig get() {
    return module.provideAppConfig();
  }
}
