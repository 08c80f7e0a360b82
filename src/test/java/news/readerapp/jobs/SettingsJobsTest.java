package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.newsplace.app.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
