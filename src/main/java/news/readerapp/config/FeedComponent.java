package news.readerapp.config;

import com.cyratra.android.plus.core.j0;

import news.readerapp.settings.NotificationToggle;

/**
 * Exposes the notification toggle and the Taboola notifier (j0).
 */
public interface FeedComponent {
    NotificationToggle getFeedManager();

    j0 getTaboolaNotifier();
}
