package news.readerapp.settings;

import com.cyratra.android.plus.core.ConfigEditor;

import news.readerapp.ReaderApplication;
import news.readerapp.preferences.AppPreferences;

/**
 * Applies the user's notification setting: it saves the flag and tells ConfigEditor about the change.
 */
public class DefaultNotificationToggle implements NotificationToggle {

  private ConfigEditor callbacks;
  private UserSettingsStore settings;
  private AppPreferences notificationPrefs;

  public DefaultNotificationToggle(
      ConfigEditor callbacks, UserSettingsStore settings, AppPreferences notificationPrefs) {
    this.callbacks = callbacks;
    this.settings = settings;
    this.notificationPrefs = notificationPrefs;
  }

  public static boolean isNotificationsEnabled() {
    return ReaderApplication.getCoreComponent().getUserSettingsStore().areNotificationsEnabledByUser();
  }

  /**
   * Updates the value of the internal notification SP and triggers notification scheduling or
   * canceling.
   */
  @Override
  public void onNotificationsChanged() {
    if (isNotificationsEnabled()) {
      // After a forced language change, existing notifications are cancelled and rescheduled
      // before the flag is cleared. A plain enable only saves the setting and calls callbacks.b().
      if (notificationPrefs.shouldRefreshNotificationAfterForcingLanguage()) {
        cancelNotifications();
        scheduleNotifications();
        notificationPrefs.setRefreshNotificationAfterForcingLanguage(false);
      } else {
        setNotificationsEnabled(true);
      }

    } else {
      // The refresh request is dropped while notifications are off, so turning them on later does
      // not trigger a reschedule.
      notificationPrefs.setRefreshNotificationAfterForcingLanguage(false);
      setNotificationsEnabled(false);
    }
  }

  @Override
  public void cancelNotifications() {
    com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsHelper.disableNotifications();
  }

  @Override
  public void setNotificationsEnabled(boolean isChecked) {
    settings.setNotificationsEnabledByUser(isChecked);
    if (isChecked) {
      callbacks.apply();
    } else {
      callbacks.reset();
    }
  }

  /**
   * Notifications scheduled before the change carry the old country's content, so they are
   * cancelled and scheduled again while notifications are on.
   */
  @Override
  public void onCountryChanged() {
    if (isNotificationsEnabled()) {
      cancelNotifications();
      scheduleNotifications();
    }
  }

  public void scheduleNotifications() {
    com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsHelper.enableNotifications();
  }
}
