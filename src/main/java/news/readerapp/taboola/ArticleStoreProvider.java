/*
 * Yields a UserSettingsStore by handing a Context from contextProvider to
 * AppModule.provideArticleStore, which constructs a new store per call; a null result throws.
 */
package news.readerapp.taboola;

import android.content.Context;

import news.readerapp.settings.UserSettingsStore;

public final class ArticleStoreProvider implements javax.inject.Provider<UserSettingsStore> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public ArticleStoreProvider(AppModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ArticleStoreProvider create(AppModule module, javax.inject.Provider<Context> contextProvider) {
    return new ArticleStoreProvider(module, contextProvider);
  }

  public static UserSettingsStore proxyProvideArticleStore(AppModule instance, Context context) {
    UserSettingsStore store = instance.provideArticleStore(context);
    // Dagger throws NullPointerException here rather than let a null store reach injection sites.
    dagger.internal.Preconditions.checkNotNullFromProvides(store);
    return store;
  }

  @Override
  public UserSettingsStore get() {
    // No caching: each get() fetches the Context again and creates another UserSettingsStore.
    return proxyProvideArticleStore(module, contextProvider.get());
  }
}
