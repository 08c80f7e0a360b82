/*
 * Calls a settings presenter uses to update the screen: showing sections and the settings dialog,
 * setting switch states and visibility, and starting an email intent.
 */
package news.readerapp.mvp.settings;

import android.content.Intent;

import java.util.List;

import news.readerapp.data.config.model.FeedCardConfig;
import news.readerapp.base.MainThreadOnly;

public interface SettingsView extends MainThreadOnly {

    void showSections(List<FeedCardConfig> feedCardConfigs);

    void showSettingsDialog();

    void setDeveloperModeChecked(boolean isChecked);

    void setNotificationsChecked(boolean isChecked);

    void setPersonalizedAdsChecked(boolean isChecked);

    void setDeveloperModeVisible(boolean isVisible);

    void setTwitterEnabled(boolean isEnabled);

    void setHomeScreenNewsReady(boolean isEnabled);

    void startEmailIntent(Intent intent);
}
