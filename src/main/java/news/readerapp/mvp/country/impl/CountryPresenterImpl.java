/*
 * Drives the country picker. Its list is the AppConfig country labels with a default entry
 * inserted at position 0, so each picker position is one more than the matching AppConfig index.
 * onStart maps the stored country to a position and clears a stored country the config no longer
 * lists. onCountrySelected maps a position back and saves or clears the country. refresh drops the
 * view; after that, these methods still update preferences but skip the view calls. toggleCountry
 * adds a code to the stored ad test device id list when it is absent, and tells the view whether
 * it was added.
 */
package news.readerapp.mvp.country.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.newsplace.app.R;

import java.util.ArrayList;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.config.FeedComponent;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.LocaleInfo;
import news.readerapp.mvp.country.CountryPresenter;
import news.readerapp.mvp.country.CountryView;
import news.readerapp.preferences.AppPreferences;

public class CountryPresenterImpl implements CountryPresenter {

    @NonNull
    private CountryView view;
    @NonNull
    private AppConfig appConfig;
    @NonNull
    private AppPreferences settings;
    private Context context;

    CountryPresenterImpl(@NonNull CountryView view,
                         @NonNull AppConfig appConfig,
                         @NonNull AppPreferences settings) {

        this.view = view;
        this.appConfig = appConfig;
        this.settings = settings;
        // The context is fetched once here and used for the default label and the dialog title
        // strings.
        this.context = ReaderApplication.getCoreComponent().getContext();
    }

    /**
     * Labels keep the config order. The result is a new ArrayList, so the caller can insert the
     * default entry at index 0.
     */
    private List<String> toCountryNames(List<LocaleInfo> countries) {
        List<String> countryNames = new ArrayList<>();

        for (int i = 0; i < countries.size(); i++) {
            countryNames.add(countries.get(i).getLabel());
        }

        return countryNames;
    }

    /**
     * Returns the list size when the country is not found, which is never a valid index.
     */
    private int indexOfCountry(LocaleInfo selectedCountry, List<LocaleInfo> allCountries) {
        for (int i = 0; i < allCountries.size(); i++) {
            if (allCountries.get(i).equals(selectedCountry)) {
                return i;
            }
        }

        // A missing country maps past the end of the list, so the caller falls back to the default.
        return allCountries.size();
    }

    @Override
    public void onStart() {
        loadCountries();
    }

    private void loadCountries() {
        timber.log.Timber.d("initCountrySelection() called");

        // Example: with countries A, B, C and B stored, the index is 1, giving position 2 in the
        // list default, A, B, C. A stored D gives 3 + 1 = 4, which is not below the size 4, so D
        // is cleared and position 0 is chosen.
        int selectedItemIndex = 0;

        List<LocaleInfo> countries = appConfig.getAvailableCountries();
        List<String> countryNames = toCountryNames(countries);

        // add the default value
        countryNames.add(0, context.getString(R.string.default_));

        // select the user configured country if available
        final LocaleInfo selectedCountry = settings.getSelectedCountry();
        if (selectedCountry != null) {
            // A missing country gives the list size, so the bound check catches it and an empty
            // country list.
            selectedItemIndex = indexOfCountry(selectedCountry, countries) + 1; //plus 1 because index 0 is the default
            if (selectedItemIndex >= countryNames.size()) {
                settings.clearSelectedCountry();
                selectedItemIndex = 0; //select default
            }
        }
        if (view != null) {
            view.showCountries(countryNames, selectedItemIndex);
        }
    }

    @Override
    public void onCountrySelected(int position) {
        timber.log.Timber.d("onItemCountrySelected() called with: position = [" + position + "]");

        // The position must come from the list shown by loadCountries. Position 0 clears the
        // stored country, and position p stores AppConfig country p - 1, so position 2 stores the
        // second country.
        if (position == 0) {
            settings.clearSelectedCountry();
        } else {
            List<LocaleInfo> countries = appConfig.getAvailableCountries();
            settings.setSelectedCountry(countries.get(position - 1));
        }

        // The notification toggle hears of the change only while the view is attached and the feed
        // component exists.
        if (view != null) {
            final FeedComponent taboola = ReaderApplication.getTaboolaComponent();
            if (taboola != null) {
                taboola.getNotificationToggle().onCountryChanged();
            }
            view.showSimCountryDialog(context.getString(R.string.setting_force_sim_country_dialog_title));
        }
    }

    @Override
    public void refresh() {
        this.view = null;
    }

    @Override
    public void toggleCountry(String countryCode) {
        final List<String> list =  settings.getAdTestDeviceIds();
        // A code that is already stored is reported as not saved and the list is left alone.
        // Otherwise the code is appended and the whole list is written back.
        if (list.contains(countryCode)) {
            view.setCountrySaved(false);
        }
        else {
            list.add(countryCode);
            settings.setAdTestDeviceIds(list);
            view.setCountrySaved(true);
        }
    }
}
