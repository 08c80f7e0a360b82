/*
 * Supplies a DeepLinkHandler: get() fetches AttributionPrefs, ServiceModule.provideDeepLinkHandler
 * wraps them in a new handler, and a null result is rejected.
 */
package news.readerapp.taboola;

import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.deeplink.DeepLinkHandler;

public final class SectionRepositoryProvider implements javax.inject.Provider<DeepLinkHandler> {
  private final ServiceModule module;

  private final javax.inject.Provider<AttributionPrefs> attributionPrefsProvider;

  public SectionRepositoryProvider(ServiceModule module,
      javax.inject.Provider<AttributionPrefs> attributionPrefsProvider) {
    this.module = module;
    this.attributionPrefsProvider = attributionPrefsProvider;
  }

  public static SectionRepositoryProvider create(ServiceModule module,
      javax.inject.Provider<AttributionPrefs> attributionPrefsProvider) {
    return new SectionRepositoryProvider(module, attributionPrefsProvider);
  }

  /**
   * Static path for callers that already hold AttributionPrefs; a separate DeepLinkHandler is
   * built on each call.
   */
  public static DeepLinkHandler proxyProvideDeepLinkHandler(ServiceModule instance,
      AttributionPrefs attributionPrefs) {
    DeepLinkHandler handler = instance.provideDeepLinkHandler(attributionPrefs);
    // NullPointerException here keeps a null handler from being injected.
    dagger.internal.Preconditions.checkNotNullFromProvides(handler);
    return handler;
  }

  @Override
  public DeepLinkHandler get() {
    // The handler reads attribution through whatever AttributionPrefs object the provider returns
    // at this moment.
    return proxyProvideDeepLinkHandler(module, attributionPrefsProvider.get());
  }
}
