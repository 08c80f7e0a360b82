/*
 * Wraps the publisher API in a new RecommendationApi on every get; the module does the
 * construction.
 */
package news.readerapp.di.providers;

import com.cyratra.android.api.TBPublisherApi;
import news.readerapp.content.api.RecommendationApi;

/**
 * Provides the recommendation API over the publisher API; a new instance on every get.
 */
public final class SourceListenerFactory implements javax.inject.Provider<RecommendationApi> {
  private final ProviderModule module;
  private final javax.inject.Provider<TBPublisherApi> publisherApiProvider;

  public SourceListenerFactory(ProviderModule module, javax.inject.Provider<TBPublisherApi> publisherApiProvider) {
    this.module = module;
    this.publisherApiProvider = publisherApiProvider;
  }

  public static SourceListenerFactory create(ProviderModule module, javax.inject.Provider<TBPublisherApi> publisherApiProvider) {
    return new SourceListenerFactory(module, publisherApiProvider);
  }

  @Override
  public RecommendationApi get() {
    // When the publisher API provider returns one shared instance, this factory and
    // SourceApiFactory yield two separate wrappers over that same API.
    return module.provideRecommendationApi(publisherApiProvider.get());
  }
}
