/*
 * Assembles a PlacementRepository. On each get it takes one value from each of its five dependency
 * providers and passes them to the module, which constructs a new repository. The module and the
 * providers are fixed at construction, and create is only a shorthand for the constructor.
 * Dependencies are read when get runs, not when the factory is built, so every repository sees
 * whatever those providers return at that moment.
 */
package news.readerapp.di.providers;

import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import news.readerapp.content.api.RemoteContentSource;
import news.readerapp.content.storage.ContentLocalStorage;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.placement.PlacementRepository;

/**
 * Provides the placement repository; a new instance on every get.
 */
public final class FeedRepositoryFactory implements javax.inject.Provider<PlacementRepository> {
  private final ProviderModule module;
  private final javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider;
  private final javax.inject.Provider<BackgroundExecutor> backgroundExecutorProvider;
  private final javax.inject.Provider<ContentLocalStorage> storageProvider;
  private final javax.inject.Provider<RemoteContentSource> remoteSourceProvider;
  private final javax.inject.Provider<ConfigProvider> configProvider;

  public FeedRepositoryFactory(ProviderModule module, javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider, javax.inject.Provider<BackgroundExecutor> backgroundExecutorProvider, javax.inject.Provider<ContentLocalStorage> storageProvider, javax.inject.Provider<RemoteContentSource> remoteSourceProvider, javax.inject.Provider<ConfigProvider> configProvider) {
    this.module = module;
    this.mainThreadExecutorProvider = mainThreadExecutorProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.storageProvider = storageProvider;
    this.remoteSourceProvider = remoteSourceProvider;
    this.configProvider = configProvider;
  }

  public static FeedRepositoryFactory create(ProviderModule module, javax.inject.Provider<MainThreadExecutor> mainThreadExecutorProvider, javax.inject.Provider<BackgroundExecutor> backgroundExecutorProvider, javax.inject.Provider<ContentLocalStorage> storageProvider, javax.inject.Provider<RemoteContentSource> remoteSourceProvider, javax.inject.Provider<ConfigProvider> configProvider) {
    return new FeedRepositoryFactory(module, mainThreadExecutorProvider, backgroundExecutorProvider, storageProvider, remoteSourceProvider, configProvider);
  }

  @Override
  public PlacementRepository get() {
    // Every provider is asked once per call. When a provider creates on each get, as the executor
    // providers in this code do, each repository gets executors of its own rather than shared
    // ones.
    return module.providePlacementRepository(mainThreadExecutorProvider.get(), backgroundExecutorProvider.get(), storageProvider.get(), remoteSourceProvider.get(), configProvider.get());
  }
}
