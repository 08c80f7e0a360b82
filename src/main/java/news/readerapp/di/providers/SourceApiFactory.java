/*
 * Wraps the publisher API from its provider in a new RemoteContentSource on every get; the module
 * does the construction.
 */
package news.readerapp.di.providers;

import com.cyratra.android.api.TBPublisherApi;
import news.readerapp.content.api.RemoteContentSource;

/**
 * Provides the remote content source over the publisher API; a new instance on every get.
 */
public final class SourceApiFactory implements javax.inject.Provider<RemoteContentSource> {
  private final ProviderModule module;
  private final javax.inject.Provider<TBPublisherApi> publisherApiProvider;

  public SourceApiFactory(ProviderModule module, javax.inject.Provider<TBPublisherApi> publisherApiProvider) {
    this.module = module;
    this.publisherApiProvider = publisherApiProvider;
  }

  public static SourceApiFactory create(ProviderModule module, javax.inject.Provider<TBPublisherApi> publisherApiProvider) {
    return new SourceApiFactory(module, publisherApiProvider);
  }

  @Override
  public RemoteContentSource get() {
    // The API is read when get runs, so the source wraps whatever instance that provider returns
    // at that moment.
    return module.provideRemoteContentSource(publisherApiProvider.get());
  }
}
