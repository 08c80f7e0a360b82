/*
 * Supplies AppPreferences: get() takes a Context from contextProvider,
 * ServiceModule.providePreferences builds a new AppPreferences from it, and a null result is
 * rejected.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.preferences.AppPreferences;

public final class NetworkClientProvider implements javax.inject.Provider<AppPreferences> {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public NetworkClientProvider(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static NetworkClientProvider create(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    return new NetworkClientProvider(module, contextProvider);
  }

  public static AppPreferences proxyProvidePreferences(ServiceModule instance, Context context) {
    AppPreferences appPreferences = instance.providePreferences(context);
    // Dagger throws NullPointerException if the module returns null.
    dagger.internal.Preconditions.checkNotNullFromProvides(appPreferences);
    return appPreferences;
  }

  @Override
  public AppPreferences get() {
    // The Context is fetched and a new AppPreferences built on every call.
    return proxyProvidePreferences(module, contextProvider.get());
  }
}
