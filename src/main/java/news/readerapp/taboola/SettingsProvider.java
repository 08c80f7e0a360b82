/*
 * Wraps AppModule.provideSettings: each get() returns a new AppSettings built with no arguments,
 * and a null result throws NullPointerException.
 */
package news.readerapp.taboola;

import news.readerapp.AppSettings;

public final class SettingsProvider implements javax.inject.Provider<AppSettings> {
  private final AppModule module;

  public SettingsProvider(AppModule module) {
    this.module = module;
  }

  public static SettingsProvider create(AppModule module) {
    return new SettingsProvider(module);
  }

  public static AppSettings proxyProvideSettings(AppModule instance) {
    AppSettings settings = instance.provideSettings();
    dagger.internal.Preconditions.checkNotNullFromProvides(settings);
    return settings;
  }

  @Override
  public AppSettings get() {
    // There are no dependencies to fetch; the module alone decides the result.
    return proxyProvideSettings(module);
  }
}
