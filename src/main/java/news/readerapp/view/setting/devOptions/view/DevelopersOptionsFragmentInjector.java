/*
 * Gives DevelopersOptionsFragment its preferences and presenter by writing its package-private
 * fields directly, each method setting exactly one field.
 */
package news.readerapp.view.setting.devOptions.view;

import news.readerapp.preferences.AppPreferences;
import news.readerapp.mvp.country.CountryPresenter;

public final class DevelopersOptionsFragmentInjector {
    public static void injectSettings(DevelopersOptionsFragment target, AppPreferences settings) {
        target.settings = settings;
    }

    public static void injectPresenter(DevelopersOptionsFragment target, CountryPresenter presenter) {
        target.presenter = presenter;
    }
}
