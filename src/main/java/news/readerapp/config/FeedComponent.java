package news.readerapp.config;

import com.cyratra.android.plus.core.ConfigEditor;

import news.readerapp.settings.NotificationToggle;

/**
 * Exposes the notification toggle and the Taboola notifier (ConfigEditor).
 */
public interface FeedComponent {
    NotificationToggle getNotificationToggle();

    ConfigEditor getTaboolaNotifier();
}
