/*
 * Builds the cache-backed data source factory: get() obtains a SimpleCache from its provider and
 * passes it to AppModule.provideCacheDataSourceFactory, which attaches an HTTP upstream and the
 * ignore-cache-on-error flag. A null result throws NullPointerException.
 */
package news.readerapp.taboola;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public final class CacheDataSourceFactoryProvider implements javax.inject.Provider<CacheDataSource.Factory> {
  private final AppModule module;

  private final javax.inject.Provider<SimpleCache> simpleCacheProvider;

  public CacheDataSourceFactoryProvider(AppModule module, javax.inject.Provider<SimpleCache> simpleCacheProvider) {
    this.module = module;
    this.simpleCacheProvider = simpleCacheProvider;
  }

  public static CacheDataSourceFactoryProvider create(AppModule module,
      javax.inject.Provider<SimpleCache> simpleCacheProvider) {
    return new CacheDataSourceFactoryProvider(module, simpleCacheProvider);
  }

  public static CacheDataSource.Factory proxyProvideCacheDataSourceFactory(AppModule instance,
      SimpleCache cache) {
    // The returned factory reads through whichever SimpleCache was passed in, so factories from
    // this provider share cached data only if simpleCacheProvider returns the same cache.
    CacheDataSource.Factory factory = instance.provideCacheDataSourceFactory(cache);
    dagger.internal.Preconditions.checkNotNullFromProvides(factory);
    return factory;
  }

  @Override
  public CacheDataSource.Factory get() {
    return proxyProvideCacheDataSourceFactory(module, simpleCacheProvider.get());
  }
}
