/*
 * Supplies the ExoDatabaseProvider that AppModule.provideSimpleCache takes: get() fetches a
 * Context and calls AppModule.provideDatabaseProvider, which constructs a new ExoDatabaseProvider
 * each time; a null result throws.
 */
package news.readerapp.taboola;

import android.content.Context;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;

public final class DatabaseProviderProvider implements javax.inject.Provider<ExoDatabaseProvider> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public DatabaseProviderProvider(AppModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseProviderProvider create(AppModule module, javax.inject.Provider<Context> contextProvider) {
    return new DatabaseProviderProvider(module, contextProvider);
  }

  public static ExoDatabaseProvider proxyProvideDatabaseProvider(AppModule instance, Context context) {
    ExoDatabaseProvider databaseProvider = instance.provideDatabaseProvider(context);
    // Throws NullPointerException on a null module result.
    dagger.internal.Preconditions.checkNotNullFromProvides(databaseProvider);
    return databaseProvider;
  }

  @Override
  public ExoDatabaseProvider get() {
    // Each get() re-fetches the Context and creates a separate database provider.
    return proxyProvideDatabaseProvider(module, contextProvider.get());
  }
}
