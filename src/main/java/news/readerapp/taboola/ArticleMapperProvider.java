/*
 * Supplies a LocalizationSource by passing an AttributionPrefs from its provider to
 * ServiceModule.provideLocalizationSource, which wraps it in a new LocalizationRepository; a null
 * result throws NullPointerException.
 */
package news.readerapp.taboola;

import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.remote.config.localization.LocalizationSource;

public final class ArticleMapperProvider implements javax.inject.Provider<LocalizationSource> {
  private final ServiceModule module;

  private final javax.inject.Provider<AttributionPrefs> attributionPrefsProvider;

  public ArticleMapperProvider(ServiceModule module,
      javax.inject.Provider<AttributionPrefs> attributionPrefsProvider) {
    this.module = module;
    this.attributionPrefsProvider = attributionPrefsProvider;
  }

  public static ArticleMapperProvider create(ServiceModule module,
      javax.inject.Provider<AttributionPrefs> attributionPrefsProvider) {
    return new ArticleMapperProvider(module, attributionPrefsProvider);
  }

  /**
   * Static path for callers that already hold AttributionPrefs; the module builds a fresh
   * LocalizationRepository on each call.
   */
  public static LocalizationSource proxyProvideLocalizationSource(ServiceModule instance,
      AttributionPrefs attributionPrefs) {
    LocalizationSource source = instance.provideLocalizationSource(attributionPrefs);
    dagger.internal.Preconditions.checkNotNullFromProvides(source);
    return source;
  }

  @Override
  public LocalizationSource get() {
    // AttributionPrefs is fetched anew each time, so whether two sources share prefs depends on
    // what attributionPrefsProvider returns.
    return proxyProvideLocalizationSource(module, attributionPrefsProvider.get());
  }
}
