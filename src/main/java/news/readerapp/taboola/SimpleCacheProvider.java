package news.readerapp.taboola;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

/**
 * Builds a SimpleCache from a context and a database provider. Both are fetched from their
 * providers on every get().
 */
public final class SimpleCacheProvider implements f.a.a<SimpleCache> {
  private final AppModule module;

  private final f.a.a<Context> contextProvider;

  private final f.a.a<ExoDatabaseProvider> databaseProviderProvider;

  public SimpleCacheProvider(AppModule module, f.a.a<Context> contextProvider,
      f.a.a<ExoDatabaseProvider> databaseProviderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseProviderProvider = databaseProviderProvider;
  }

  public static SimpleCacheProvider create(AppModule module, f.a.a<Context> contextProvider,
      f.a.a<ExoDatabaseProvider> databaseProviderProvider) {
    return new SimpleCacheProvider(module, contextProvider, databaseProviderProvider);
  }

  public static SimpleCache proxyProvideSimpleCache(AppModule instance, Context context,
      ExoDatabaseProvider databaseProvider) {
    SimpleCache cache = instance.provideSimpleCache(context, databaseProvider);
    e.a.b.e(cache);
    return cache;
  }

  @Override
  public SimpleCache get() {
    // Each call creates a SimpleCache on the same folder. Repeat calls while an earlier cache is
    // still open will fail, so callers must hand out one instance.
    return proxyProvideSimpleCache(module, contextProvider.get(), databaseProviderProvider.get());
  }
}
