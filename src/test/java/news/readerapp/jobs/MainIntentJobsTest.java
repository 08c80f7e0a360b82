package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.infra.inappupdate.flow.UpdateComponents;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationIntentHandler;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import news.readerapp.view.main.view.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/** What the main activity starts beside its tabs: the in-app update prompt, a scheduled notification's article. */
@RunWith(RobolectricTestRunner.class)
// The update prompt first: the update check needs the process resumed, and ProcessLifecycleOwner,
// kept across tests, stays short of that once an earlier test's activities were left open.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainIntentJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Play Core's fake store in place of the Play Store; it has no update unless a test says so.
        System.setProperty("readerapp.playcore.fake", "true");
        // The remote config asks for the update prompt, up to version 1 (the build under test is 0).
        server = RunningApp.serverWithEdited("v1/projects/newsplace/remoteConfig.json", template -> {
            JsonObject appConfig = template.getAsJsonObject("entries").getAsJsonObject("newsplace_v2").getAsJsonObject("appConfig");
            appConfig.addProperty("shouldShowUpdatePopup", true);
            appConfig.add("inAppUpdateConfig", JsonParser.parseString("{\"targetVersion\": 1, \"maxAppearancesInPeriod\": 3,"
                    + " \"appearanceResetPeriodMinutes\": 60, \"minimalAppearanceIntervalMinutes\": 0, \"availabilityDelayDays\": 0, \"updateType\": 0}"));
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("readerapp.playcore.fake");
    }

    @Test
    public void inAppUpdatePromptStartsWhenTheStoreHasAnUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device with the Play Store app, whose store has version 2.
        ComponentName vending = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vending);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(vending, launcher);
        // whose Play services' advertising id service does not bind (AppsFlyer asks for it once the store is there).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FakeAppUpdateManager store = new FakeAppUpdateManager(app);
        store.setUpdateAvailable(2);
        Field fakeStore = UpdateComponents.class.getDeclaredField("fakeStore");
        fakeStore.setAccessible(true);
        fakeStore.set(null, store);

        RunningApp.startMain();
        RunningApp.waitFor(store::isConfirmationDialogVisible);
    }

    @Test
    public void scheduledNotificationClickOpensItsArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> running = RunningApp.startMain();
        // A notification's item, fetched as the SDK plus fetches the notifications' content.
        AtomicReference<TBPlacement> world = new AtomicReference<>();
        TaboolaApi.getInstance().fetchRecommendations(new TBRecommendationsRequest("http://www.cyratra.com", "text")
                .addPlacementRequest(new TBPlacementRequest("World", 1)), new TBRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse response) {
                world.set(response.getPlacementsMap().get("World"));
            }

            @Override
            public void onRecommendationsFailed(Throwable error) {
                throw new AssertionError(error);
            }
        });
        RunningApp.waitFor(() -> world.get() != null);

        // A tap on the notification: the SDK plus hands the app its click event...
        ScheduledNotificationIntentHandler.handleIntent(app, new Intent().putExtra("intent_key_request_code", 5000)
                .putExtra("com.cyratra.android.plus.notifications.scheduled.NOTIFICATION_INTENT_EXTRA_KEY_PLACEMENT", world.get()));
        Intent[] click = new Intent[1];
        RunningApp.waitFor(() -> (click[0] = shadowOf(app).getNextStartedActivity()) != null
                && "com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT".equals(click[0].getAction()));
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(click[0], 0).activityInfo.name);
        // ...which opens the clicked article, from the main activity it starts or from the running one (single top).
        RunningApp.open(click[0]);
        assertArticleOpened(app);
        running.newIntent(click[0]);
        assertArticleOpened(app);
    }

    private static void assertArticleOpened(Application app) {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the article opens", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.newsplace.example/world/coastal-cities-agree-on-a-shared", opened.getDataString());
    }
}
