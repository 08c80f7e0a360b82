/*
 * Builds a locale from the stored country's language and country codes. It returns a context whose
 * configuration uses that locale and also makes it the JVM default.
 */
package news.readerapp.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

import news.readerapp.data.config.model.LocaleInfo;
import news.readerapp.preferences.AppPreferences;

/**
 * Applies the country chosen in the developer options (AppPreferences.getSelectedCountry) as the
 * locale of a context. Without a choice the context is returned as it is.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Context applyLocale(Context base) {
        LocaleInfo country = new AppPreferences(base).getSelectedCountry();
        if (country == null || TextUtils.isEmpty(country.getIsoLanguage())) {
            return base;
        }
        Locale locale = new Locale(country.getIsoLanguage(), country.getIsoCountry() == null ? "" : country.getIsoCountry());
        // Setting the default as well makes formatting based on Locale.getDefault, such as
        // DateTimeUtils.formatFullDate, follow the choice.
        Locale.setDefault(locale);
        // The configuration is copied, so the base context's own resources stay unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
