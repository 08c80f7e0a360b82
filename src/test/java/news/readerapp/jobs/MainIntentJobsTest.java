/*
 * Each test first brings up the main activity through RunningApp, then fires one entry point and
 * reads the intents the app starts, in order, from the application's shadow. Reading them with
 * getNextStartedActivity removes each one, so every wait and check sees only what came after the
 * last one read. One server runs for the whole class, with its remote config and home screen news
 * config edited before it starts. The system property set beside it stays for every test and is
 * cleared only after the last.
 */
package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.infra.inappupdate.flow.UpdateComponents;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.cyratra.android.plus.home.screen.news.HomeScreenNewsRefreshJob;
import com.cyratra.android.plus.home.screen.widget.TBHomeScreenWidget;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationIntentHandler;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newsplace.app.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import news.readerapp.view.main.view.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystem;

import standin.StandInServer;

/**
 * What the main activity starts beside its tabs: the in-app update prompt, the article of a scheduled
 * notification or of a widget row; and home screen news, which starts the main activity.
 */
@RunWith(RobolectricTestRunner.class)
// The update prompt first: the update check needs the process resumed, and ProcessLifecycleOwner,
// kept across tests, stays short of that once an earlier test's activities were left open.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainIntentJobsTest {
    /**
     * Started once in startServer and stopped in stopServer, so every test in the class talks to
     * the same server and the same edited data.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Play Core's fake store in place of the Play Store; it has no update unless a test says so.
        System.setProperty("readerapp.playcore.fake", "true");
        // The remote config asks for the update prompt, up to version 1 (the build under test is 0).
        Map<String, Consumer<JsonObject>> edits = new HashMap<>();
        // The key is a path in the copied data folder. The edit gets that file parsed as a JSON
        // object and changes it in place before it is written back.
        edits.put("v1/projects/newsplace/remoteConfig.json", template -> {
            // Gson's getAsJsonObject gives null for a missing member, so if entries, newsplace_v2
            // or appConfig is absent, the next call throws a NullPointerException and the class
            // setup fails.
            JsonObject appConfig = template.getAsJsonObject("entries").getAsJsonObject("newsplace_v2").getAsJsonObject("appConfig");
            appConfig.addProperty("shouldShowUpdatePopup", true);
            appConfig.add("inAppUpdateConfig", JsonParser.parseString("{\"targetVersion\": 1, \"maxAppearancesInPeriod\": 3,"
                    + " \"appearanceResetPeriodMinutes\": 60, \"minimalAppearanceIntervalMinutes\": 0, \"availabilityDelayDays\": 0, \"updateType\": 0}"));
        });
        // Home screen news with no minimal interval between its openings: only the day's cap (1) holds it back.
        edits.put("mobile-config/newsplace-demo/v2_0/newsplace-android/config.json", sdkPlus ->
                sdkPlus.getAsJsonObject("homeScreenNewsConfig").addProperty("minIntervalBetweenRenderMs", 0));
        // Both edits are applied to a single copy of the data, and the server is started once on
        // that copy.
        server = RunningApp.serverWithEdited(edits);
    }

    @AfterClass
    public static void stopServer() {
        // The server is stopped before the property is cleared; clearing it means test classes
        // that run later get no fake store.
        server.stop();
        System.clearProperty("readerapp.playcore.fake");
    }

    @Test
    public void inAppUpdatePromptStartsWhenTheStoreHasAnUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device with the Play Store app, whose store has version 2.
        ComponentName vending = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // A MAIN and LAUNCHER filter on the store activity lets package manager queries for
        // launchable activities find com.android.vending on this device.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vending);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(vending, launcher);
        // whose Play services' advertising id service does not bind (AppsFlyer asks for it once the store is there).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The fake manager has no update until told to; setUpdateAvailable(2) reports version 2,
        // which is above the targetVersion 1 set in the remote config.
        FakeAppUpdateManager store = new FakeAppUpdateManager(app);
        store.setUpdateAvailable(2);
        // fakeStore is a static field, so it is set with a null receiver. Nothing here sets it
        // back, so it still holds this manager after the test ends.
        Field fakeStore = UpdateComponents.class.getDeclaredField("fakeStore");
        fakeStore.setAccessible(true);
        fakeStore.set(null, store);

        // startMain goes through the launcher's splash, and the update check runs on its own from
        // there. The wait passes only once the fake manager shows its confirmation dialog, and
        // fails after 10 s.
        RunningApp.startMain();
        RunningApp.waitFor(store::isConfirmationDialogVisible);
    }

    @Test
    public void scheduledNotificationClickOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main activity is already running before the click, so assertHandedOnAndOpened can
        // deliver the same intent to it a second time.
        ActivityController<MainActivity> running = RunningApp.startMain();
        // A tap on a notification of the World item: the SDK plus hands the app its click event...
        ScheduledNotificationIntentHandler.handleIntent(app, new Intent().putExtra("intent_key_request_code", 5000)
                .putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT", world()));
        // ...which opens the clicked article, from the main activity it starts or from the running one (single top).
        assertHandedOnAndOpened(app, running, "com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT");
    }

    @Test
    public void widgetRowTapOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The widget is given a tap on row 0. world() asks for one item of the World placement, so
        // that row is its only item.
        ActivityController<MainActivity> running = RunningApp.startMain();
        // A tap on the widget's row of the World item: the widget hands the app the row...
        new TBHomeScreenWidget().onReceive(app, new Intent(app, TBHomeScreenWidget.class).setAction("widget_item_click_action")
                .putExtra("widget_placement", world()).putExtra("widget_clicked_item_position", 0));
        // ...whose article opens, from the main activity it starts or from the running one (single top).
        assertHandedOnAndOpened(app, running, "com.cyratra.android.plus.home.screen.widget.ITEM_CLICK_ACTION");
    }

    @Test
    public void mainOpenedOnADeeplinkDestinationThatNamesNoTabShowsTheStartTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One main activity is started the usual way first. The deep link intent then goes to a
        // second main activity, built straight from that intent.
        RunningApp.startMain();
        // The destination a deep link hands the splash, which passes it on: "weather" names no tab.
        MainActivity main = RunningApp.open(new Intent(app, MainActivity.class).putExtra("deeplink_destination", "weather")).get();
        // R.id.category is the tab the bottom navigation starts on. The destination "weather"
        // matches no menu item, so the selection stays on it.
        assertEquals(R.id.category, ((BottomNavigationView) main.findViewById(R.id.bottomView)).getSelectedItemId());
    }

    @Test
    public void onHomeScreenNewsTheAppOpensOnItsUrlOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningApp.startMain();
        // The SDK plus sets up its home screen news manager in the background after start, and it
        // is null until then. The calls below would throw a NullPointerException without this
        // wait.
        RunningApp.waitFor(() -> TaboolaSdkPlus.getHomeScreenNewsManager() != null);
        // The app in the background, home screen news turned on (as the settings switch does): it is sent at once...
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        TaboolaSdkPlus.getHomeScreenNewsManager().setHomeScreenEnabled(true);
        // The lambda cannot assign a local variable, so a one-slot array carries the intent it
        // found out of the lambda.
        Intent[] start = new Intent[1];
        // Each poll removes one started intent. Any intent without deeplink_article_url, such as
        // an earlier one left from startMain, is read and thrown away until the home screen news
        // intent turns up.
        RunningApp.waitFor(() -> (start[0] = shadowOf(app).getNextStartedActivity()) != null && start[0].hasExtra("deeplink_article_url"));
        // ...and opens the app on its URL.
        RunningApp.open(start[0]);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the page opens", opened);
        assertEquals("https://www.newsplace.example/", opened.getDataString());

        // The next run of its job, the same day (the host's clock): the day's cap is reached.
        SharedPreferences storage = app.getSharedPreferences("home_screen_news_local_storage", 0);
        // commit() writes the preference at once, so the job that runs next reads a last run
        // stamped at this moment.
        storage.edit().putLong("last_running_home_screen_time", ShadowSystem.currentTimeMillis()).commit();
        // Intents still queued are cleared so that the null check below sees only what this run of
        // the job starts.
        shadowOf(app).clearNextStartedActivities();
        // The job service is set up and started directly, with no JobParameters, rather than being
        // scheduled by the system.
        Robolectric.setupService(HomeScreenNewsRefreshJob.class).onStartJob(null);
        // Nothing is awaited here, so settle gives the job a fixed second to start an activity
        // before the check that it started none.
        RunningApp.settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The last opening a day earlier: a new day's first trigger goes through.
        storage.edit().putLong("last_running_home_screen_time", ShadowSystem.currentTimeMillis() - DateUtils.DAY_IN_MILLIS).commit();
        Robolectric.setupService(HomeScreenNewsRefreshJob.class).onStartJob(null);
        // The test passes only if this second run starts an intent carrying an article URL within
        // 10 s.
        RunningApp.waitFor(() -> (start[0] = shadowOf(app).getNextStartedActivity()) != null && start[0].hasExtra("deeplink_article_url"));
    }

    /** The World item, fetched as the SDK plus fetches a notification's or the widget's content. */
    private static TBPlacement world() {
        // An AtomicReference lets the callback hand its result to the polling loop below,
        // whichever thread it runs on.
        AtomicReference<TBPlacement> world = new AtomicReference<>();
        TaboolaApi.getInstance().fetchRecommendations(new TBRecommendationsRequest("http://www.cyratra.com", "text")
                .addPlacementRequest(new TBPlacementRequest("World", 1)), new TBRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse response) {
                // If the response has no World placement, the map gives null. world then stays
                // empty, and the wait below fails after 10 s.
                world.set(response.getPlacementsMap().get("World"));
            }

            @Override
            public void onRecommendationsFailed(Throwable error) {
                // A failed fetch raises an AssertionError from inside the callback. world is never
                // set in that case, so the wait below fails after 10 s if the error does not
                // surface first.
                throw new AssertionError(error);
            }
        });
        // waitFor idles the main looper on each poll, so a callback posted to it gets to run.
        RunningApp.waitFor(() -> world.get() != null);
        return world.get();
    }

    /**
     * The SDK plus starts an intent with the action, which the main activity handles; handed to a new
     * main activity and to the running one (single top), it opens the World article each time.
     */
    private static void assertHandedOnAndOpened(Application app, ActivityController<MainActivity> running, String action) throws Exception {
        // Intents with any other action are read and thrown away while the wait looks for the one
        // with this action.
        Intent[] sent = new Intent[1];
        RunningApp.waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null && action.equals(sent[0].getAction()));
        // The intent is resolved through the package manager with the app's declared filters, so
        // this proves the manifest routes the action to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(sent[0], 0).activityInfo.name);
        // First delivery: a fresh main activity built from the intent must open the article.
        RunningApp.open(sent[0]);
        assertArticleOpened(app);
        // Second delivery: newIntent gives the same intent to the activity that is already
        // running, the way a single top launch does, and settle lets what it starts run.
        running.newIntent(sent[0]);
        RunningApp.settle();
        assertArticleOpened(app);
    }

    /**
     * Reads and removes the next started intent. Each call therefore needs its own newly started
     * view intent.
     */
    private static void assertArticleOpened(Application app) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the article opens", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.newsplace.example/world/coastal-cities-agree-on-a-shared", opened.getDataString());
    }
}
