package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.newsplace.app.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import news.readerapp.ReaderApplication;
import news.readerapp.view.main.view.MainActivity;
import standin.StandInServer;

/** The settings tab: each setting stored and taking effect. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsJobsTest {
    /** The id the SDK plus posts its scheduled notification under. */
    private static final int SCHEDULED_NOTIFICATION_ID = 64879717;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void notificationsHomeScreenNewsAndThemeAreStoredAndApplied() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        RunningApp.selectTab(main, R.id.settings);

        CompoundButton notifications = main.findViewById(R.id.switch_allow_notifications);
        assertTrue(notifications.isChecked());
        server.clear();
        notifications.performClick();
        RunningApp.waitFor(() -> server.requests("/libtrc/tr5").stream()
                .anyMatch(r -> r.getQueryParameter("data").contains("\"DisabledEvent\"")));
        assertFalse(ReaderApplication.getCoreComponent().getFeedRepository().areNotificationsEnabledByUser());

        ShadowSettings.setCanDrawOverlays(true);
        CompoundButton homeScreenNews = main.findViewById(R.id.switch_allow_home_screen_news);
        boolean before = homeScreenNews.isChecked();
        homeScreenNews.performClick();
        RunningApp.waitFor(() -> ReaderApplication.getCoreComponent().getFeedRepository()
                .isHomeScreenNewsEnabledByUser() != before);

        main.findViewById(R.id.cv_change_theme).performClick();
        RunningApp.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_dark_theme).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ReaderApplication.getCoreComponent().getFeedRepository().getSelectedTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void scheduledRefreshPostsAServedArticleAfterTheQuietHours() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Started at night (the SDK plus config keeps 00:00-07:00 quiet): nothing is posted yet.
            setLocalHour(3);
            RunningApp.startMain();
            Application app = RuntimeEnvironment.getApplication();
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            assertNull(shadowOf(notifications).getNotification(SCHEDULED_NOTIFICATION_ID));

            // At noon the refresh work comes round, as WorkManager runs it: a served article is posted.
            setLocalHour(12);
            WorkManager workManager = WorkManager.getInstance(app);
            WorkManagerTestInitHelper.getTestDriver(app)
                    .setPeriodDelayMet(workManager.getWorkInfosByTag("TBNotificationRefreshWork").get().get(0).getId());
            RunningApp.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Picasso batches its results
                return shadowOf(notifications).getNotification(SCHEDULED_NOTIFICATION_ID) != null;
            });
            assertEquals("Coastal cities agree on a shared plan for rising sea levels",
                    shadowOf(notifications).getNotification(SCHEDULED_NOTIFICATION_ID).extras.getString(Notification.EXTRA_TITLE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Sets the default time zone to one where it is now that hour. */
    private static void setLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hour - utcHour + 12, 24) - 12)));
    }
}
