package news.readerapp.taboola;

import com.newsplace.app.R;
import com.cyratra.android.plus.core.ConfigEditor;
import com.cyratra.android.plus.notifications.scheduled.EngagementState;

import java.util.Arrays;
import java.util.List;

import news.readerapp.settings.DefaultNotificationToggle;
import news.readerapp.settings.NotificationToggle;
import news.readerapp.settings.UserSettingsStore;
import news.readerapp.preferences.AppPreferences;

/**
 * Holds a ConfigEditor and a list of EngagementState given at construction. The notification channel and the toggle are
 * derived from them.
 */
public class NotificationModule {
    ConfigEditor notificationChannel;
    List<EngagementState> scheduledNotifications;


    public NotificationModule(
            ConfigEditor notificationChannel,
            List<EngagementState> scheduledNotifications) {
        this.scheduledNotifications = scheduledNotifications;
        this.notificationChannel = notificationChannel;
    }

    NotificationToggle createNotificationToggle(
            ConfigEditor notificationChannel,
            UserSettingsStore userSettingsStore,
            AppPreferences appPreferences) {

        return new DefaultNotificationToggle(notificationChannel,userSettingsStore,appPreferences);
    }


    /**
     * Uses the single name "general" and the icon ic_notification_icon. The chained calls run on
     * the ConfigEditor held by this module.
     */
    ConfigEditor buildNotificationChannel() {

        return notificationChannel
                .withSchedules(Arrays.asList("general"), scheduledNotifications)
                .withRetries(R.drawable.ic_notification_icon);
    }
}
