package news.readerapp.di;

import news.readerapp.mvp.country.CountryView;

/**
 * Hands out the layout object as a CountryView. The cast happens inside LayoutModule.
 */
public final class SourceModuleProvider implements f.a.a {
  public static CountryView provideSourceModule(LayoutModule instance) {
    return e.a.b.e(instance.getSourceModule());
  }
}
