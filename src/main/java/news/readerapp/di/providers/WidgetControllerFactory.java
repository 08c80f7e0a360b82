/*
 * Builds a new VignetteManager on each get, from the context, the publisher API and the config
 * read from their providers.
 */
package news.readerapp.di.providers;

import android.content.Context;
import com.cyratra.android.api.TBPublisherApi;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.vignette.VignetteManager;

/**
 * Provides the vignette manager; a new instance on every get.
 */
public final class WidgetControllerFactory implements javax.inject.Provider<VignetteManager> {
  private final ProviderModule module;
  private final javax.inject.Provider<Context> contextProvider;
  private final javax.inject.Provider<TBPublisherApi> publisherApiProvider;
  private final javax.inject.Provider<ConfigProvider> configProvider;

  public WidgetControllerFactory(ProviderModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<TBPublisherApi> publisherApiProvider, javax.inject.Provider<ConfigProvider> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.publisherApiProvider = publisherApiProvider;
    this.configProvider = configProvider;
  }

  public static WidgetControllerFactory create(ProviderModule module, javax.inject.Provider<Context> contextProvider, javax.inject.Provider<TBPublisherApi> publisherApiProvider, javax.inject.Provider<ConfigProvider> configProvider) {
    return new WidgetControllerFactory(module, contextProvider, publisherApiProvider, configProvider);
  }

  @Override
  public VignetteManager get() {
    // Nothing is cached here. A caller that needs one manager for the app must keep the first
    // instance returned, or bind this factory in a scope.
    return module.provideVignetteManager(contextProvider.get(), publisherApiProvider.get(), configProvider.get());
  }
}
