/*
 * Supplies an AppConfigSource backed by RemoteAppConfigSource. get() resolves a Context,
 * AppPreferences and AttributionPrefs from its three providers, and
 * ServiceModule.provideAppConfigSource passes them into a new RemoteAppConfigSource. A null result
 * from the module throws NullPointerException.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.remote.config.AppConfigSource;
import news.readerapp.preferences.AppPreferences;

public final class FeedRepositoryProvider implements javax.inject.Provider<AppConfigSource> {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<AppPreferences> appPreferencesProvider;

  private final javax.inject.Provider<AttributionPrefs> attributionPrefsProvider;

  public FeedRepositoryProvider(ServiceModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> appPreferencesProvider, javax.inject.Provider<AttributionPrefs> attributionPrefsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.attributionPrefsProvider = attributionPrefsProvider;
  }

  public static FeedRepositoryProvider create(ServiceModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> appPreferencesProvider, javax.inject.Provider<AttributionPrefs> attributionPrefsProvider) {
    return new FeedRepositoryProvider(module, contextProvider, appPreferencesProvider, attributionPrefsProvider);
  }

  /**
   * Static form for callers that already hold all three dependencies; it skips the providers but
   * keeps the null check.
   */
  public static AppConfigSource proxyProvideAppConfigSource(ServiceModule instance, Context context,
      AppPreferences appPreferences, AttributionPrefs attributionPrefs) {
    AppConfigSource source = instance.provideAppConfigSource(context, appPreferences, attributionPrefs);
    dagger.internal.Preconditions.checkNotNullFromProvides(source);
    return source;
  }

  @Override
  public AppConfigSource get() {
    // Java evaluates arguments left to right, so contextProvider is asked first; an exception from
    // any of the three providers stops the call before the module runs.
    return proxyProvideAppConfigSource(module, contextProvider.get(), appPreferencesProvider.get(), attributionPrefsProvider.get());
  }
}
