/*
 * Exercises the scheduled-notification feature end to end under Robolectric, with its servers
 * pointed at StandInServer. Each test starts the SDK plus through startSdkPlus, which returns the
 * manager that the test then configures. WorkManager runs with a synchronous executor, so marking
 * the periodic refresh work's delay as met runs it at once. The tests then poll the main looper
 * with await until a notification is posted or a request is recorded. Local time is moved by
 * swapping the JVM default time zone, which tearDown restores, and servedCopy serves edited data
 * through a system property that tearDown clears.
 */
package com.cyratra.android.plus.notifications.scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.cyratra.android.plus.core.ConfigEditor;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.SdkPlusCallback;
import com.cyratra.android.plus.core.SdkPlusInitProvider;
import com.cyratra.android.plus.core.SdkPlusPublisherInfo;
import com.cyratra.android.plus.core.TaboolaSdkPlus;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.OkHttpClient;
import standin.Endpoints;
import news.readerapp.jobs.RunningApp;
import standin.StandInServer;

/**
 * Scheduled notifications from the SDK plus start: the manager set up from the remote config, the
 * refresh worker posting the recommended item, a tap opening the article; and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationsTest {
    /**
     * A relative path, resolved against the JVM working directory by the file readers below and by
     * servedCopy.
     */
    private static final String DATA = "stubs/standin/data";
    /**
     * Relative to DATA: scheduledConfig reads its scheduledNotifications object, and
     * RunningApp.serverWithEdited gets the same path to serve an edited copy.
     */
    private static final String CONFIG = "mobile-config/newsplace-demo/v2_0/newsplace-android/config.json";
    /**
     * Stays null in the one test that starts no server, which is why tearDown checks it before
     * stopping.
     */
    private StandInServer server;
    private Context context;
    /**
     * The default zone from before setLocalHour. The default is JVM-wide, so without restoring it,
     * later tests would run at a shifted local time.
     */
    private TimeZone timeZone;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The executor runs enqueued work on the calling thread. The tests still poll afterwards,
        // because image loads finish on the main looper.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The config keeps 00:00-07:00 free of notifications: run at local noon.
        timeZone = TimeZone.getDefault();
        // Set in setUp so that the SDK start in each test already sees noon.
        setLocalHour(12);
        // Images are fetched from the stand-in server too.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .url(Endpoints.resolve(chain.request().url().toString())).build())).build();
        // Picasso.setSingletonInstance throws once a singleton exists, so the field is cleared
        // first and the new instance downloads through the rewriting client.
        setStatic(Picasso.class, "singleton", null);
        Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new OkHttp3Downloader(client)).build());
        // A fresh SDK plus for each test.
        setStatic(TaboolaSdkPlus.class, "singleton", null);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        if (server != null) {
            server.stop();
        }
        // servedCopy points StandInServer at a temporary folder through this property; clearing it
        // keeps that copy from reaching later tests' servers.
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    @Test
    public void refreshPostsTheRecommendedItemAndATapOpensIt() throws Exception {
        server = StandInServer.startAndPoint();
        ConfigEditor manager = startSdkPlus();
        // As the app's NotificationModule does: the categories, then the small icon.
        manager.withSchedules(Arrays.asList("world"), null).withRetries(android.R.drawable.ic_popup_reminder);
        TBNotificationRefreshWork.schedule(context, 3600000L);
        // get on the future blocks for the list. get(0) takes the first work with this tag and
        // would throw IndexOutOfBoundsException if none were enqueued.
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosByTag("TBNotificationRefreshWork").get().get(0);
        // Treats the period as elapsed, so the test WorkManager runs the refresh work now instead
        // of after its interval.
        WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(work.getId());

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Polled rather than checked once, since the notification appears only after the looper
        // has delivered the image load.
        assertTrue(await(() -> shadowOf(notificationManager).getNotification(64879717) != null));
        Notification notification = shadowOf(notificationManager).getNotification(64879717);
        // Taken from the unedited data, so the served recommendation must be the first world
        // article for the title to match.
        JsonObject article = firstWorldArticle();
        assertEquals(article.get("title").getAsString(), notification.extras.getString(Notification.EXTRA_TITLE));

        // The tap reaches the transparent activity, which hands the host app the click event...
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // setup runs create, start and resume, so the activity handles the tap intent as it would
        // when opened from the notification.
        Robolectric.buildActivity(ScheduledNotificationsTransparentActivity.class, tap).setup();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> click = new AtomicReference<>();
        // getNextStartedActivity removes each intent it returns, so started activities other than
        // the click event are dropped while polling.
        assertTrue(await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "com.cyratra.android.plus.notification.NOTIFICATION_CLICK_EVENT".equals(next.getAction())) {
                click.set(next);
            }
            return click.get() != null;
        }));
        // ...which passes it back to the manager: the article opens.
        ((ScheduledNotificationsManager) manager).onBundle(click.get().getExtras(), app);
        // Read straight after onBundle with no polling, so onBundle must start the view intent
        // synchronously.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(article.get("url").getAsString(), open.getDataString());
    }

    @Test
    public void invalidConfigIsRefused() throws Exception {
        NotificationConfigValidator validator = new NotificationConfigValidator();
        JsonObject config = scheduledConfig();
        assertTrue(validator.matches(config));

        // deepCopy keeps each broken variant apart from config, so the removal here does not
        // affect the next case.
        JsonObject noContent = config.deepCopy();
        noContent.remove("notificationsContent");
        assertFalse(validator.matches(noContent));

        // Only the first engagement group loses its limits, and that alone must make matches fail.
        JsonObject noDefaultLimits = config.deepCopy();
        noDefaultLimits.getAsJsonObject("smartNotificationFrequency").getAsJsonArray("engagementGroups")
                .get(0).getAsJsonObject().remove("notificationsConfig");
        assertFalse(validator.matches(noDefaultLimits));
    }

    @Test
    public void emptyRecommendationAnswerPostsNothing() throws Exception {
        // Done before the server starts: servedCopy sets the data property the server reads, and
        // the copied articles.json becomes an empty array.
        Files.write(servedCopy().resolve("articles.json"), "[]".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.startAndPoint();

        ConfigEditor manager = startSdkPlus();
        manager.withSchedules(Arrays.asList("world"), null).apply();
        // Waits until the recommendation request has gone out, so the zero count below is not just
        // an early check.
        assertTrue(await(() -> !server.requests("/recommendations").isEmpty()));
        // A condition that never holds turns await into a fixed pause of about 500 ms of real
        // time, giving a notification time to post; the result is ignored.
        await(() -> false, 500);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Counts every active notification, not only the one the refresh test looks for.
        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void quietWindowOverMidnightHoldsTheRefreshAtNight() throws Exception {
        // Adds one window, 22:00 to 06:00, to the first engagement group's limits; its start is
        // later than its end, so it spans midnight. Hours and minutes are given as strings.
        server = RunningApp.serverWithEdited(CONFIG, json -> json.getAsJsonObject("scheduledNotifications")
                .getAsJsonObject("smartNotificationFrequency").getAsJsonArray("engagementGroups").get(0).getAsJsonObject()
                .getAsJsonObject("notificationsConfig")
                .add("timeWindows", JsonParser.parseString("[{\"startHour\":\"22\",\"startMin\":\"0\",\"endHour\":\"6\",\"endMin\":\"0\"}]")));
        ConfigEditor manager = startSdkPlus();

        // Set after the SDK start and before apply, so the first refresh sees 23:00, inside the
        // window.
        setLocalHour(23);
        manager.withSchedules(Arrays.asList("world"), null).apply();
        await(() -> false, 500);
        // Zero requests: inside the window the refresh stops before asking for recommendations,
        // not merely before posting.
        assertEquals(0, server.requests("/recommendations").size());

        // At noon the refresh work comes round: the item is posted.
        setLocalHour(12);
        // There is no explicit schedule call here. get(0) needs the start or apply to have
        // enqueued work under this tag; otherwise it throws IndexOutOfBoundsException.
        WorkInfo work = WorkManager.getInstance(context).getWorkInfosByTag("TBNotificationRefreshWork").get().get(0);
        WorkManagerTestInitHelper.getTestDriver(context).setPeriodDelayMet(work.getId());
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        assertTrue(await(() -> shadowOf(notificationManager).getNotification(64879717) != null));
    }

    @Test
    public void subscriptionsChangedWhileDisabledAreFetchedOnEnable() throws Exception {
        server = StandInServer.startAndPoint();
        ScheduledNotificationsManager manager = (ScheduledNotificationsManager) startSdkPlus();

        // No apply after withSchedules, with the Tech subscription on, so the fetch must come from
        // enableNotifications alone.
        manager.withSchedules(Arrays.asList("world"), Arrays.asList(new EngagementState("Tech", "Tech", true)));
        manager.enableNotifications();

        assertTrue(await(() -> !server.requests("/recommendations").isEmpty()));
    }

    /** Starts the SDK plus with scheduled notifications, as the app does; its manager. */
    private static ConfigEditor startSdkPlus() throws InterruptedException {
        // The bootstrap provider of the manifest (Robolectric leaves providers to tests).
        Robolectric.setupContentProvider(SdkPlusInitProvider.class, "com.newsplace.app.SdkPlusInitProvider");
        SdkPlusPublisherInfo info = new SdkPlusPublisherInfo();
        info.setPublisherName("newsplace-demo");
        info.setConfigId("newsplace-android");
        info.setActiveFeatures(CoreFeature.SCHEDULED_NOTIFICATIONS);
        // Holds the feature from onSuccess or the throwable from onFailure. The equality check
        // below fails on a throwable and shows it in its message.
        AtomicReference<Object> ready = new AtomicReference<>();
        TaboolaSdkPlus.init(info, new SdkPlusCallback() {
            @Override
            public void onSuccess(TaboolaSdkPlus sdkPlus, CoreFeature coreFeature) {
                ready.set(coreFeature);
            }

            @Override
            public void onFailure(CoreFeature coreFeature, Throwable throwable) {
                ready.set(throwable);
            }
        });
        // init may answer on another thread, so the result is polled for up to the default ten
        // seconds.
        assertTrue(await(() -> ready.get() != null));
        assertEquals(CoreFeature.SCHEDULED_NOTIFICATIONS, ready.get());
        // Typed as ConfigEditor; tests that need onBundle or enableNotifications cast it to
        // ScheduledNotificationsManager.
        return TaboolaSdkPlus.getScheduledNotificationManager();
    }

    /**
     * Writes a private static field by reflection; a wrong name throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** A copy of the stand-in data in a temporary folder, which the server started next serves. */
    private static Path servedCopy() throws Exception {
        Path data = Files.createTempDirectory("standin-data");
        // Files.walk yields the root first, then each directory before its contents. The root's
        // empty relative path resolves to data itself, so every folder exists before a file is
        // copied into it.
        try (Stream<Path> files = Files.walk(Paths.get(DATA))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Relativized against DATA and resolved by string, so DATA/a/b.json lands at
                // data/a/b.json.
                Path target = data.resolve(Paths.get(DATA).relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        // Set only after the copy is complete, so a server started later sees the whole folder.
        System.setProperty(StandInServer.DATA_PROPERTY, data.toString());
        return data;
    }

    /** Moves the default time zone so that the local time is now at the given hour. */
    private static void setLocalHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is chosen in -12..+11. UTC hour 3 gives floorMod(21, 24) - 12 = 9, zone
        // GMT+9, local 12. UTC hour 20 gives floorMod(4, 24) - 12 = -8, zone GMT-8, local 12.
        // Minutes still follow UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hour - utcHour + 12, 24) - 12)));
    }

    private static JsonObject scheduledConfig() throws Exception {
        // Reads the original file under DATA, never the served copy.
        String json = new String(Files.readAllBytes(Paths.get(DATA, CONFIG)), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("scheduledNotifications");
    }

    private static JsonObject firstWorldArticle() throws Exception {
        String json = new String(Files.readAllBytes(new File(DATA, "articles.json").toPath()), StandardCharsets.UTF_8);
        for (JsonElement article : JsonParser.parseString(json).getAsJsonArray()) {
            // For an article without a category, get returns null and getAsString throws
            // NullPointerException.
            if ("world".equals(article.getAsJsonObject().get("category").getAsString())) {
                return article.getAsJsonObject();
            }
        }
        throw new AssertionError("no world article");
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 10_000);
    }

    /**
     * Runs the main looper, moving the clock on (Picasso's dispatcher batches its results after a
     * delay), until the condition holds; false after timeoutMs.
     */
    private static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the looper clock by 50 ms and runs whatever falls due, which
            // releases Picasso's delayed batches; the timeout is measured in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Gives work on other threads real time to progress between passes.
            Thread.sleep(20);
        }
        return false;
    }
}
