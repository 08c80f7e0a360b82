/*
 * Tests the settings tab end to end: switches, theme, section order, feedback and the scheduled
 * notification. Each test starts the app through RunningApp, works the settings screen as a user
 * would, and then checks the stored value, the requests the server logged, or the views after a
 * new start. One server serves the whole class, started on a copy of the data with the News
 * template and remote config changed. server.clear() empties its request log just before an
 * action, so a following wait sees only the requests that action caused.
 */
package news.readerapp.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.newsplace.app.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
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
    /**
     * Shared by every test in the class. Tests that look at requests clear its log before they
     * act.
     */
    private static StandInServer server;

    /**
     * The News template with two more sections after its "Watch" one, for the settings' section list, and
     * one with neither a title nor a placement name, which the list leaves out; the article cards' colour
     * schemes of the light and the dark theme. The remote config keeps no cached copy of that template:
     * each start fetches it as served.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Map.of throws if two keys are equal; both edits apply to one copy of the data.
        server = RunningApp.serverWithEdited(Map.of("mobile-config/newsplace-demo/newsplace/v2/newsplace-android/config.json", json -> {
            // get(1) is the second entry of categoryItemsOrderTemplate. The three sections are
            // added to the end of its news_feed array, after what it already holds.
            json.getAsJsonObject("feedConfig").getAsJsonArray("categoryItemsOrderTemplate")
                .get(1).getAsJsonObject().getAsJsonArray("news_feed").addAll(JsonParser.parseString("["
                        + "{\"viewType\":\"section\",\"contentType\":\"section\",\"title\":\"Sport\",\"placementName\":\"news-feed-section-sports\",\"numberOfItems\":4},"
                        + "{\"viewType\":\"section\",\"contentType\":\"section\",\"title\":\"Tech\",\"placementName\":\"news-feed-section-tech\",\"numberOfItems\":4},"
                        + "{\"viewType\":\"section\",\"contentType\":\"section\",\"placementName\":null,\"numberOfItems\":4}]")
                        .getAsJsonArray());
            // One scheme serves both the small and the large card layouts, so a title comes out
            // #111111 or #EEEEEE whichever layout draws it.
            String scheme = "{\"colorScheme\":{\"light\":{\"titleTextColor\":\"#111111\"},\"dark\":{\"titleTextColor\":\"#EEEEEE\"}}}";
            json.getAsJsonObject("feedConfig").add("itemsLayoutConfig", JsonParser.parseString(
                    "{\"smallItemLayoutConfig\":" + scheme + ",\"largeItemLayoutConfig\":" + scheme + "}"));
        }, "v1/projects/newsplace/remoteConfig.json", template -> template.getAsJsonObject("entries").getAsJsonObject("newsplace_v2")
                .getAsJsonObject("appConfig").addProperty("localizationConfigCacheTime", 0)));
    }

    /** The stored dark theme gives the article cards the dark colour scheme, and the status bar light icons. */
    @Test
    public void theDarkThemeColoursTheCardsAndTheStatusBar() throws Exception {
        // The theme is stored before startMain, so it is read while the app starts rather than
        // switched on a running activity.
        ReaderApplication.getCoreComponent().getUserSettingsStore().setSelectedTheme(AppCompatDelegate.MODE_NIGHT_YES);
        MainActivity main = RunningApp.startMain().get();
        View root = main.getWindow().getDecorView();
        TextView[] title = new TextView[1];
        // The card is found by the end of its title text. It appears only once the feed has
        // loaded, hence the wait.
        RunningApp.waitFor(() -> (title[0] = (TextView) RunningApp.find(root, "Coastal cities agree on a shared plan for rising sea levels")) != null);
        // 0xFFEEEEEE is the dark scheme's #EEEEEE with full alpha, which is the form
        // getCurrentTextColor returns.
        assertEquals(0xFFEEEEEE, title[0].getCurrentTextColor());
        // With the light status bar flag clear, the status bar draws light icons.
        assertEquals(0, root.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @AfterClass
    public static void stopServer() {
        // Stops the one server that every test in the class used.
        server.stop();
    }

    @Test
    public void notificationsHomeScreenNewsAndThemeAreStoredAndApplied() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        RunningApp.selectTab(main, R.id.settings);

        CompoundButton notifications = main.findViewById(R.id.switch_allow_notifications);
        // Notifications start out on, so the click below turns them off.
        assertTrue(notifications.isChecked());
        // Requests from the app's start are dropped, so that only what the click causes is matched
        // below.
        server.clear();
        notifications.performClick();
        // The wait matches the event by the DisabledEvent name inside the data parameter of the
        // /libtrc/tr5 request, without parsing the rest of it.
        RunningApp.waitFor(() -> server.requests("/libtrc/tr5").stream()
                .anyMatch(r -> r.getQueryParameter("data").contains("\"DisabledEvent\"")));
        assertFalse(ReaderApplication.getCoreComponent().getUserSettingsStore().areNotificationsEnabledByUser());

        // The overlay permission is granted before the home screen news switch is touched.
        ShadowSettings.setCanDrawOverlays(true);
        CompoundButton homeScreenNews = main.findViewById(R.id.switch_allow_home_screen_news);
        // The starting state is not assumed; the wait only needs the stored setting to differ from
        // it after the click.
        boolean before = homeScreenNews.isChecked();
        homeScreenNews.performClick();
        RunningApp.waitFor(() -> ReaderApplication.getCoreComponent().getUserSettingsStore()
                .isHomeScreenNewsEnabledByUser() != before);

        main.findViewById(R.id.cv_change_theme).performClick();
        // settle lets the theme dialog show before it is read as the latest dialog.
        RunningApp.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_dark_theme).performClick();
        // idleFor moves the paused looper's clock on by a second, so any task delayed within that
        // time, such as applying the theme, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ReaderApplication.getCoreComponent().getUserSettingsStore().getSelectedTheme());
        // Checking both values shows the choice is stored and is also applied as AppCompat's
        // default night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void sectionMovedAndSwitchedOffIsStoredAndShapesTheNewsFeed() throws Exception {
        // Sections are read from the settings list in the order it lays them out. rows reads only
        // the rows currently attached.
        MainActivity main = RunningApp.startMain().get();
        RunningApp.selectTab(main, R.id.settings);
        RecyclerView sections = main.findViewById(R.id.rv_items_order);
        // Three rows: Watch from the template plus Sport and Tech. The added section with neither
        // title nor placement name is left out of the list.
        assertEquals("Watch on, Sport on, Tech on", rows(sections));

        // a long press on the first row, dragged down past the second, dropped
        View first = sections.getChildAt(0);
        // The touches are made at the centre of the first row: x is half its width and y half its
        // height.
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // All events share the down time. The second of idleFor that follows lets the long-press
        // timeout pass, which starts the drag.
        sections.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Five moves of a quarter row each take the finger from 0.5 to 1.75 row heights. That is
        // past the second row's centre at 1.5, so the two rows swap.
        for (int step = 1; step <= 5; step++) {
            sections.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() / 4f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The finger lifts where the last move left it, 1.25 row heights below where it went down.
        sections.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.25f, 0));
        // The second of idleFor lets the drop finish before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Sport on, Watch on, Tech on", rows(sections));

        // the News feed's first section card is now Sport's, asked for from the server
        server.clear();
        // R.id.category is the News tab. Selecting it loads the feed with the new order.
        RunningApp.selectTab(main, R.id.category);
        // Each placement parameter names a section and its numberOfItems, so
        // news-feed-section-sports:4 is Sport's card, asking for 4 items.
        RunningApp.waitFor(() -> server.requests("/recommendations").stream()
                .anyMatch(r -> r.getQueryParameters("placement").contains("news-feed-section-sports:4")));

        RunningApp.selectTab(main, R.id.settings);
        ((RecyclerView) main.findViewById(R.id.rv_items_order)).getChildAt(0).findViewById(R.id.hidden_check_box).performClick();
        // settle gives the change time to be stored before the next start reads it.
        RunningApp.settle();

        // the next start merges the served template with the stored order and state
        MainActivity again = RunningApp.startMain().get();
        RunningApp.selectTab(again, R.id.settings);
        // Sport keeps its moved place and its off state, while Watch and Tech keep theirs.
        assertEquals("Sport off, Watch on, Tech on", rows(again.findViewById(R.id.rv_items_order)));
    }

    /** The next start merges the served sections, the one without a placement name too, with the stored ones. */
    @Test
    public void theNextStartKeepsTheStoredSections() throws Exception {
        // The first start stores the sections; only the second one has stored sections to merge
        // with.
        RunningApp.startMain();
        MainActivity again = RunningApp.startMain().get();
        RunningApp.selectTab(again, R.id.settings);
        // The order and states are unchanged, and the section without a title or placement name is
        // still left out.
        assertEquals("Watch on, Sport on, Tech on", rows(again.findViewById(R.id.rv_items_order)));
    }

    /**
     * Each row becomes its title plus " on" or " off" from its check box, and rows are joined with
     * ", ". Only rows attached as children are read.
     */
    private static String rows(RecyclerView sections) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sections.getChildCount(); i++) {
            View row = sections.getChildAt(i);
            out.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.order_item_title)).getText())
                    .append(((CompoundButton) row.findViewById(R.id.hidden_check_box)).isChecked() ? " on" : " off");
        }
        return out.toString();
    }

    @Test
    public void feedbackMailsTheConfiguredAddressAndPrivacyPolicyOpens() throws Exception {
        // an e-mail app on the device
        Application app = RuntimeEnvironment.getApplication();
        // A compose activity that handles SENDTO with a mailto scheme and the default category
        // lets the feedback action resolve to an e-mail app.
        ComponentName mail = new ComponentName("org.mail", "org.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);

        MainActivity main = RunningApp.startMain().get();
        RunningApp.selectTab(main, R.id.settings);
        main.findViewById(R.id.tv_send_feedback).performClick();
        // The intent is read from the activity's own shadow, since the feedback click starts it
        // from the activity.
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The address and subject come from the served config. Only the subject's prefix is
        // compared, because the case number after it changes from run to run.
        assertArrayEquals(new String[]{"info@feedback-inbox.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback regarding Daily Reader - Case #"));

        main.findViewById(R.id.tv_privacy_policy).performClick();
        // The wait needs both the web view on screen and a URL loaded into it, since the view can
        // appear before its page is loaded.
        RunningApp.waitFor(() -> main.findViewById(R.id.web_view) != null
                && shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        assertEquals("Privacy policy", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // The page URL is built on the server's own address, so it changes with each start of the
        // server.
        assertEquals(server.url() + "/v0/b/newsplace-demo.appspot.com/o/privacy_policy.html?alt=media",
                shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        // its title leads back to the settings
        main.findViewById(R.id.tv_title).performClick();
        RunningApp.settle();
        assertTrue(main.findViewById(R.id.tv_send_feedback).isShown());
    }

    @Test
    public void scheduledRefreshPostsAServedArticleAfterTheQuietHours() throws Exception {
        // The default time zone is JVM-wide. The finally block puts it back, so no later test runs
        // in the changed zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Started at night (the SDK plus config keeps 00:00-07:00 quiet): nothing is posted yet.
            setLocalHour(3);
            // Starting the app schedules the refresh work; at 03:00 local time no notification is
            // posted.
            RunningApp.startMain();
            Application app = RuntimeEnvironment.getApplication();
            NotificationManager notifications = app.getSystemService(NotificationManager.class);
            assertNull(shadowOf(notifications).getNotification(SCHEDULED_NOTIFICATION_ID));

            // At noon the refresh work comes round, as WorkManager runs it: a served article is posted.
            setLocalHour(12);
            WorkManager workManager = WorkManager.getInstance(app);
            // get(0) takes the first work tagged TBNotificationRefreshWork and throws if none is
            // enqueued. Marking its period delay met lets WorkManager's test driver run it at
            // once.
            WorkManagerTestInitHelper.getTestDriver(app)
                    .setPeriodDelayMet(workManager.getWorkInfosByTag("TBNotificationRefreshWork").get().get(0).getId());
            RunningApp.waitFor(() -> {
                // Each poll moves the looper's clock on 50 ms, so batched image results get
                // delivered before the notification is looked for.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Picasso batches its results
                return shadowOf(notifications).getNotification(SCHEDULED_NOTIFICATION_ID) != null;
            });
            // The posted title is that of the article the server returns, the same one the article
            // cards show.
            assertEquals("Coastal cities agree on a shared plan for rising sea levels",
                    shadowOf(notifications).getNotification(SCHEDULED_NOTIFICATION_ID).extras.getString(Notification.EXTRA_TITLE));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Sets the default time zone to one where it is now that hour. */
    private static void setLocalHour(int hour) {
        // The current hour in UTC is the base that the zone offset is worked out from.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is the needed hour minus the UTC hour, folded into -12 to +11. With UTC at 20
        // and hour 3: floorMod(3 - 20 + 12, 24) - 12 = 19 - 12 = 7, which gives GMT+7 and a local
        // hour of 27 - 24 = 3.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hour - utcHour + 12, 24) - 12)));
    }
}
