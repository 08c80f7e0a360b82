package news.readerapp.taboola;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

/**
 * Builds the cache data source factory around the SimpleCache from its provider. Every get() asks
 * that provider for a cache again.
 */
public final class CacheDataSourceFactoryProvider implements f.a.a<CacheDataSource.Factory> {
  private final AppModule module;

  private final f.a.a<SimpleCache> simpleCacheProvider;

  public CacheDataSourceFactoryProvider(AppModule module, f.a.a<SimpleCache> simpleCacheProvider) {
    this.module = module;
    this.simpleCacheProvider = simpleCacheProvider;
  }

  public static CacheDataSourceFactoryProvider create(AppModule module,
      f.a.a<SimpleCache> simpleCacheProvider) {
    return new CacheDataSourceFactoryProvider(module, simpleCacheProvider);
  }

  public static CacheDataSource.Factory proxyProvideCacheDataSourceFactory(AppModule instance,
      SimpleCache cache) {
    CacheDataSource.Factory factory = instance.provideCacheDataSourceFactory(cache);
    e.a.b.e(factory);
    return factory;
  }

  @Override
  public CacheDataSource.Factory get() {
    // Calling get() repeatedly also requests the SimpleCache repeatedly. Without sharing further
    // up, that tries to open the cache folder twice.
    return proxyProvideCacheDataSourceFactory(module, simpleCacheProvider.get());
  }
}
