/*
 * View contract for the country picker: shows the country list with a selected position, a dialog,
 * and the saved state.
 */
package news.readerapp.mvp.country;

import java.util.List;

import news.readerapp.base.MainThreadOnly;

public interface CountryView extends MainThreadOnly {

    void showCountries(List<String> countries, int position);

    void showSimCountryDialog(String resources);

    void setCountrySaved(boolean contains);
}
