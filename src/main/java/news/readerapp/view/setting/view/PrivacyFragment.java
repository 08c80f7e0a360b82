/*
 * Shows one of four documents (privacy policy, terms of use, about, contact information) in a
 * WebView, picked by a launch mode argument. fetchData reads that mode, shows the progress bar and
 * calls loadDocument with a file name and a title. loadDocument asks Firebase Storage for the
 * file's download URL, and on success showPage hides the progress bar and loads the URL. Tapping
 * the title navigates back.
 */
package news.readerapp.view.setting.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.firebase.storage.FirebaseStorage;
import com.newsplace.app.R;

import timber.log.Timber;

import news.readerapp.ReaderApplication;
import news.readerapp.binding.PrivacyFragmentBinding;
import news.readerapp.base.BaseFragment;

public class PrivacyFragment extends BaseFragment {

    private PrivacyFragmentBinding binding;
    /**
     * Stays 0, the privacy policy, when the argument is missing; any value outside 0 to 3 matches
     * no case, so nothing loads and the progress bar stays visible.
     */
    private int launchMode = 0;


    @Override
    public View createRootView() {
        binding = PrivacyFragmentBinding.inflate(LayoutInflater.from(getContext()));

        // screenScroll is the inflated root, so the title, progress bar and content are all shown.
        return binding.screenScroll;
    }

    @Override
    protected void fetchData() {
        Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey("launch_mode_key")) {
            launchMode = arguments.getInt("launch_mode_key");
        }

        // Only a success listener is registered, so if the download URL lookup fails, the progress
        // bar is never hidden.
        binding.progressBar.setVisibility(View.VISIBLE);
        switch (launchMode) {
            case 0:
                loadDocument("privacy_policy.html", R.string.settings_privacy_policy);
                break;
            case 1:
                loadDocument("terms_of_use.html", R.string.settings_terms_of_use);
                break;

            case 2:
                loadDocument("about.html", R.string.settings_about);
                break;
            case 3:
                loadDocument("contact_information.html", R.string.settings_contact_information);
                break;
        }

    }

    private void showPage(Uri uri) {
        binding.progressBar.setVisibility(View.GONE);

        binding.webView.loadUrl(uri.toString());
    }

    private void onBackClicked(View c) {
        navigateBack();
    }

    /**
     * doc is looked up as a direct child of the storage root. The try only catches exceptions
     * thrown synchronously, such as getContext() returning null, and it logs them with Timber,
     * which can leave the title unset.
     */
    private void loadDocument(String doc, @StringRes int title) {

        try {
            ReaderApplication.getCoreComponent().getContext();
            FirebaseStorage s = FirebaseStorage.getInstance();
            s.getReference().child(doc).getDownloadUrl().addOnSuccessListener(this::showPage);

            binding.tvTitle.setText(getContext().getString(title));
            binding.tvTitle.setOnClickListener(this::onBackClicked);
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike DevelopersOptionsFragment, this hides the bottom bar with no activity type check
        // and no try.
        setBottomBarVisible(false);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void releaseResources() {

    }

    public void navigateBack() {
        // requireActivity throws if the fragment is not attached to an activity.
        requireActivity().onBackPressed();
    }

}
