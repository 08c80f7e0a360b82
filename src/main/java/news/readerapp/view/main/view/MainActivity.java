/*
 * Builds and runs the main screen: a bottom navigation bar whose tabs come from configured items,
 * each tab backed by its own navigation graph wired through NavigationSetupKt. onCreate sends the
 * user to the splash screen when the data component is missing; otherwise it inflates the binding,
 * injects dependencies, loads the ViewModel and app config, reads deeplink extras on a first
 * creation and then starts the presenter. showTabs, the MainView callback, picks the starting tab,
 * builds the menu and the graph list in the same order, and installs lifecycle callbacks that
 * switch the immersive layout on and off after a short delay. List items, adapters and
 * per-category scroll positions are forwarded to MainViewModel so they survive recreation. Static
 * entry points build the intents for notification clicks and deeplinks.
 */
package news.readerapp.view.main.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.newsplace.app.R;
import com.cyratra.android.plus.core.ConfigEditor;
import com.cyratra.android.plus.core.ConfigResponseCallback;
import com.cyratra.android.plus.core.FeatureCallback;
import com.cyratra.android.plus.core.FeatureCallbackWithExtras;
import com.cyratra.android.plus.core.ManagerAsyncHelper;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.android.plus.notifications.reEngaged.listener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import news.readerapp.NavigationSetupKt;
import news.readerapp.ReaderApplication;
import news.readerapp.taboola.TaboolaManager;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.base.BaseActivity;
import news.readerapp.di.AppComponent;
import news.readerapp.di.LayoutModule;
import news.readerapp.mvp.base.MainPresenter;
import news.readerapp.mvp.base.MainView;
import news.readerapp.mvp.base.ViewLifecycle;
import news.readerapp.mvp.update.inappupdate.InAppUpdateManager;
import news.readerapp.binding.ActivityMainBinding;
import news.readerapp.consent.ConsentManager;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.BottomNavigationItem;
import news.readerapp.data.config.model.CategoryItem;
import news.readerapp.fonts.DateTimeUtils;
import news.readerapp.util.MainThreadHolder;
import news.readerapp.view.main.view.category.model.Article;
import news.readerapp.view.main.view.category.view.ArticleClickListener;
import news.readerapp.view.main.view.category.view.ArticleShareSheet;
import news.readerapp.view.main.view.category.view.CategoryAdapter;
import news.readerapp.view.main.view.category.view.stories.StoriesFragment;
import news.readerapp.view.splash.view.SplashActivity;
import news.readerapp.view.twitter.view.TwitterFragment;

public class MainActivity extends BaseActivity implements MainView, ArticleClickListener {

    /**
     * These static fields belong to the class rather than an instance, so every MainActivity in
     * the process shares them and they outlive activity recreation.
     */
    public static HashMap<Integer, Object> sharedState = new HashMap<>();
    public static boolean sharedFlagTrue = true;
    /**
     * Set to false when the lifecycle callbacks passed to setupWithNavController report a start,
     * and set to true when they report a stop.
     */
    public static boolean sharedFlagFalse = false;
    public static SparseIntArray sharedPositions = new SparseIntArray();
    /**
     * Static, so once a resume has refreshed the presenter, no later resume of any new instance
     * refreshes it again while the process lives.
     */
    private static boolean firstResume = true;
    /**
     * Created on the thread that builds the activity, which is the main thread, so
     * immersiveRunnable runs on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * These fields are package-private so that the static setters in MainActivityFieldSetters can
     * assign them.
     */
    MainPresenter presenter;
    AnalyticsCallbacks analytics;
    AppPreferences preferences;
    ConsentManager consentManager;
    boolean isSmallScreen;
    private ActivityMainBinding binding;
    private MainViewModel viewModel;
    /**
     * Assigned only in showTabs; the back and up handlers read the current controller from it.
     */
    private LiveData<NavController> navControllerLiveData;
    private AppConfig appConfig;
    /**
     * Set to the main category id in showTabs and passed both to the share sheet and to article
     * deeplink clicks.
     */
    private String sourceUrl;
    /**
     * Read from the "deeplink_destination" extra; when it is non-empty, showTabs uses it in place
     * of the configured start screen.
     */
    private String deeplinkDestination;
    private boolean needsRefresh = false;
    /**
     * Replaced on each reloadContent call; onResume checks whether its dialog is showing before
     * the first presenter refresh.
     */
    private InAppUpdateManager tracker;
    /**
     * currentTab and previousTab only move through setCurrentTab (and showTabs for currentTab);
     * updateBottomNavColors compares the pair.
     */
    private MainTab currentTab = MainTab.FEED;
    private MainTab previousTab = MainTab.FEED;
    /**
     * Stays null until setImmersiveMode(true) runs createImmersiveRunnable; postImmersiveDelayed
     * posts this runnable.
     */
    private Runnable immersiveRunnable;
    /**
     * The observer is registered with this activity as lifecycle owner, so LiveData detaches it
     * when the activity is destroyed.
     */
    private MutableLiveData<listener> interactionLiveData;
    private Observer<listener> interactionObserver;

    /**
     * The notification-click action makes handleArticleDeeplink pass the extras to the scheduled
     * notification manager. The caller's bundle is modified in place, with
     * key_is_from_first_screen set to false, before it is copied into the intent.
     */
    public static void startFromNotification(Context context, Bundle bundle) {
        Intent intent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        intent.setClass(context, MainActivity.class);
        bundle.putBoolean("key_is_from_first_screen", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity on top of its task gets onNewIntent
     * instead of being recreated, and any activities above it are cleared. NEW_TASK lets a
     * non-activity context start it.
     */
    public static void startFromNotificationWithFirstScreen(Context context, Bundle bundle, boolean isFromFirstScreen) {
        Intent intent = new Intent("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
        intent.setClass(context, MainActivity.class);
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        flag |= Intent.FLAG_ACTIVITY_SINGLE_TOP;
        flag |= Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flag);
        bundle.putBoolean("key_is_from_first_screen", isFromFirstScreen);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK wipes the existing task, so a fresh instance runs onCreate with no
     * saved state and handleIntentDeeplink reads these extras. Empty or null strings are left out.
     * When articleOpened is true, the article and the destination are both skipped.
     */
    public static void startWithDeeplink(Context context, @Nullable String deeplinkDestination, boolean isFromFirstScreen, @Nullable String articleUrl, boolean articleOpened) {
        Intent intent = new Intent(context, MainActivity.class);
        int flag = Intent.FLAG_ACTIVITY_NEW_TASK;
        flag |= Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(flag);
        if (!TextUtils.isEmpty(deeplinkDestination)) {
            intent.putExtra("deeplink_destination", deeplinkDestination);
        }
        if (!TextUtils.isEmpty(articleUrl)) {
            intent.putExtra("deeplink_article_url", articleUrl);
        }
        intent.putExtra("deeplink_article_already_opened", articleOpened);
        intent.putExtra("key_is_from_first_screen", isFromFirstScreen);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, android.R.anim.fade_in,
                android.R.anim.fade_out);
        context.startActivity(intent, optionsCompat.toBundle());
    }

    @Override
    public void reloadContent() {
        // A new update manager replaces the previous one on every call; onResume looks at this
        // one's dialog state.
        tracker = new InAppUpdateManager(analytics);
        tracker.startUpdateFlow(this);
    }

    public void selectNavItem(int selectedItemId) {
        binding.bottomView.setSelectedItemId(selectedItemId);
    }

    /**
     * The error dialog's only button. It re-runs the presenter's create step instead of recreating
     * the activity.
     */
    private void onRetryClicked(DialogInterface dialog, int which) {
        presenter.onCreate();
    }

    private void readDeeplinkDestination(Intent intent) {
        // The field is overwritten only when the key is present, so an intent without it keeps any
        // earlier destination.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("deeplink_destination")) {
            deeplinkDestination = (String) intent.getExtras().get("deeplink_destination");
        }
    }

    private void refreshPresenter() {
        // The presenter is injected, so it may still be null if injection has not run.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Builds an AppComponent from the application's data component and a LayoutModule bound to
     * this activity, then injects into this instance. onCreate calls it only after checking that
     * the data component is non-null.
     */
    protected void initDependencies() {
        AppComponent.Builder builder = AppComponent.newBuilder();
        builder.appDependencies(ReaderApplication.getDataComponent());
        builder.layoutModule(new LayoutModule(this));
        builder.build().inject(this);
    }

    public void removeItem(int position) {
        // State calls like this one go to the ViewModel, so the list and positions survive
        // configuration changes.
        viewModel.removeItem(position);
    }

    public List<Object> getItems() {
        return viewModel.getItems();
    }

    @Override
    public void applyStatusBarTheme(boolean applyLight) {
        super.applyStatusBarTheme(applyLight);

        // binding is null before onCreate inflates it and after onDestroy clears it, so the view
        // work is skipped after super has run.
        if (binding == null) return;

        binding.decorationView.setBackgroundColor(getColor(R.color.card_view_background));
        binding.darkModeNavigationBarDivider.setBackgroundColor(getColor(R.color.app_bar_divider));

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_container);
        if (navHostFragment != null) {
            FragmentManager childFragmentManager = navHostFragment.getChildFragmentManager();
            // Detaching and then re-attaching the nav host's first child fragment rebuilds its
            // view, so it is drawn with the newly applied theme colors. These are two separate
            // commits, done in that order.
            if (!childFragmentManager.getFragments().isEmpty()) {
                Fragment fragment = childFragmentManager.getFragments().get(0);
                childFragmentManager.beginTransaction().detach(fragment).commit();
                childFragmentManager.beginTransaction().attach(fragment).commit();
            }
        }

        // false selects the theme used outside the stories tab.
        NavigationSetupKt.applyNavigationTheme(binding.bottomView, false);

    }

    public void setToolbarExpanded(boolean expanded) {
        binding.appBar.setExpanded(expanded);
    }

    public void resetToCategoryIfSelected() {
        // The stories tab id depends on the flat-stories flag. If that tab is selected, the
        // selection moves to the feed tab.
        if (binding.bottomView.getSelectedItemId() == (isTopStoriesNavEnabled() ? R.id.flat_story : R.id.explore)) {
            selectNavItem(R.id.category);
        }
    }

    public void selectTab(int tabId) {
        // Colors are updated before the selection changes, and the bar is then shown, subject to
        // the stories-mode rules in updateNavVisibility.
        boolean isTopStoriesTab = tabId == (isTopStoriesNavEnabled() ? R.id.flat_story : R.id.explore);
        this.updateBottomNavColors(isTopStoriesTab);
        binding.bottomView.setSelectedItemId(tabId);
        updateNavVisibility(true);
    }

    public void updateNavVisibility(boolean visible) {
        // In flat or infinite stories mode, the bar and the decoration strip stay GONE even when
        // visible is true.
        binding.bottomView.setVisibility(visible && !appConfig.isFlatStories() && !appConfig.isInfiniteStories() ? View.VISIBLE : View.GONE);
        binding.decorationView.setVisibility(visible && !appConfig.isInfiniteStories() && !appConfig.isFlatStories() ? View.VISIBLE : View.GONE);
    }

    public void setRefreshFlag(boolean refreshFlag) {
        viewModel.setRefreshFlag(refreshFlag);
    }

    public void showErrorDialog() {
        // The dialog cannot be cancelled, so only the retry button closes it. Any exception from
        // building or showing it is logged instead of propagating.
        try {
            AlertDialog.Builder errorBuilder = new AlertDialog.Builder(this, R.style.DemoModeAlertDialogStyle);
            errorBuilder.setCancelable(false)
                    .setTitle(getString(R.string.error_something_went_wrong))
                    .setPositiveButton(getString(R.string.try_again), (dialog, which) -> onRetryClicked(dialog, which));
            AlertDialog errorDialog = errorBuilder.create();
            errorDialog.show();
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }

    }

    public void putCategoryPosition(String categoryId, int position) {
        viewModel.putCategoryPosition(categoryId, position);
    }

    public void setTopFragment(CategoryAdapter topFragment) {
        viewModel.setTopFragment(topFragment);
    }

    public void setBottomFragment(CategoryAdapter bottomFragment) {
        viewModel.setBottomFragment(bottomFragment);
    }

    public void setItems(List<Object> items) {
        viewModel.setItems(items);
    }

    public void setTwitterFragment(TwitterFragment twitterFragment) {
        viewModel.setTwitterFragment(twitterFragment);
    }

    /**
     * The && clauses bind tighter than ||, so the condition has two alternatives: the move into
     * TOP_STORIES from FEED, SETTINGS or TWITTER, or the move out of it. For example, previous
     * FEED and current TOP_STORIES recolors, while previous FEED and current SETTINGS returns
     * early. The isTopStoriesTab argument only chooses which theme to apply.
     */
    public void updateBottomNavColors(boolean isTopStoriesTab) {
        // Recolor only when switching between the top stories tab and another tab
        boolean shouldAnimateToWhite = currentTab == MainTab.TOP_STORIES &&
                (previousTab == MainTab.FEED || previousTab == MainTab.SETTINGS || previousTab == MainTab.TWITTER) ||
                (currentTab == MainTab.FEED || currentTab == MainTab.SETTINGS || currentTab == MainTab.TWITTER) &&
                        previousTab == MainTab.TOP_STORIES;

        if (!shouldAnimateToWhite) {
            timber.log.Timber.i("Cannot update bottom navigation, view == null");
            return;
        }

        // This can be reached from delayed callbacks after onDestroy has cleared binding.
        if (this.binding == null) return;
        NavigationSetupKt.applyNavigationTheme(binding.bottomView, isTopStoriesTab);
        binding.decorationView.setBackgroundColor(ContextCompat.getColor(this,
                isTopStoriesTab ? R.color.story_progress_color : R.color.card_view_background));
    }

    public void setCurrentPosition(int position) {
        viewModel.setCurrentPosition(position);
    }

    /**
     * The old current tab becomes previousTab. Calling this twice with the same tab makes both
     * equal, so the next updateBottomNavColors returns early.
     */
    public void setCurrentTab(MainTab currentTab) {
        this.previousTab = this.currentTab;
        this.currentTab = currentTab;
    }

    @Override
    public void onArticleClick(Article articleModel, int categoryId, int articlePosition) {
        // The sheet is shown under the tag "bottomSheet", which onPause uses to find and dismiss
        // it.
        ArticleShareSheet bottomSheet = ArticleShareSheet.newInstance(articleModel, sourceUrl,
                categoryId, articlePosition);
        bottomSheet.show(getSupportFragmentManager(), "bottomSheet");
    }

    public int getCategoryPosition(String categoryId) {
        // An unknown category id gives 0.
        return viewModel.getCategoryPosition(categoryId);
    }

    public CategoryAdapter getTopFragment() {
        return viewModel.getTopFragment();
    }

    public CategoryAdapter getBottomFragment() {
        return viewModel.getBottomFragment();
    }

    public int getCurrentPosition() {
        return viewModel.getCurrentPosition();
    }

    @Override
    public ConstraintLayout getRootView() {
        return binding.mainRoot;
    }

    /**
     * categoryId must be non-null, because a switch on a null enum throws NullPointerException.
     * FEED_CATEGORY_ID and any unlisted constant fall through to R.id.category.
     */
    public int getMenuIdForCategory(BottomNavigationItem.BottomNavigationItemId categoryId) {
        switch (categoryId) {
            case TOP_STORIES_CATEGORY_ID:
                return isTopStoriesNavEnabled() ? R.id.flat_story : R.id.explore;
            case SETTINGS_CATEGORY_ID:
                return R.id.settings;
            case DISCOVER_CATEGORY_ID:
                return R.id.discover;
            case TWITTER_CATEGORY_ID:
                return R.id.twitter;
        }
        return R.id.category;
    }

    public boolean getRefreshFlag() {
        return viewModel.getRefreshFlag();
    }

    public TwitterFragment getTwitterFragment() {
        return viewModel.getTwitterFragment();
    }

    public void postImmersiveDelayed() {
        // The runnable reapplies immersive mode after 500 ms. It is posted when the system clears
        // the fullscreen flag, and it exists only after setImmersiveMode(true) has run.
        handler.postDelayed(immersiveRunnable, 500L);
    }

    @Override
    public void onBackPressed() {
        // Without a controller or a current destination, finishAffinity closes every activity of
        // this affinity in the task.
        NavController navController = navControllerLiveData.getValue();
        if (navController == null) {
            timber.log.Timber.e("Navigation controller is null");
            finishAffinity();
            return;
        }
        NavDestination currentFragment = navController.getCurrentDestination();
        if (currentFragment == null) {
            timber.log.Timber.e("Cannot define current destination on navigation graph");
            finishAffinity();
            return;
        }

        int currentFragmentId = currentFragment.getId();
        int startDestinationId = navController.getGraph().getStartDestination();
        // Off the graph's start destination, back navigates up within the tab's graph. At the
        // start in stories mode, leaving the settings screen returns to the stories tab instead of
        // exiting.
        if (startDestinationId != currentFragmentId) {
            navController.navigateUp();
            return;
        } else if ((appConfig.isFlatStories() || appConfig.isInfiniteStories()) && currentFragmentId == R.id.settingActivity) {
            selectNavItem(appConfig.isFlatStories() ? R.id.flat_story : R.id.explore);
            return;
        }
        // Page indexes are cleared only on the exit paths, not on navigateUp or on the tab switch
        // above.
        StoriesFragment.pageIndexes.clear();
        // On Android 10 exactly, when this is the task root and the fragment back stack is empty,
        // the activity finishes after its transition; everywhere else it calls finishAffinity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && isTaskRoot() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finishAfterTransition();
        } else {
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace is stopped on both paths: the early splash redirect and the normal end.
        Trace mainActivityOnCreateTrace = FirebasePerformance.startTrace("mainActivity_onCreate_trace");
        super.onCreate(savedInstanceState);
        MainThreadHolder.getInstance().register(this);

        // Analytics setup runs before the data-component check, so it also happens when the
        // activity immediately redirects to the splash screen.
        AmplitudeClient instance = Amplitude.getInstance();
        instance.initialize(getApplicationContext(), "YOUR_AMPLITUDE_API_KEY");
        instance.enableForegroundTracking(this.getApplication());
        Amplitude.getInstance().uploadEvents();

        if (ReaderApplication.getDataComponent() == null) {
            SplashActivity.launchSplash(this);
            finish();
            mainActivityOnCreateTrace.stop();
            return;
        }

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initDependencies();
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        appConfig = ReaderApplication.getDataComponent().getConfigProvider().getAppConfig();
        binding.topAppbar.setBackgroundColor(Color.WHITE);

        // Deeplinks are read only on a first creation. After recreation, savedInstanceState is
        // non-null and the intent is not handled a second time.
        if (savedInstanceState == null) {
            handleIntentDeeplink(getIntent());
        }
        // The presenter starts after binding, viewModel and appConfig exist, because view methods
        // such as showTabs and updateNavVisibility dereference them.
        presenter.onCreate();
        observeAppInteraction();
        mainActivityOnCreateTrace.stop();
    }

    private void observeAppInteraction() {
        // On each value the event bus posts, including the current one when the observer becomes
        // active, the manager's last-interaction timestamp is updated, provided it exists and is
        // initialized.
        interactionLiveData = ReaderApplication.getCoreComponent().getEventBus().getTaboolaResultLiveData();
        interactionObserver = new Observer<listener>() {
            @Override
            public void onChanged(listener sdkManager) {
                if (sdkManager != null && sdkManager.isInitialized()) {
                    sdkManager.updateLastAppInteraction();
                } else {
                    timber.log.Timber.e("Cannot update last app interaction timestamp, manager is null or not initialized");
                }
            }
        };
        interactionLiveData.observe(this, interactionObserver);
    }

    private void handleIntentDeeplink(Intent intent) {
        // If the extra is true, the article was already opened, so both the article and the tab
        // destination are skipped. If it is false or absent, both are handled. The deep link
        // handler is marked handled in every case.
        if (intent.getExtras().containsKey("deeplink_article_already_opened")) {
            if (!intent.getBooleanExtra("deeplink_article_already_opened", false)) {
                handleArticleDeeplink(intent);
                readDeeplinkDestination(intent);
            }
        } else {
            handleArticleDeeplink(intent);
            readDeeplinkDestination(intent);
        }
        ReaderApplication.getCoreComponent().getDeepLinkHandler().setHandled(true);
    }

    private void handleArticleDeeplink(Intent intent) {
        if (intent == null) return;
        // A scheduled notification's click: the SDK plus's manager opens the clicked item.
        ConfigEditor scheduledNotifications = TaboolaSdkPlus.getScheduledNotificationManager();
        // The action string decides routing: notification clicks go to the scheduled notification
        // manager when it exists, widget taps go to the widget manager, and both paths may run
        // alongside the URL check below.
        if ("com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT".equals(intent.getAction()) && scheduledNotifications != null) {
            ((FeatureCallbackWithExtras) scheduledNotifications).onBundle(intent.getExtras(), this);
        }
        // A home screen widget row's tap: the SDK plus's widget manager opens the clicked item.
        if ("com.cyratra.android.plus.home.screen.widget.ITEM_CLICK_ACTION".equals(intent.getAction())) {
            // The widget manager arrives asynchronously, so onBundle may run later with this
            // activity; failures are only logged.
            ManagerAsyncHelper.getWidgetManagerAsync(new ConfigResponseCallback() {
                @Override
                public void onSuccess(FeatureCallback widgetManager) {
                    widgetManager.onBundle(intent.getExtras(), MainActivity.this);
                }

                @Override
                public void onError(Throwable error) {
                    timber.log.Timber.e(error);
                }
            });
        }
        // The URL comes from startWithDeeplink's extra. It is passed with sourceUrl, which is set
        // only once showTabs has run.
        String deeplinkUrl = intent.getStringExtra("deeplink_article_url");
        if (!TextUtils.isEmpty(deeplinkUrl)) {
            TaboolaManager.handleSimpleClick(analytics, deeplinkUrl, sourceUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs inside try so that clearing binding and calling super still happen if a
        // step throws.
        try {
            if (presenter != null) {
                presenter.refresh();
            }
            if (preferences != null) {
                preferences.setLastActiveCategoryId("");
            }
            MainThreadHolder.getInstance().unregister(this);
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
        // After this, the delayed layout and color callbacks find binding null and do nothing.
        binding = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The SDK plus's notification click and widget row tap reach a running instance here (single top).
        super.onNewIntent(intent);
        // Only the article routing runs here. The tab destination is not re-read, and getIntent
        // still returns the original intent because setIntent is not called.
        handleArticleDeeplink(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any share sheet opened by onArticleClick is closed whenever the activity pauses.
        Fragment bottomSheetFragment = getSupportFragmentManager().findFragmentByTag("bottomSheet");
        if (bottomSheetFragment instanceof ArticleShareSheet) {
            ((ArticleShareSheet) bottomSheetFragment).dismiss();
        }
    }

    @Override
    protected void onResume() {
        Trace mainActivityOnResumeTrace = FirebasePerformance.startTrace("mainActivity_onResume_trace");
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
        }
        // The first refresh waits while the in-app update dialog is showing, and is retried on a
        // later resume.
        if (firstResume) {
            if (tracker == null || !tracker.isDialogShowing()) {
                refreshPresenter();
                firstResume = false;
            }
        }
        // The date header is reformatted on each resume for the currently selected country.
        binding.tvCurrentDate.setText(DateTimeUtils.formatDayHeader(this.preferences.getSelectedCountry()));
        mainActivityOnResumeTrace.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timestamp key is built from the last active category id. For example, with an expiry
        // of 600000 ms and a stored timestamp 700000 ms old, the difference exceeds the expiry and
        // needsRefresh becomes true.
        String categoryId = "main_category_tab_" + preferences.getLastActiveCategoryId();
        if (System.currentTimeMillis() - preferences.getTimestamp(categoryId)
                > ReaderApplication.getDataComponent().getConfigProvider().getPlacementConfig().getCacheExpirationTimeMs()) {
            needsRefresh = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both ads flags are reset to false and the stop time is stored as the last active
        // timestamp.
        if (preferences != null) {
            preferences.setAdsManagerInitialized(false);
            preferences.setAdsInitializationTriggered(false);
            preferences.setAppLastActiveTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Both a missing controller and any exception give false.
        try {
            NavController navController = navControllerLiveData.getValue();
            if (navController != null) {
                return navController.navigateUp();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void showTabs(CategoryItem mainCategory, CategoryItem category2, CategoryItem category3, CategoryItem category4, List<BottomNavigationItem> itemOrder) {
        int startingTabId = 0;
        boolean isOnWhiteTheme = false;
        List<Integer> listOfMenusToInit = new ArrayList<>();
        // Hidden items and items without an id are dropped. If nothing remains, an error dialog is
        // shown and the bar is hidden.
        List<BottomNavigationItem> init = filterEnabledCategories(itemOrder);
        if (init.isEmpty()) {
            showErrorDialog();
            binding.bottomView.setVisibility(View.GONE);
            return;
        }

        sourceUrl = mainCategory.getId();
        // Stories mode always starts on the stories tab with the white theme, and ignores both the
        // start-screen flag and the deeplink.
        if (appConfig.isInfiniteStories() || appConfig.isFlatStories()) {
            startingTabId = isTopStoriesNavEnabled() ? R.id.flat_story : R.id.explore;
            isOnWhiteTheme = true;
            currentTab = MainTab.TOP_STORIES;
        } else {
            // The first item flagged as the start screen wins, and the white theme applies only if
            // that item is the stories tab.
            for (BottomNavigationItem item : init) {
                if (item.isStartScreen()) {
                    startingTabId = getMenuIdForCategory(item.getItemId());
                    isOnWhiteTheme = startingTabId == R.id.explore || startingTabId == R.id.flat_story;
                    break;
                }
            }
            if (!TextUtils.isEmpty(deeplinkDestination)) {
                // The destination is upper-cased and given the "_CATEGORY_ID" suffix to name the
                // enum constant. For example, "settings" becomes SETTINGS_CATEGORY_ID. An unknown
                // name is logged and the start screen is kept.
                try {
                    startingTabId = getMenuIdForCategory(BottomNavigationItem.BottomNavigationItemId.valueOf(deeplinkDestination.toUpperCase(Locale.ROOT) + "_CATEGORY_ID"));
                } catch (IllegalArgumentException e) {
                    timber.log.Timber.e(e);
                }
                // The theme is recomputed even when valueOf failed, in which case it uses the kept
                // start-screen id.
                isOnWhiteTheme = startingTabId == R.id.explore || startingTabId == R.id.flat_story;

            } else if (startingTabId == 0) {
                // With neither a start screen nor a deeplink, the stories tab id is chosen. The
                // white theme depends on whether the first enabled item is top stories: for
                // example, a first item of FEED still selects the stories id but keeps the
                // non-white theme.
                startingTabId = isTopStoriesNavEnabled() ? R.id.flat_story : R.id.explore;
                isOnWhiteTheme = BottomNavigationItem.BottomNavigationItemId.TOP_STORIES_CATEGORY_ID == init.get(0).getItemId();
                if (isOnWhiteTheme) {
                    currentTab = MainTab.TOP_STORIES;
                }
            }
        }

        // Text, icon tint and background all follow the same white-theme flag chosen above.
        ColorStateList colorStateList = NavigationSetupKt.getNavColorStateList(this, isOnWhiteTheme);
        binding.bottomView.setItemTextColor(colorStateList);
        binding.bottomView.setItemIconTintList(colorStateList);
        binding.bottomView.setBackgroundResource(NavigationSetupKt.getNavigationBackground(isOnWhiteTheme));
        // The old menu is cleared, so calling showTabs again rebuilds the items rather than
        // appending to them.
        binding.bottomView.getMenu().clear();
        for (BottomNavigationItem orderItem : init) {
            BottomNavigationItem.BottomNavigationItemId itemId = orderItem.getItemId();
            int menuItemIcon;
            // Each known id adds one menu item and one graph resource, so listOfMenusToInit keeps
            // the same order as the menu that setupWithNavController receives.
            switch (itemId) {
                case TOP_STORIES_CATEGORY_ID:
                    menuItemIcon = isOnWhiteTheme ? R.drawable.ic_top_news_white : R.drawable.ic_top_news_blue;
                    if (isTopStoriesNavEnabled()) {
                        binding.bottomView.getMenu().add(Menu.NONE, R.id.flat_story, Menu.NONE, orderItem.getItemTitle())
                                .setIcon(menuItemIcon);
                        listOfMenusToInit.add(R.navigation.flat_story);
                    } else {
                        binding.bottomView.getMenu().add(Menu.NONE, R.id.explore, Menu.NONE, orderItem.getItemTitle())
                                .setIcon(menuItemIcon);
                        listOfMenusToInit.add(R.navigation.explore);
                    }
                    break;
                case FEED_CATEGORY_ID:
                    menuItemIcon = isOnWhiteTheme ? R.drawable.ic_news_white : R.drawable.ic_news_blue;
                    binding.bottomView.getMenu().add(Menu.NONE, R.id.category, Menu.NONE, orderItem.getItemTitle())
                            .setIcon(menuItemIcon);
                    listOfMenusToInit.add(R.navigation.category);
                    break;
                case DISCOVER_CATEGORY_ID:
                    menuItemIcon = isOnWhiteTheme ? R.drawable.ic_discover_white : R.drawable.ic_discover_blue;
                    binding.bottomView.getMenu().add(Menu.NONE, R.id.discover, Menu.NONE, orderItem.getItemTitle())
                            .setIcon(menuItemIcon);
                    listOfMenusToInit.add(R.navigation.discover);
                    break;
                case SETTINGS_CATEGORY_ID:
                    menuItemIcon = isOnWhiteTheme ? R.drawable.ic_settings_white : R.drawable.ic_settings_blue;
                    binding.bottomView.getMenu().add(Menu.NONE, R.id.settings, Menu.NONE, orderItem.getItemTitle())
                            .setIcon(menuItemIcon);
                    listOfMenusToInit.add(R.navigation.settings);
                    break;
                case TWITTER_CATEGORY_ID:
                    menuItemIcon = isOnWhiteTheme ? R.drawable.ic_social_white : R.drawable.ic_social_blue;
                    binding.bottomView.getMenu().add(Menu.NONE, R.id.twitter, Menu.NONE, orderItem.getItemTitle())
                            .setIcon(menuItemIcon);
                    listOfMenusToInit.add(R.navigation.twitter);
                    break;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_category", mainCategory);
        LiveData<NavController> liveData = NavigationSetupKt.setupWithNavController(binding.bottomView, listOfMenusToInit,
                getSupportFragmentManager(), R.id.nav_host_container,
                getIntent(), new ViewLifecycle() {
                    // The start of the watched lifecycle switches to the immersive layout after
                    // 300 ms.
                    @Override
                    public void onStart() {
                        sharedFlagFalse = false;
                        new Handler().postDelayed(() -> enableImmersiveLayout(), 300);
                    }

                    // The stop switches back to the standard layout after 300 ms, which also
                    // requests consent.
                    @Override
                    public void onStop() {
                        sharedFlagFalse = true;
                        new Handler().postDelayed(() -> restoreStandardLayout(), 300);
                    }

                    private void enableImmersiveLayout() {
                        setBottomNavigationLayout(true);
                    }

                    private void restoreStandardLayout() {
                        setBottomNavigationLayout(false);
                    }

                }, mainCategory, category2, category3, category4);

        // The empty observer keeps the LiveData active while this activity is started, so
        // controller values are produced.
        liveData.observe(this, navController -> {
        });
        navControllerLiveData = liveData;

        // A start on the white theme enters the immersive layout directly, after the same 300 ms
        // delay.
        if (isOnWhiteTheme) {
            new Handler().postDelayed(() -> {
                applyImmersiveLayout();
            }, 300);
        }

        // This may return early, depending on the current and previous tab pair that was set
        // above.
        updateBottomNavColors(isOnWhiteTheme);
        selectNavItem(startingTabId);
    }

    /**
     * Immersive mode pins the nav host's bottom to the parent's bottom and the decoration strip's
     * bottom to the top of the bar. Standard mode pins the nav host's bottom to the top of the bar
     * and requests consent on each switch. Nothing happens once binding is null.
     */
    private void setBottomNavigationLayout(boolean enableImmersiveMode) {
        if (binding != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = binding.mainRoot;

            constraintSet.clone(constraintLayout);
            if (enableImmersiveMode) {
                constraintSet.connect(R.id.nav_host_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                constraintSet.connect(R.id.decorationView, ConstraintSet.BOTTOM, binding.bottomView.getId(), ConstraintSet.TOP, 0);
            } else {
                constraintSet.connect(R.id.nav_host_container, ConstraintSet.BOTTOM, binding.bottomView.getId(), ConstraintSet.TOP, 0);
                if (consentManager != null) {
                    consentManager.requestConsent(MainActivity.this);
                }
            }
            constraintSet.applyTo(constraintLayout);
            setImmersiveMode(enableImmersiveMode);
        }
    }

    private void applyImmersiveLayout() {
        setBottomNavigationLayout(true);
    }

    /**
     * The input order is kept. For example, the items [FEED shown, null id, SETTINGS hidden,
     * TWITTER shown] become [FEED, TWITTER].
     */
    private List<BottomNavigationItem> filterEnabledCategories(@Size(min = 0L) List<BottomNavigationItem> orderArray) {
        List<BottomNavigationItem> orderItems = new LinkedList<>();
        for (BottomNavigationItem item : orderArray) {
            if (item.getItemId() == null) {
                timber.log.Timber.i("Order item was ignored, because id is missing");
                continue;
            }
            if (!item.getItemShown()) {
                continue;
            }
            orderItems.add(item);
        }
        return orderItems;
    }

    /**
     * The flat-stories flag alone chooses between the flat_story and explore ids everywhere in
     * this class.
     */
    public boolean isTopStoriesNavEnabled() {
        return appConfig.isFlatStories();
    }

    public boolean hasDeeplinkDestination() {
        return !TextUtils.isEmpty(deeplinkDestination);
    }

    /**
     * Enabling keeps the screen on, sets fullscreen, layout-fullscreen and sticky immersive flags,
     * and listens for the bars reappearing. Disabling clears the window flags, restores the system
     * UI (the light-status-bar flag under the dark theme) and removes the listener.
     */
    private void setImmersiveMode(boolean enable) {
        View decorView = getWindow().getDecorView();
        if (enable) {
            createImmersiveRunnable();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            decorView.setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChanged);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (isDarkTheme()) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    private void createImmersiveRunnable() {
        // A new runnable replaces the previous reference on every enable.
        immersiveRunnable = this::enterImmersiveMode;
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // A cleared fullscreen bit means the system bars were shown. For example, a visibility of
        // 0 schedules immersive mode to be reapplied after 500 ms.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            postImmersiveDelayed();
        }
    }

    private void enterImmersiveMode() {
        // This also recreates the runnable and reinstalls the visibility listener.
        setImmersiveMode(true);
    }

}
