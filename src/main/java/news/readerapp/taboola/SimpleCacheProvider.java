/*
 * Supplies the player's disk cache: get() fetches a Context and then an ExoDatabaseProvider.
 * AppModule.provideSimpleCache then opens a SimpleCache in the exoPlayerCache folder of the app's
 * cache directory with a 90 MB least-recently-used limit.
 */
package news.readerapp.taboola;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public final class SimpleCacheProvider implements javax.inject.Provider<SimpleCache> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<ExoDatabaseProvider> databaseProviderProvider;

  public SimpleCacheProvider(AppModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<ExoDatabaseProvider> databaseProviderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseProviderProvider = databaseProviderProvider;
  }

  public static SimpleCacheProvider create(AppModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<ExoDatabaseProvider> databaseProviderProvider) {
    return new SimpleCacheProvider(module, contextProvider, databaseProviderProvider);
  }

  public static SimpleCache proxyProvideSimpleCache(AppModule instance, Context context,
      ExoDatabaseProvider databaseProvider) {
    // Each call opens a new SimpleCache on the same folder; ExoPlayer lets only one live
    // SimpleCache use a folder, so callers must keep to one instance at a time.
    SimpleCache cache = instance.provideSimpleCache(context, databaseProvider);
    dagger.internal.Preconditions.checkNotNullFromProvides(cache);
    return cache;
  }

  @Override
  public SimpleCache get() {
    return proxyProvideSimpleCache(module, contextProvider.get(), databaseProviderProvider.get());
  }
}
