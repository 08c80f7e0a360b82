/*
 * Contract for the settings screen presenter. It covers opening and closing, loading sections and
 * user settings, handlers for each toggle and section change, a title tap gesture, and sending
 * feedback. Extending Refreshable adds refresh, which SettingsPresenterImpl uses to detach its
 * view.
 */
package news.readerapp.mvp.settings;

import java.util.List;

import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.base.Refreshable;

public interface SettingsPresenter extends Refreshable {

    void onOpenSettings();

    void onHomeScreenNewsChanged(boolean isChecked);

    boolean isFeatureEnabled();

    void loadSections();

    String getInfoPopupMessage();

    void onTitleClick();

    void onTitleLongClick();

    void setSectionState(String id, String title, boolean isChecked);

    void enableAutoRefresh();

    void setDeveloperModeEnabled(boolean isEnabled);

    void loadUserSettings();

    void setStatsEnabled(boolean isTrue);

    void onCloseSettings();

    void setSectionsOrder(List<FeedCardConfig> items);

    void onSectionPositionChanged(String id, String title, int from, int to);

    void onSendFeedback(final String[] emails, final String subject, final String body);

    void onNotificationsAllowChanged(boolean isTrue);
}
