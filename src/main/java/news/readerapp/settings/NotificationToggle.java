/*
 * Contract for reacting to notification-setting and country changes and for toggling
 * notifications.
 */
package news.readerapp.settings;

public interface NotificationToggle {

  void onNotificationsChanged();

  void cancelNotifications();

  void setNotificationsEnabled(boolean enabled);

  void onCountryChanged();
}
