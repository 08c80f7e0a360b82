/*
 * Drives the settings screen. fetchData wires listeners on the view binding and then asks the
 * presenter to load user settings and sections. The presenter answers through the SettingsView
 * callbacks, such as setNotificationsChecked, showSections and setTwitterEnabled, which fill in
 * the switches and the list. User changes go back to the presenter. Section drags or toggles also
 * reset the main activity's bottom fragment and news_feed category position. The binding lives
 * from createRootView until onDestroyView nulls it, so refreshSettings and the asynchronous
 * home-screen callback check it for null.
 */
package news.readerapp.view.setting.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.newsplace.app.R;
import com.cyratra.android.plus.home.screen.news.HomeScreenNews;
import com.cyratra.android.plus.home.screen.news.HomeScreenNewsHelper;
import com.cyratra.android.utils.OnClickHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsTracker;
import news.readerapp.binding.SettingsFragmentBinding;
import news.readerapp.config.FeedComponent;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.FeedCardConfig;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import news.readerapp.fonts.DateTimeUtils;
import news.readerapp.consent.ConsentManager;
import news.readerapp.settings.DefaultNotificationToggle;
import news.readerapp.base.BaseFragment;
import news.readerapp.di.AppComponent;
import news.readerapp.di.LayoutModule;
import news.readerapp.mvp.settings.SettingsPresenter;
import news.readerapp.mvp.settings.SettingsView;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.MainTab;

/**
 * Settings screen; UI events go to the presenter, which calls back through the SettingsView
 * methods. The injected fields must be set before fetchData runs, since it reads appConfig,
 * consentManager and presenter without null checks.
 */
public class SettingsFragment extends BaseFragment implements SettingsView, SectionsAdapter.Listener {

  /**
   * Recipient list that sendFeedbackEmail hands to presenter.onSendFeedback.
   */
  public static final String[] feedbackEmails = new String[] {
          "info@feedback-inbox.example"
  };
  /**
   * Package-private so SettingsFragmentInjector can assign it; bindViews runs the injection. Used
   * for the consent rows and the onboarding flow.
   */
  ConsentManager consentManager;

  SettingsPresenter presenter;

  AppConfig appConfig;

  /**
   * adapter, touchCallback and itemTouchHelper are built together in showSections only when there
   * are sections to show, and are nulled in onDestroyView. onDragFinished and onItemStateChanged
   * use adapter without a null check, so they depend on showSections having built it.
   */
  private SectionsAdapter adapter;
  private SectionsTouchCallback touchCallback;
  private ItemTouchHelper itemTouchHelper;
  /**
   * Set true when the user turns on the home-screen switch without overlay permission;
   * onActivityResult passes it to setHomeScreenEnabled once permission is granted.
   */
  private boolean awaitingOverlayPermission = false;

  /**
   * Non-null only between createRootView and onDestroyView.
   */
  private SettingsFragmentBinding binding;

  /**
   * A click listener rather than a checked-change listener, so the setChecked calls in the dialog
   * handlers do not re-enter onTwitterClicked.
   */
  private void bindTwitterToggle() {
    binding.twitterLogoutSwitch.setOnClickListener(v -> onTwitterClicked(v));
  }

  /**
   * Builds a custom dialog with three radio options, and the saved mode decides which one starts
   * checked. Mode 0 stands for the system default option, since getThemeName maps every value
   * other than MODE_NIGHT_NO and MODE_NIGHT_YES to the system default label.
   */
  private void showThemeDialog() {
    FragmentActivity activity = getActivity();
    if (activity == null) return;

    androidx.appcompat.app.AlertDialog.Builder builder =
            new androidx.appcompat.app.AlertDialog.Builder(activity);
    View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_theme, null);

    builder.setView(dialogView);
    final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
    // A transparent window background lets the inflated layout's own shape show, and the dim of
    // 0.7 darkens the screen behind it.
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    alertDialog.getWindow().setDimAmount(0.7f);

    int currentMode = getSavedTheme();

    bindThemeOption(R.id.rb_light_theme, AppCompatDelegate.MODE_NIGHT_NO, currentMode, dialogView, alertDialog);
    bindThemeOption(R.id.rb_dark_theme, AppCompatDelegate.MODE_NIGHT_YES, currentMode, dialogView, alertDialog);
    bindThemeOption(R.id.rb_default_theme, 0, currentMode, dialogView, alertDialog);

    TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
    tvCancel.setOnClickListener(v -> alertDialog.dismiss());

    alertDialog.show();
  }

  /**
   * Below Android 10 (Q) this counts as granted without asking the system. For example, SDK 28
   * returns true and canDrawOverlays is never called.
   */
  private boolean hasOverlayPermission() {
    Context context = ReaderApplication.getCoreComponent().getContext();
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(context);
  }

  /**
   * Does nothing unless the host is MainActivity.
   */
  private void openExplore(View v) {
    FragmentActivity activity = getActivity();
    if (activity instanceof MainActivity) {
      ((MainActivity) activity).selectNavItem(R.id.explore);
    }
  }

  /**
   * twitterSwitchPending starts true and is cleared by either button. The dismiss listener runs on
   * every dismissal, so if the dialog closes another way (back press, outside tap) while the flag
   * is still true, onTwitterDialogDismissed puts the switch back on. The AtomicBoolean serves as a
   * mutable holder that the lambdas can capture.
   */
  private void showTwitterLogOutDialog() {

    final AtomicBoolean twitterSwitchPending = new AtomicBoolean(true);

    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setOnDismissListener(dialog -> onTwitterDialogDismissed(twitterSwitchPending, dialog));
    View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_twitter_log_out, null);

    builder.setView(dialogView);
    final AlertDialog alertDialog = builder.create();
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    alertDialog.getWindow().setDimAmount(0.7f);
    final Button mCancelBtn = dialogView.findViewById(R.id.cancel_btn);
    mCancelBtn.setOnClickListener(v -> onTwitterCancel(twitterSwitchPending, alertDialog, v));
    final Button mLogOutBtn = dialogView.findViewById(R.id.log_out_btn);
    mLogOutBtn.setOnClickListener(v -> onTwitterLogOut(twitterSwitchPending, alertDialog, v));
    alertDialog.show();
  }

  private void onAccessRequestClicked(View v) {
    openAccessRequestPage();
  }

  /**
   * Only the option matching the saved mode is pre-checked; a click hands off to
   * onThemeOptionSelected with this option's mode.
   */
  private void bindThemeOption(int radioId, int modeValue, int currentMode, View dialogView, androidx.appcompat.app.AlertDialog alertDialog) {
    RadioButton radioButton = dialogView.findViewById(radioId);

    if (modeValue == currentMode) {
      radioButton.setChecked(true);
    }

    radioButton.setOnClickListener(v -> onThemeOptionSelected(radioButton, dialogView, modeValue, alertDialog, v));
  }

  private void setHomeScreenEnabledPref(boolean homeScreenEnabled) {
    ReaderApplication.getCoreComponent().getUserSettingsStore().setHomeScreenNewsEnabledByUser(homeScreenEnabled);
  }

  /**
   * There are three cases. With permission, the new state is applied directly. Without permission
   * when turning on, the switch is flipped back off and briefly disabled while the system overlay
   * screen launches. Turning off without permission applies false. Since this is the switch's own
   * checked-change listener, the setChecked(false) below re-enters this method with isChecked
   * false, which takes the last branch.
   */
  private void onOverlayToggled(Context context, CompoundButton buttonView, boolean isChecked) {
    if (hasOverlayPermission()) {
      setHomeScreenEnabled(isChecked);
    } else if (isChecked) {
      awaitingOverlayPermission = true;
      binding.switchAllowHomeScreenNews.setEnabled(false);
      binding.switchAllowHomeScreenNews.setChecked(false);
      String packageName = context.getPackageName();
      // The result of the overlay permission screen arrives in onActivityResult
      Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
      // Request code 1234 must match the check in onActivityResult.
      startActivityForResult(permissionIntent, 1234);
      binding.switchAllowHomeScreenNews.setEnabled(true);
    } else  {
      setHomeScreenEnabled(false);
    }
  }

  /**
   * Stores the chosen mode first, then applies it through ReaderApplication.applyNightMode.
   */
  private void saveThemeMode(int mode) {
    ReaderApplication.getCoreComponent().getUserSettingsStore().setSelectedTheme(mode);
    ReaderApplication.applyNightMode(mode, false);
  }

  /**
   * launch_mode_key carries 0 to 3 to the privacy destination, selected by the four text rows.
   * Navigation only happens while the current destination is settingActivity, so a second tap
   * after navigation has started is ignored. findNavController throws IllegalStateException when
   * the view has no NavController, and that case is logged.
   */
  private void navigateWithLaunchMode(View v, int launchMode) {
    Bundle param = new Bundle();
    param.putInt("launch_mode_key", launchMode);
    try {
      NavController navController = Navigation.findNavController(v);
      NavDestination currentDestination = navController.getCurrentDestination();
      if (currentDestination != null && (currentDestination.getId() == R.id.settingActivity)) {
        navController.navigate(R.id.action_settingActivity_to_privacyActivity, param);
      }
    } catch (IllegalStateException e) {
      timber.log.Timber.e("Error calling findNavController(): %s", e.getMessage());
    }
  }

  private void applyOptionChecked(CompoundButton buttonView, boolean isChecked) {
    presenter.onNotificationsAllowChanged(isChecked);
  }

  /**
   * The isBlocked guard drops repeated taps. The block is set here and cleared by refreshSettings,
   * which SettingsSessionListener calls when the consent flow is dismissed. Existing consent is
   * cleared before a new request is shown, and the click is then tracked.
   */
  private void startOnboardingFlow() {
    if (consentManager.isBlocked()) {
      return;
    }

    consentManager.setBlocked(true);
    consentManager.clearConsent();
    consentManager.requestConsent(getActivity());
    AnalyticsTracker analyticsTracker = new AnalyticsTracker(ReaderApplication
            .getCoreComponent().getContext(), new BackgroundExecutor());
    analyticsTracker.trackUserConsentSettingClick();
  }

  /**
   * Returning false leaves the long press unconsumed, so the platform may also deliver a click to
   * onVersionClicked when the finger lifts.
   */
  private boolean onDebugLongClick(View v) {
    resetUserIdAction();
    return false;
  }

  private void onVersionClicked(View v) {
    copyUserIdAction();
  }

  private void onFeedbackClicked(View view) {
    sendFeedbackEmail();
  }

  private void onLaunchMode1Clicked(View v) {
    navigateWithLaunchMode(v, 1);
  }

  private void onThemeClicked(View view) {
    showThemeDialog();
  }

  /**
   * The switch has already toggled when this runs. A user tap that leaves it unchecked (turned
   * off) asks for confirmation. Any other click, such as a tap that turned it on, forces it
   * unchecked and switches MainActivity to the twitter nav item.
   */
  private void onTwitterClicked(View v) {
    if (v.isPressed() && !binding.twitterLogoutSwitch.isChecked()) {
      showTwitterLogOutDialog();
    } else {
      binding.twitterLogoutSwitch.setChecked(false);
      FragmentActivity activity = getActivity();
      if (activity instanceof MainActivity) {
        ((MainActivity) activity).selectNavItem(R.id.twitter);
      }
    }
  }

  private void onOnboardingClicked(View v) {
    startOnboardingFlow();
  }

  /**
   * Saves and applies the mode, updates the theme row label, closes the dialog and records the
   * theme name in analytics.
   */
  private void applyTheme(int mode, androidx.appcompat.app.AlertDialog alertDialog) {
      saveThemeMode(mode);
      String themeName = getThemeName(mode);
      binding.tvChangeTheme.setText(themeName);
      alertDialog.dismiss();
      ((AnalyticsTracker) ReaderApplication.getCoreComponent().getAnalyticsTracker()).trackThemeChanged(themeName);
  }

  /**
   * Restores the switch and calls setStatsEnabled(false) only when the feature is on and neither
   * dialog button cleared the pending flag.
   */
  private void onTwitterDialogDismissed(AtomicBoolean twitterSwitchPending, DialogInterface dialog) {
    if (presenter.isFeatureEnabled() && twitterSwitchPending.get()) {
      binding.twitterLogoutSwitch.setChecked(true);
      presenter.setStatsEnabled(false);
    }
  }

  /**
   * Keeps the switch on and clears the flag, so the dismiss listener triggered by dismiss() does
   * nothing more.
   */
  private void onTwitterCancel(AtomicBoolean twitterSwitchPending, AlertDialog alertDialog, View view) {
    binding.twitterLogoutSwitch.setChecked(true);
    twitterSwitchPending.set(false);
    alertDialog.dismiss();
    presenter.setStatsEnabled(false);
  }

  /**
   * Leaves the switch off, calls enableAutoRefresh and setStatsEnabled(true), and clears the flag
   * before dismissing so the dismiss listener does not undo it.
   */
  private void onTwitterLogOut(AtomicBoolean twitterSwitchPending, AlertDialog alertDialog, View view) {
    presenter.enableAutoRefresh();
    twitterSwitchPending.set(false);
    alertDialog.dismiss();
    presenter.setStatsEnabled(true);
  }

  private void onLaunchMode0Clicked(View view) {
    navigateWithLaunchMode(view, 0);
  }

  private void onLaunchMode2Clicked(View view) {
    navigateWithLaunchMode(view, 2);
  }

  private void onLaunchMode3Clicked(View view) {
    navigateWithLaunchMode(view, 3);
  }

  /**
   * Mirrors presenter.isFeatureEnabled onto the switch.
   */
  private void syncTwitterToggle() {
    binding.twitterLogoutSwitch.setChecked(presenter.isFeatureEnabled());
  }

  private void onThemeOptionSelected(RadioButton radioButton, View dialogView, int modeValue, androidx.appcompat.app.AlertDialog alertDialog, View v) {
    radioButton.setChecked(true);
    // Let the radio button show its checked state before the dialog closes
    dialogView.postDelayed(() -> applyTheme(modeValue, alertDialog), 500);
  }

  /**
   * Holds the fragment weakly so the ConsentManager's reference to this listener does not keep a
   * destroyed fragment alive. If the fragment is gone, onDismiss does nothing.
   */
  private static class SettingsSessionListener implements ConsentManager.DismissListener {

    WeakReference<SettingsFragment> fragmentRef;

    SettingsSessionListener(SettingsFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onDismiss() {
      if (fragmentRef != null && fragmentRef.get() != null) {
        fragmentRef.get().refreshSettings();
      }
    }
  }

  /**
   * The presenter is told immediately. The switch and the stored preference only update once
   * HomeScreenNewsHelper delivers the manager. On error the failure is only logged, so the switch
   * keeps its current state and the preference is not written. onReady may run after
   * onDestroyView, hence the binding check, while the preference is still saved.
   */
  private void setHomeScreenEnabled(boolean homeScreenEnabled) {
    presenter.onHomeScreenNewsChanged(homeScreenEnabled);
    HomeScreenNewsHelper.runWhenInitialized(new HomeScreenNews.Callback2() {
      @Override
      public void onReady(HomeScreenNews newsManager) {
        newsManager.setHomeScreenEnabled(homeScreenEnabled);
        if (binding != null) {
          binding.switchAllowHomeScreenNews.setEnabled(true);
          binding.switchAllowHomeScreenNews.setChecked(homeScreenEnabled);
        }
        setHomeScreenEnabledPref(homeScreenEnabled);
      }

      @Override
      public void onError(Throwable error) {
        timber.log.Timber.e("onManagerRetrieveFailed: %s", error.getMessage());
      }
    });
  }

  private int getSavedTheme() {
    return ReaderApplication.getCoreComponent().getUserSettingsStore().getSelectedTheme();
  }

  /**
   * For example, mode 0 or any unknown value gives the system_default string.
   */
  private String getThemeName(int modeValue) {
    if (modeValue == AppCompatDelegate.MODE_NIGHT_NO) {
      return getString(R.string.light);
    } else if (modeValue == AppCompatDelegate.MODE_NIGHT_YES) {
      return getString(R.string.dark);
    } else {
      return getString(R.string.system_default);
    }
  }

  /**
   * The message shows the current state, the positive button offers the opposite ("Enable" when
   * disabled), and onDemoModeToggled sends the negated value. The dialog cannot be cancelled, and
   * the neutral OK button does nothing.
   */
  @Override
  public void setDeveloperModeVisible(boolean developerModeEnabled) {
    String message = getString(R.string.settings_popup_is_developer_mode_enabled) +
            (developerModeEnabled ? " enabled" : " disabled");
    FragmentActivity activity = getActivity();
    if (activity != null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DemoModeAlertDialogStyle);
      builder.setMessage(message)
              .setNeutralButton(R.string.ok, (dialog, id1) -> {
              })
              .setPositiveButton(!developerModeEnabled ? "Enable" : "Disable", (dialog, id) -> onDemoModeToggled(developerModeEnabled, dialog, id))
              .setCancelable(false);
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  private void onDemoModeToggled(boolean developerModeEnabled, DialogInterface d, int i) {
    presenter.setDeveloperModeEnabled(!developerModeEnabled);
  }

  /**
   * In lite mode a back icon is shown that leads to the explore tab; otherwise the icon is removed
   * from layout.
   */
  private void setupFeatureVisibility() {
    boolean isLiteMode = appConfig.isLiteMode();
    if (isLiteMode) {
      binding.ivBackIcon.setVisibility(View.VISIBLE);
      binding.ivBackIcon.setOnClickListener(v -> openExplore(v));
    } else {
      binding.ivBackIcon.setVisibility(View.GONE);
    }
  }

  /**
   * The data access row is shown together with the consent row, and its tap opens the access
   * request page.
   */
  private void showAccessRequest() {
    binding.cvAccessYourData.setVisibility(View.VISIBLE);
    binding.tvAccessYourData.setOnClickListener(v -> onAccessRequestClicked(v));
  }

  /**
   * Always clears the consent block, even when the view is gone. The consent row and the data
   * access row appear together when ads can be requested or consent exists, and both are hidden
   * otherwise.
   */
  public void refreshSettings() {
    consentManager.setBlocked(false);
    if(binding != null) {
      boolean userConsentAvailable = consentManager.canRequestAds() || consentManager.hasUserConsent();
      if(userConsentAvailable) {
        binding.userConsent.setVisibility(View.VISIBLE);
        binding.tvUserConsent.setOnClickListener(v -> onOnboardingClicked(v));
        showAccessRequest();
      } else {
        binding.userConsent.setVisibility(View.GONE);
        binding.cvAccessYourData.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Copies the same text that showSettingsDialog displays, labelled user_id; if no clipboard
   * service is returned, nothing is copied.
   */
  private void copyUserIdToClipboard(Context activity, DialogInterface dialog, int id) {
    ClipboardManager clipboard =
            (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("user_id", presenter.getInfoPopupMessage());
    if (clipboard != null) {
      clipboard.setPrimaryClip(clip);
    }
  }

  /**
   * Called from setPersonalizedAdsChecked after its initial setChecked, so that first programmatic
   * update does not reach onOverlayToggled. The scroll offset is stored on MainActivity so
   * fetchData can restore it when the screen is rebuilt.
   */
  private void setupScrollListener() {
    Context context = ReaderApplication.getCoreComponent().getContext();
    binding.switchAllowHomeScreenNews.setOnCheckedChangeListener((buttonView, isChecked) ->
      onOverlayToggled(context, buttonView, isChecked)
    );

    binding.screenScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
          ((MainActivity) activity).setCurrentPosition(scrollY);
        }
      }
    });
  }

  /**
   * Passes the recipients, a subject prefix and the current timestamp to the presenter.
   */
  void sendFeedbackEmail() {
    presenter.onSendFeedback(feedbackEmails, "Feedback regarding Daily Reader - Case #", DateTimeUtils.currentTimestamp());
  }

  /**
   * Installed from setNotificationsChecked after its setChecked, so the value pushed by the
   * presenter is not echoed back to onNotificationsAllowChanged.
   */
  private void setupCheckedListener() {
    binding.switchAllowNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> {
      applyOptionChecked(buttonView, isChecked);
    });
  }

  /**
   * A short tap on the version row triggers presenter.onTitleClick, and a long press triggers
   * presenter.onTitleLongClick. The theme row label comes from the saved mode.
   */
  private void setupViews() {
    binding.tvVersion.setOnLongClickListener(v -> onDebugLongClick(v));
    binding.tvVersion.setOnClickListener(v -> onVersionClicked(v));
    binding.tvSendFeedback.setOnClickListener(v -> onFeedbackClicked(v));
    binding.tvTermsOfUse.setOnClickListener(v -> onLaunchMode1Clicked(v));

    binding.tvVersionNumber.setText("2.11.2");

    int currentMode = getSavedTheme();

    binding.tvChangeTheme.setText(getThemeName((currentMode)));
    binding.cvChangeTheme.setOnClickListener(v -> onThemeClicked(v));
    setupFeatureVisibility();
  }

  /**
   * When custom tabs are supported, the tab is pinned to one browser package; otherwise a plain
   * ACTION_VIEW intent opens the same page.
   */
  private void openAccessRequestPage() {
    if (OnClickHelper.areChromeCustomTabsSupported(getContext())) {
      CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
      customTabsIntent.intent.setPackage("com.android.chrome");
      customTabsIntent.launchUrl(getContext(), Uri.parse("https://accessrequest.cyratra.com/access"));
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accessrequest.cyratra.com/access"));
      getContext().startActivity(intent);
    }
  }

  @Override
  protected void releaseResources() {

  }

  /**
   * The returned root is bottomContainer from the inflated binding, not the binding's top view.
   */
  @Override
  protected View createRootView() {
    binding = SettingsFragmentBinding.inflate(LayoutInflater.from(getContext()));
    return binding.bottomContainer;
  }

  /**
   * Builds an AppComponent from the data component and a LayoutModule wrapping this fragment, then
   * injects consentManager, presenter and appConfig.
   */
  @Override
  public void bindViews() {
    AppComponent.Builder builder = AppComponent.newBuilder();
    builder.appDependencies(ReaderApplication.getDataComponent());
    builder.layoutModule(new LayoutModule(this));
    builder.build().inject(this);
  }

  /**
   * Listeners and refreshSettings come before the presenter's load calls, whose SettingsView
   * callbacks fill in the switches and the section list. The notifications switch is enabled only
   * when a feed component exists. The dismiss listener is registered before refreshSettings, so a
   * consent flow started later reports back here.
   */
  @Override
  protected void fetchData() {
    FragmentActivity activity = getActivity();
    if (!appConfig.isBottomBarHidden() && activity instanceof MainActivity) {
      setBottomBarVisible(true);
    }
    consentManager.setDismissListener(new SettingsSessionListener(this));

    setupViews();
    binding.switchAllowNotifications.setChecked(DefaultNotificationToggle.isNotificationsEnabled());
    FeedComponent feedComponent = ReaderApplication.getTaboolaComponent();
    binding.switchAllowNotifications.setEnabled(feedComponent != null);
    binding.twitterLogoutSwitch.setEnabled(true);
    binding.switchAllowHomeScreenNews.setEnabled(true);

    binding.developerOptions.setOnClickListener(v -> Navigation.findNavController(v).navigate(R.id.action_settingActivity_to_developersOptionsActivity));
    binding.tvPrivacyPolicy.setOnClickListener(v -> onLaunchMode0Clicked(v));
    binding.tvAbout.setOnClickListener(v -> onLaunchMode2Clicked(v));
    binding.tvContactInformation.setOnClickListener(v -> onLaunchMode3Clicked(v));

    refreshSettings();

    if (activity instanceof MainActivity) {
      int currentPosition = ((MainActivity) activity).getCurrentPosition();
      // Restores the offset recorded by the scroll listener from setupScrollListener.
      binding.screenScroll.setScrollY(currentPosition);
    }

    presenter.loadUserSettings();

    presenter.loadSections();
    selectTab(MainTab.SETTINGS);
    presenter.onOpenSettings();
  }

  /**
   * Handles the overlay request launched by onOverlayToggled. If permission is now granted, the
   * stored awaitingOverlayPermission value is applied. If it is denied or the activity is gone,
   * the switch stays off.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1234) {
      FragmentActivity activity = getActivity();
      if (activity != null) {
        if (Settings.canDrawOverlays(activity)) {
          setHomeScreenEnabled(awaitingOverlayPermission);
          return;
        }
      }
      binding.switchAllowHomeScreenNews.setChecked(false);
    }
  }

  /**
   * presenter.refresh runs here and also in onDestroyView, so a full teardown calls it twice;
   * onCloseSettings runs only from onDestroyView.
   */
  @Override
  public void onDestroy() {
    if (presenter != null) {
      presenter.refresh();
    }
    super.onDestroy();
  }

  /**
   * The adapter is detached from the RecyclerView before the references are dropped. Any code that
   * runs after this sees a null binding.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (presenter != null) {
      presenter.refresh();
      presenter.onCloseSettings();
    }

    binding.rvItemsOrder.setAdapter(null);
    itemTouchHelper = null;
    touchCallback = null;
    adapter = null;
    binding = null;
  }

  @Override
  public void setNotificationsChecked(boolean allow) {
    // The value is set before setupCheckedListener attaches the listener, so it does not trigger
    // presenter.onNotificationsAllowChanged.
    binding.switchAllowNotifications.setChecked(allow);
    setupCheckedListener();
  }

  /**
   * Without overlay permission the switch is forced off whatever allow says. For example, allow
   * true on API 29 with no permission leaves it unchecked.
   */
  @Override
  public void setPersonalizedAdsChecked(boolean allow) {
    binding.switchAllowHomeScreenNews.setEnabled(true);
    if (hasOverlayPermission()) {
      binding.switchAllowHomeScreenNews.setChecked(allow);
    } else {
      binding.switchAllowHomeScreenNews.setChecked(false);
    }
    setupScrollListener();
  }

  /**
   * The adapter's current order is saved first, then MainActivity drops its bottom fragment and
   * resets the news_feed position to 0. Exceptions there are logged so the presenter still gets
   * onSectionPositionChanged.
   */
  @Override
  public void onDragFinished(String itemId1, String itemId2, int fromPosition, int toPosition) {
    presenter.setSectionsOrder(adapter.getItems());

    try {
      FragmentActivity activity = getActivity();
      if (activity instanceof MainActivity) {
        // The order of categories has just changed
        ((MainActivity) activity).setBottomFragment(null);
        ((MainActivity) activity).putCategoryPosition("news_feed", 0);
      }
    } catch (Exception e) {
      timber.log.Timber.e("onDragFinished: %s", e.getMessage());
    }
    presenter.onSectionPositionChanged(itemId1, itemId2, fromPosition, toPosition);
  }

  /**
   * An empty list or lite mode hides the list and its title and leaves adapter unbuilt. Otherwise
   * a new adapter and drag helper are created and attached to a vertical, non-nested-scrolling
   * list.
   */
  @Override
  public void showSections(List<FeedCardConfig> visibleSections) {
    boolean isEmpty = visibleSections.isEmpty();
    boolean isLiteMode = appConfig.isLiteMode();
    if (isEmpty || isLiteMode) {
      binding.rvItemsOrder.setVisibility(View.GONE);
      binding.notificationsTitle.setVisibility(View.GONE);
    } else {
      adapter = new SectionsAdapter(this);
      adapter.setItems(visibleSections);
      touchCallback = new SectionsTouchCallback(adapter);
      itemTouchHelper = new ItemTouchHelper(touchCallback);
      itemTouchHelper.attachToRecyclerView(binding.rvItemsOrder);

      binding.rvItemsOrder.setVisibility(View.VISIBLE);
      binding.rvItemsOrder.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
      binding.rvItemsOrder.setAdapter(adapter);
      binding.rvItemsOrder.setNestedScrollingEnabled(false);
    }
  }

  /**
   * Shows the presenter's info message in a dialog that cannot be cancelled; the neutral button
   * copies that message to the clipboard.
   */
  @Override
  public void showSettingsDialog() {
    Context activity = getActivity();
    if (activity == null) return;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DemoModeAlertDialogStyle);
    builder.setMessage(presenter.getInfoPopupMessage())
            .setPositiveButton(getString(R.string.ok), (dialog, id) -> {
            })
            .setNeutralButton(getString(R.string.settings_copy_to_clipboard_btn_text),
                    (dialog, id) -> copyUserIdToClipboard(activity, dialog, id))
            .setCancelable(false);
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * The adapter is updated first so that getItems already reflects the new state when the order is
   * saved. Any MainActivity failure is logged without stopping the presenter calls.
   */
  @Override
  public void onItemStateChanged(String itemId1, String itemId2, int position, boolean isEnabled) {
    adapter.setItemState(position, isEnabled);

    try {
      FragmentActivity activity = getActivity();
      if (activity instanceof MainActivity) {
        // The list of categories has just changed
        ((MainActivity) activity).setBottomFragment(null);
        ((MainActivity) activity).putCategoryPosition("news_feed", 0);
      }
    } catch (Exception e) {
      timber.log.Timber.e("onItemStateChanged: %s", e.getMessage());
    }
    presenter.setSectionsOrder(adapter.getItems());
    presenter.setSectionState(itemId1, itemId2, isEnabled);
  }

  /**
   * A disabled feature or lite mode hides the switch and its title. Otherwise the sync is posted
   * to run after the current UI work, and the click handler is attached.
   */
  @Override
  public void setTwitterEnabled(boolean enabled) {
    boolean isLiteMode = appConfig.isLiteMode();
    if (!enabled || isLiteMode) {
      binding.twitterLogoutSwitch.setVisibility(View.GONE);
      binding.twitterLogoutTitle.setVisibility(View.GONE);
    } else {
      binding.twitterLogoutSwitch.post(this::syncTwitterToggle);
      bindTwitterToggle();
    }
  }

  @Override
  public void setDeveloperModeChecked(boolean developerModeEnabled) {
    // Developer mode shows the developer options row and the homeScreenNewsTitle header together;
    // otherwise both are removed from layout.
    if (developerModeEnabled) {
      binding.developerOptions.setVisibility(View.VISIBLE);
      binding.homeScreenNewsTitle.setVisibility(View.VISIBLE);
    } else {
      binding.developerOptions.setVisibility(View.GONE);
      binding.homeScreenNewsTitle.setVisibility(View.GONE);
    }
  }

  /**
   * The home-screen switch and generalTitle are shown or hidden together.
   */
  @Override
  public void setHomeScreenNewsReady(boolean ready) {
    //noinspection WrongConstant
    binding.switchAllowHomeScreenNews.setVisibility(ready ? View.VISIBLE : View.GONE);
    binding.generalTitle.setVisibility(!ready ? View.GONE : View.VISIBLE);
  }

  /**
   * The intent is started only when some activity can handle it, which avoids
   * ActivityNotFoundException when no mail app is installed.
   */
  @Override
  public void startEmailIntent(Intent intent) {
    Context context = ReaderApplication.getCoreComponent().getContext();
    if (intent.resolveActivity(context.getPackageManager()) != null) {
      startActivity(intent);
    }
  }

  void resetUserIdAction() {
    presenter.onTitleLongClick();
  }

  void copyUserIdAction() {
    presenter.onTitleClick();
  }
}
