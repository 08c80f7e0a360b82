/*
 * Country picker presenter contract: start, selection by list position, refresh, and code
 * toggling.
 */
package news.readerapp.mvp.country;

import news.readerapp.base.Refreshable;

public interface CountryPresenter extends Refreshable {

    void onStart();

    void onCountrySelected(int position);

    void toggleCountry(String countryCode);
}
