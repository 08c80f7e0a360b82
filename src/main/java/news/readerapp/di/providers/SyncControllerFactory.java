/*
 * Assembles a PlacementLoader. On each get it reads a main-thread executor, content storage, the
 * recommendation API and the config from their providers, then passes them to the module, which
 * builds a new loader. Unlike the repository factory, it involves no background executor. The
 * loader shares a store with the repository only when the storage provider returns one shared
 * instance.
 */
package news.readerapp.di.providers;

import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.content.api.RecommendationApi;
import news.readerapp.content.storage.ContentLocalStorage;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.placement.PlacementLoader;

/**
 * Provides the placement loader; a new instance on every get.
 */
public final class SyncControllerFactory implements javax.inject.Provider<PlacementLoader> {
  private final ProviderModule module;
  private final javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider;
  private final javax.inject.Provider<ContentLocalStorage> storageProvider;
  private final javax.inject.Provider<RecommendationApi> recommendationApiProvider;
  private final javax.inject.Provider<ConfigProvider> configProvider;

  public SyncControllerFactory(ProviderModule module, javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider, javax.inject.Provider<ContentLocalStorage> storageProvider, javax.inject.Provider<RecommendationApi> recommendationApiProvider, javax.inject.Provider<ConfigProvider> configProvider) {
    this.module = module;
    this.mainThreadExecutorProvider = mainThreadExecutorProvider;
    this.storageProvider = storageProvider;
    this.recommendationApiProvider = recommendationApiProvider;
    this.configProvider = configProvider;
  }

  public static SyncControllerFactory create(ProviderModule module, javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider, javax.inject.Provider<ContentLocalStorage> storageProvider, javax.inject.Provider<RecommendationApi> recommendationApiProvider, javax.inject.Provider<ConfigProvider> configProvider) {
    return new SyncControllerFactory(module, mainThreadExecutorProvider, storageProvider, recommendationApiProvider, configProvider);
  }

  @Override
  public PlacementLoader get() {
    // Each provider's get runs on every call. A storage provider built from ReaderSourceFactory
    // would therefore create a new ContentLocalStorage for every loader.
    return module.providePlacementLoader(mainThreadExecutorProvider.get(), storageProvider.get(), recommendationApiProvider.get(), configProvider.get());
  }
}
