/*
 * A developer options screen where the user picks a country from a spinner and enters an ad test
 * device id, with both handed to the injected CountryPresenter. The presenter answers through the
 * CountryView callbacks: showCountries fills the spinner, and setCountrySaved reports a save and
 * may lead to showSimCountryDialog. bindViews builds the component that fills settings and
 * presenter, and fetchData needs them filled because it calls the presenter. The binding lives
 * from createRootView until onDestroy sets it to null.
 */
package news.readerapp.view.setting.devOptions.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.newsplace.app.R;
import com.cyratra.android.plus.core.ConfigManager;

import java.util.List;

import timber.log.Timber;

import news.readerapp.ReaderApplication;
import news.readerapp.binding.DevOptionsBinding;
import news.readerapp.placement.RecommendationUtils;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.base.BaseFragment;
import news.readerapp.di.AppComponent;
import news.readerapp.di.LayoutModule;
import news.readerapp.mvp.country.CountryPresenter;
import news.readerapp.mvp.country.CountryView;
import news.readerapp.view.main.view.MainActivity;

public class DevelopersOptionsFragment extends BaseFragment implements CountryView {

    /**
     * Package-private rather than private, so DevelopersOptionsFragmentInjector in the same
     * package can assign it.
     */
    AppPreferences settings;
    /**
     * Package-private for the same reason; showCountries forwards country picks to it, and
     * saveDeviceId forwards typed device ids.
     */
    CountryPresenter presenter;

    private DevOptionsBinding binding;
    /**
     * Holds the last device id dialog so that closeDialog and setCountrySaved can cancel it; each
     * call to showDeviceIdDialog replaces it.
     */
    private AlertDialog dialog;


    @Override
    protected void releaseResources() {
        presenter.refresh();
    }

    @Override
    public View createRootView() {

        binding = DevOptionsBinding.inflate(LayoutInflater.from(getContext()));
        return binding.getRoot();
    }

    @Override
    protected void bindViews() {
        // Builds a component from the application's dependencies plus a LayoutModule wrapping this
        // fragment, then injects into this fragment.
        AppComponent.Builder builder = AppComponent.newBuilder();
        builder.appDependencies(ReaderApplication.getDataComponent());
        builder.layoutModule(new LayoutModule(this));
        builder.build().inject(this);
    }

    @Override
    protected void fetchData() {

        binding.titleTv.setText(getString(R.string.settings_activity_developer_options));
        binding.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });
        // Runs after the title is set up, so binding is already available to any CountryView
        // callback.
        presenter.onStart();
        binding.adDeviceTv.setOnClickListener(this::onDeviceIdClick);
    }


    @Override
    public void showCountries(List<String> countries, int n) {
        //disable spinner listener not to call onItemSelected on setAdapter
        binding.countrySpinner.setOnItemSelectedListener(null);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.country_spinner, countries);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        binding.countrySpinner.setAdapter(adapter);
        // Passing false skips the selection animation.
        binding.countrySpinner.setSelection(n, false);
        // The index of the stored choice, kept current as each new choice is stored.
        final int[] shown = {n};
        binding.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only a change away from the stored choice reaches the presenter, so reselecting
                // the shown country sends nothing.
                if (shown[0] != i) {
                    shown[0] = i;
                    presenter.onCountrySelected(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Marks the language as forced and asks for a notification refresh before showing the dialog;
     * setCountrySaved also calls it, with the device id string as the title.
     */
    @Override
    public void showSimCountryDialog(final String title) {
        Context context = ReaderApplication.getCoreComponent().getContext();
        settings.setLanguageWasForced(true);
        settings.setRefreshNotificationAfterForcingLanguage(true);

        // Cached config and content are cleared before the dialog is built, and this runs
        // whether or not getActivity is null.
        ConfigManager.clearCachedConfigs(context);
        RecommendationUtils.clearContentCache(context);

        if (getActivity() != null) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DemoModeAlertDialogStyle).create();
            // Not cancelable, so the neutral OK button is the only way to close it.
            dialog.setCancelable(false);
            dialog.setTitle(title);
            dialog.setMessage(getString(R.string.setting_force_sim_country_dialog_description));
            dialog.setButton(android.app.AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), (dialog1, which) -> {
                dialog1.dismiss();
            });
            dialog.show();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBottomBarVisible is called only under MainActivity, and any exception it throws is
        // logged at info level instead of crashing onCreate.
        try {
            if (getActivity() instanceof MainActivity) {
                setBottomBarVisible(false);
            }
        } catch (Exception e) {
            Timber.i("Cannot hide bottom navigation, activity is null");
        }
    }

    @Override
    public void onDestroy() {
        binding = null;
        // Unlike releaseResources, this call checks presenter for null first.
        if (presenter != null) presenter.refresh();
        super.onDestroy();
    }

    public void navigateBack() {
        requireActivity().onBackPressed();
    }


    private void showDeviceIdDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            dialog = new AlertDialog.Builder(activity, R.style.DemoModeAlertDialogStyle).create();
            dialog.setTitle(getString(R.string.setting_device_id));
            dialog.setMessage(getString(R.string.setting_device_id_description));
            final EditText input = new EditText(activity);
            input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The field is prefilled with the last stored id: with [x, y] it shows y, and with an
            // empty list it stays blank.
            List<String> deviceIds = settings.getAdTestDeviceIds();
            if (!deviceIds.isEmpty()) {
                input.setText(deviceIds.get(deviceIds.size() - 1));
            }

            dialog.setView(input);
            dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, getString(R.string.save), (dialog, which) -> {
                this.saveDeviceId(input, activity, dialog, which);
            });
            dialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, getString(R.string.close), (dialog, which) -> {
                closeDialog(dialog, which);
            });

            dialog.show();
        }
    }

    /**
     * Non-empty text goes to presenter.toggleCountry, and the outcome comes back through
     * setCountrySaved; empty text only shows a toast on the dialog's activity.
     */
    private void saveDeviceId(final EditText input, Activity activity, DialogInterface dialog, int which) {
        String value = input.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            if (presenter != null) {
                presenter.toggleCountry(value);
            }
        } else {
            Toast.makeText(activity, "No device id!", Toast.LENGTH_LONG).show();
        }
    }

    private void closeDialog(DialogInterface dialog, int which) {
        // Cancels the stored field rather than the dialog argument; from showDeviceIdDialog's
        // close button both are the same dialog.
        this.dialog.cancel();
    }

    private void onDeviceIdClick(View c) {
        showDeviceIdDialog();
    }

    @Override
    public void setCountrySaved(boolean saved) {
        if (saved) {
            if (dialog != null) dialog.cancel();

            showSimCountryDialog(getString(R.string.setting_device_id));
        } else {
            Context context = ReaderApplication.getCoreComponent().getContext();
            Toast.makeText(context, "Existing device id!", Toast.LENGTH_LONG).show();
        }
    }

}
