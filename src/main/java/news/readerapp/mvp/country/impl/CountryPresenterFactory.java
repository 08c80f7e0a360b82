/*
 * Creates a CountryPresenterImpl. Its constructor is package-private, so code outside this package
 * must build presenters through this method.
 */
package news.readerapp.mvp.country.impl;

import news.readerapp.data.config.model.AppConfig;
import news.readerapp.mvp.country.CountryView;
import news.readerapp.preferences.AppPreferences;

public final class CountryPresenterFactory {
  public static CountryPresenterImpl create(CountryView view, AppConfig appConfig,
      AppPreferences settings) {
    return new CountryPresenterImpl(view, appConfig, settings);
  }
}
