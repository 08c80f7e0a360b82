/*
 * Returns the layout module's data source cast to CountryView, rejecting a null source.
 */
package news.readerapp.di;

import news.readerapp.mvp.country.CountryView;

public final class SourceModuleProvider {
  public static CountryView provideSourceModule(LayoutModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getSourceModule());
  }
}
