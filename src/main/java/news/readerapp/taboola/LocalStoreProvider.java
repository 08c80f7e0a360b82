/*
 * Yields AttributionPrefs: get() fetches a Context, ServiceModule.provideAttributionPrefs wraps it
 * in a new AttributionPrefs, and a null result throws.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.attribution.AttributionPrefs;

public final class LocalStoreProvider implements javax.inject.Provider<AttributionPrefs> {
  private final ServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public LocalStoreProvider(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static LocalStoreProvider create(ServiceModule module, javax.inject.Provider<Context> contextProvider) {
    return new LocalStoreProvider(module, contextProvider);
  }

  /**
   * Builds a fresh AttributionPrefs per call; the module holds no state, so nothing is shared
   * between results.
   */
  public static AttributionPrefs proxyProvideAttributionPrefs(ServiceModule instance,
      Context context) {
    AttributionPrefs attributionPrefs = instance.provideAttributionPrefs(context);
    // NullPointerException here keeps a null out of the callers that depend on AttributionPrefs.
    dagger.internal.Preconditions.checkNotNullFromProvides(attributionPrefs);
    return attributionPrefs;
  }

  @Override
  public AttributionPrefs get() {
    return proxyProvideAttributionPrefs(module, contextProvider.get());
  }
}
