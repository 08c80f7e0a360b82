/*
 * Builds a SimpleExoPlayer: get() fetches a Context and then a CacheDataSource.Factory, and
 * AppModule.provideExoPlayer builds a player whose media source factory reads through that
 * cache-backed factory. Because the factory provider in turn needs a SimpleCache, one get() here
 * can pull the whole chain of database provider, cache and data source factory.
 */
package news.readerapp.taboola;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

public final class ExoPlayerProvider implements javax.inject.Provider<SimpleExoPlayer> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<CacheDataSource.Factory> cacheDataSourceFactoryProvider;

  public ExoPlayerProvider(AppModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<CacheDataSource.Factory> cacheDataSourceFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.cacheDataSourceFactoryProvider = cacheDataSourceFactoryProvider;
  }

  public static ExoPlayerProvider create(AppModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<CacheDataSource.Factory> cacheDataSourceFactoryProvider) {
    return new ExoPlayerProvider(module, contextProvider, cacheDataSourceFactoryProvider);
  }

  public static SimpleExoPlayer proxyProvideExoPlayer(AppModule instance, Context context,
      CacheDataSource.Factory cacheDataSourceFactory) {
    SimpleExoPlayer player = instance.provideExoPlayer(context, cacheDataSourceFactory);
    // A null player from the module raises NullPointerException here.
    dagger.internal.Preconditions.checkNotNullFromProvides(player);
    return player;
  }

  @Override
  public SimpleExoPlayer get() {
    // Each call builds a new player, and ExoPlayer expects whoever holds a player to release it
    // when finished.
    return proxyProvideExoPlayer(module, contextProvider.get(), cacheDataSourceFactoryProvider.get());
  }
}
