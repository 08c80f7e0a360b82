/*
 * Returns the holder's one ConfigProvider on each get. Every consumer served through this factory
 * therefore shares the instance passed to the holder's constructor.
 */
package news.readerapp.di.providers;

import news.readerapp.data.config.model.ConfigProvider;

/**
 * Provides the loaded config; a new instance on every get.
 */
public final class ConfigModelFactory implements javax.inject.Provider<ConfigProvider> {
  private final ConfigHolder module;

  public ConfigModelFactory(ConfigHolder module) {
    this.module = module;
  }

  public static ConfigModelFactory create(ConfigHolder module) {
    return new ConfigModelFactory(module);
  }

  @Override
  public ConfigProvider get() {
    return module.provideConfigProvider();
  }
}
