/*
 * Passes a CountryPresenterImpl through AppModule to get it typed as CountryPresenter, throwing an
 * exception if the result is null.
 */
package news.readerapp.di;

import news.readerapp.mvp.country.CountryPresenter;
import news.readerapp.mvp.country.impl.CountryPresenterImpl;

public final class SourcePresenterFactory {
  public static CountryPresenter provideSourcePresenter(AppModule instance,
      CountryPresenterImpl presenter) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSourcePresenter(presenter));
  }
}
