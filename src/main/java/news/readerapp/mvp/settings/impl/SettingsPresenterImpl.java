/*
 * Presents the settings screen. It loads stored sections and toggle states into the view, saves
 * section order and developer mode to FeedSectionStore, and reports most user changes through
 * AnalyticsCallbacks, often followed by logResumeWith with a label naming the change. The view is
 * nullable and cleared by refresh, and each method that touches it checks for null first. A hidden
 * developer-mode gesture is split over two calls: onTitleClick counts taps in a 10-second window,
 * then onTitleLongClick shows the developer-mode switch if five or more taps fell in that window,
 * or the settings dialog if not.
 */
package news.readerapp.mvp.settings.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.newsplace.app.R;
import com.cyratra.android.plus.core.TaboolaSdkPlus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.config.FeedComponent;
import news.readerapp.data.config.model.AppConfig;
import news.readerapp.data.config.model.AppLocalizationConfig;
import news.readerapp.data.config.model.BottomNavigationItem;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.mvp.settings.SettingsPresenter;
import news.readerapp.mvp.settings.SettingsView;
import news.readerapp.attribution.AttributionPrefs;
import news.readerapp.preferences.AppPreferences;
import news.readerapp.settings.DefaultNotificationToggle;
import news.readerapp.settings.FeatureFlags;
import news.readerapp.settings.FeedSectionStore;

public class SettingsPresenterImpl implements SettingsPresenter {

    @NonNull
    private FeedSectionStore preferences;
    @NonNull
    private AnalyticsCallbacks analytics;
    @NonNull
    private AppConfig appConfig;
    @NonNull
    private AppPreferences userSettings;
    @NonNull
    private AppLocalizationConfig localization;
    @NonNull
    private AttributionPrefs featureToggles;

    @Nullable
    private SettingsView view;

    /**
     * Start of the current tap window in epoch milliseconds. It is 0 at first, so the first tap
     * always opens a new window.
     */
    private long lastTitleClickTime = 0;
    /**
     * Taps counted since the window start. onTitleClick resets it when the window has expired, and
     * isDeveloperModeTriggered resets it when it gives an answer other than too few taps.
     */
    private int titleClickCount = 0;

    public SettingsPresenterImpl(@NonNull SettingsView view,
                                 @NonNull FeedSectionStore preferences,
                                 @NonNull AnalyticsCallbacks analytics,
                                 @NonNull AppPreferences userSettings,
                                 @NonNull ConfigProvider configProvider,
                                 @NonNull AttributionPrefs featureToggles) {

        this.view = view;
        this.preferences = preferences;
        this.analytics = analytics;
        this.userSettings = userSettings;
        this.localization = configProvider.getAppLocalizationConfig();
        this.appConfig = configProvider.getAppConfig();
        this.featureToggles = featureToggles;
    }

    /**
     * Reached only from onTitleLongClick. An expired window (over 10000 ms) restarts with count 0
     * and gives false. Otherwise five or more taps give true and reset the count, and fewer taps
     * leave it unchanged. Example: taps at 0, 1, 2, 3 and 4 s make the count 5. A long press at 6
     * s sees 6000 ms, not over 10000, and returns true. A long press at 11 s sees 11000 ms,
     * restarts the window and returns false.
     */
    private boolean isDeveloperModeTriggered() {
        timber.log.Timber.d("tryToShowDeveloperModeDialog() called");

        if (System.currentTimeMillis() - lastTitleClickTime > 10000) {
            titleClickCount = 0;
            lastTitleClickTime = System.currentTimeMillis();
            return false;
        }

        if (titleClickCount >= 5) {
            titleClickCount = 0;
            lastTitleClickTime = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * Each item's title is matched against "twitter" ignoring case, and the scan stops at the
     * first match. An empty navigation order gives false.
     */
    private boolean hasTwitterSection() {
        boolean result = false;
        List<BottomNavigationItem> bottomNavigationItems = localization.getBottomNavigationOrder();

        for (int i = 0; i < bottomNavigationItems.size(); i++) {
            if (bottomNavigationItems.get(i).getItemTitle().equalsIgnoreCase("twitter")) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public void refresh() {
        view = null;
    }

    @Override
    public void onOpenSettings() {
        timber.log.Timber.d("openSettingEvent() called");

        analytics.logBootstrap();

        // The second event is logged only when the config enables infinite stories.
        if (appConfig.isInfiniteStories()) {
            analytics.logClosedAll();
        }
    }

    @Override
    public void onHomeScreenNewsChanged(boolean isChecked) {
        timber.log.Timber.d("onEnabledHomeScreenNewsChanged() called with: isChecked = [" + isChecked + "]");

        if (isChecked) {
            analytics.logPause();
        } else {
            analytics.logRetry();
        }

        analytics.logResumeWith("change home screen news allow");
    }

    @Override
    public boolean isFeatureEnabled() {

        return featureToggles.isTwitterAuthDone();
    }

    @Override
    public void loadSections() {
        // Sections are read even without a view; only the display step is skipped.
        List<FeedCardConfig> sections = preferences.getSectionItems();
        if (view != null) {
            view.showSections(sections);
        }
    }

    @Override
    public String getInfoPopupMessage() {
        timber.log.Timber.d("getInfoPopupMessage() called");

        Context context = ReaderApplication.getCoreComponent().getContext();

        String titleStatus = context.getString(R.string.setting_user_id_dialog_title) + " -";
        String popupMessageLastFeedRefresh = context.getString(R.string.settings_popup_last_feed_refresh);
        long timestamp = userSettings.getTimestamp("main_category_tab_topNews");
        String popupMessageLastContentEmptyRefresh = context.getString(R.string.settings_popup_last_refresh_content_empty_event);
        long lastContentEmptyTimestamp = userSettings.getLastRefreshContentEmptyTime();
        String lastRefreshContentSuccessful = context.getString(R.string.settings_popup_last_refresh_content_successful_event);
        long lastContentSuccessfulTime = userSettings.getLastRefreshContentSuccessfulTime();

        // A new formatter is made on each call, because SimpleDateFormat keeps mutable state and
        // must not be shared across threads. It uses the US locale and the default time zone, and
        // a Long passed to format is read as epoch milliseconds.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);

        // Missing values use different markers: 0 for the feed refresh timestamp and -1 for both
        // content events. Each shows as "not found", and the sections are separated by blank
        // lines.
        return titleStatus + "\n\n" +
                popupMessageLastFeedRefresh + (timestamp != 0 ? sdfDate.format(timestamp) : "not found") + "\n\n" +
                popupMessageLastContentEmptyRefresh + (lastContentEmptyTimestamp != -1 ? sdfDate.format(lastContentEmptyTimestamp) : "not found") + "\n\n" +
                lastRefreshContentSuccessful + (lastContentSuccessfulTime != -1 ? sdfDate.format(lastContentSuccessfulTime) : "not found");
    }

    @Override
    public void onTitleClick() {
        timber.log.Timber.d("onTitleClick() called");

        // The window restarts at the first tap after more than 10 seconds, and that tap counts as
        // 1. The window does not slide, so only taps measured from its start count.
        if (System.currentTimeMillis() - lastTitleClickTime > 10000) {
            titleClickCount = 0;
            lastTitleClickTime = System.currentTimeMillis();
        }

        titleClickCount++;
    }

    @Override
    public void onTitleLongClick() {
        timber.log.Timber.d("onTitleLongClick() called");

        // Without a view, the tap count is neither checked nor reset.
        if (view == null) {
            return;
        }

        if (isDeveloperModeTriggered()) {
            view.setDeveloperModeVisible(preferences.isDeveloperModeEnabled());
        } else {
            view.showSettingsDialog();
        }
    }

    @Override
    public void setSectionState(String id, String title, boolean isChecked) {
        // Only analytics are recorded here; this method does not store the section state.
        analytics.logFlagged(id, title, isChecked);
        analytics.logResumeWith("change section state");
    }

    @Override
    public void enableAutoRefresh() {
        featureToggles.setTwitterLoggedOut(true);
    }

    @Override
    public void setDeveloperModeEnabled(boolean isEnabled) {
        timber.log.Timber.d("setIsDeveloperModeEnabled() called with: isEnabled = [" + isEnabled + "]");

        // The value is saved before the view update, so the stored value changes even when the
        // view is detached.
        preferences.setDeveloperMode(isEnabled);
        if (view != null) {
            view.setDeveloperModeChecked(isEnabled);
        }
    }

    @Override
    public void loadUserSettings() {
        timber.log.Timber.d("getUserSettings() called");

        if (view == null) {
            return;
        }

        view.setDeveloperModeChecked(preferences.isDeveloperModeEnabled());
        if (view != null) {
            boolean isNotificationsEnabled = DefaultNotificationToggle.isNotificationsEnabled();
            view.setNotificationsChecked(isNotificationsEnabled);
            // Home screen news reads as not ready when the manager is absent.
            if (TaboolaSdkPlus.getHomeScreenNewsManager() != null) {
                view.setHomeScreenNewsReady(TaboolaSdkPlus.getHomeScreenNewsManager().isInitialized());
            } else {
                view.setHomeScreenNewsReady(false);
            }
            view.setPersonalizedAdsChecked(FeatureFlags.isNewsEnabledByUser());
            // The Twitter switch depends on whether the bottom navigation order has a Twitter
            // item, not on the login flags.
            view.setTwitterEnabled(hasTwitterSection());
        }
    }

    @Override
    public void setStatsEnabled(boolean isChecked) {
        analytics.setVisible(isChecked);
    }

    @Override
    public void onCloseSettings() {
        timber.log.Timber.d("closeSettingEvent() called");

        analytics.logOpened();
    }

    @Override
    public void setSectionsOrder(List<FeedCardConfig> sections) {
        preferences.saveItems(sections);
    }

    @Override
    public void onSectionPositionChanged(String id, String name, int from, int to) {
        analytics.logDimensions(id, name, from, to);
        analytics.logResumeWith("change_section_position_event");
    }

    public void sendEmail(String[] recipients, String subject) {
        try {
            // ACTION_SENDTO with a bare mailto: URI is resolved by email apps. Recipients and
            // subject travel as extras, and no body extra is set.
            Intent intent = new Intent(Intent.ACTION_SENDTO);  // it's not ACTION_SEND
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);

            if (view != null) {
                view.startEmailIntent(intent);
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    @Override
    public void onSendFeedback(String[] recipients, String subject, String body) {
        timber.log.Timber.d("onSendFeedBackClick() called");

        // The body is appended to the subject with no separator, so subject Feedback and body Hi
        // become FeedbackHi. The body is also passed to analytics.logName.
        sendEmail(recipients, subject + body);
        analytics.logName(body);
    }

    @Override
    public void onNotificationsAllowChanged(boolean isTrue) {
        timber.log.Timber.d("onChangedNotificationsAllow() called with: isTrue = [%s]", isTrue);
        FeedComponent feedComponent = ReaderApplication.getTaboolaComponent();

        // The notification setting is changed before any analytics are logged.
        feedComponent.getNotificationToggle().setNotificationsEnabled(isTrue);

        if (isTrue) {
            analytics.logBatch();
        } else {
            analytics.logClear();
        }

        analytics.logResumeWith("change notifications allow");
    }
}
