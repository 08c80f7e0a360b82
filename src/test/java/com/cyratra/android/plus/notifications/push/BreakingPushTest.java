/*
 * Runs the breaking news push from start to tap. `setUp` registers the manifest's providers by
 * hand, prepares the push process and an FCM token, and starts the SDK plus with the push feature.
 * Tests hand FCM `RemoteMessage`s to the app's messaging service, then inspect the shadow
 * `NotificationManager` and the activities started. Statics that Robolectric keeps between tests
 * are reset on both sides, so every test begins with a fresh SDK plus.
 */
package com.cyratra.android.plus.notifications.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.PushTestSupport;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.CoreMessagingBase;
import com.cyratra.android.plus.core.SdkPlusCallback;
import com.cyratra.android.plus.core.SdkPlusInitProvider;
import com.cyratra.android.plus.core.SdkPlusPublisherInfo;
import com.cyratra.android.plus.core.TaboolaSdkPlus;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import news.readerapp.FBMessagingService;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The breaking news push, from the SDK plus start and the app's FCM service to the notification and its tap. */
@RunWith(RobolectricTestRunner.class)
public class BreakingPushTest {
    /**
     * A data-only payload: `c` is itself a JSON string (action `breaking`, message id, brand), `n`
     * holds body, image and the URL to open, and `title` sits at the top level.
     */
    private static final String BREAKING = "{\"c\":\"{\\\"action\\\":\\\"breaking\\\",\\\"messageId\\\":\\\"m-17\\\","
            + "\\\"brandName\\\":\\\"NewsPlace\\\"}\",\"n\":{\"body\":\"Roads closed in the north\","
            + "\"image\":\"https://images.cyratra.com/storm.jpg\",\"data\":{\"url\":\"https://news.example/storm\"}},"
            + "\"title\":\"Storm warning\"}";

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startAndPoint();
        PushTestSupport.startProcess();
        // Clears the SDK plus singleton so `init` below builds a new one.
        setStatic(TaboolaSdkPlus.class, "singleton", null);
        // The manifest's providers, which Robolectric leaves to tests.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.newsplace.app.com.squareup.picasso");
        Robolectric.setupContentProvider(SdkPlusInitProvider.class, "com.newsplace.app.SdkPlusInitProvider");
        PushTestSupport.fcmWithToken("fcm-token-1");

        // The app's start: the SDK plus with the breaking news push.
        SdkPlusPublisherInfo info = new SdkPlusPublisherInfo();
        info.setPublisherName("newsplace-demo");
        info.setConfigId("newsplace-android");
        info.setActiveFeatures(CoreFeature.PUSH_NOTIFICATIONS);
        AtomicReference<Object> result = new AtomicReference<>();
        TaboolaSdkPlus.init(info, new SdkPlusCallback() {
            @Override
            public void onSuccess(TaboolaSdkPlus sdkPlus, CoreFeature feature) {
                result.set(feature);
            }

            @Override
            public void onFailure(CoreFeature feature, Throwable throwable) {
                result.set(throwable);
            }
        });
        await(() -> result.get() != null);
        // Setup fails if `init` reported anything but the push feature, for example an error.
        assertEquals(CoreFeature.PUSH_NOTIFICATIONS, result.get());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Robolectric keeps statics from one test class to the next: the push part shows its own
        // notifications again.
        setStatic(BeltaraHoood.PushManager.class, "ready", false);
        setStatic(TaboolaSdkPlus.class, "singleton", null);
    }

    /**
     * Sets a static field through reflection, including private ones; the null receiver is allowed
     * because the field is static.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Idles the main looper until the condition holds, at most the given time. */
    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) return;
            Thread.sleep(20);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 10_000);
    }

    private static RemoteMessage message(String key, String value) {
        // A message with a single data entry and no notification part.
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(Collections.singletonMap(key, value)).build();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The app's FCM service, as Firebase hands it a message. */
    private static void deliver(RemoteMessage message) {
        // Each call sets up a new service instance, as the system would for a fresh delivery.
        Robolectric.setupService(FBMessagingService.class).onMessageReceived(message);
    }

    private Notification deliverBreaking() throws InterruptedException {
        deliver(message("notification", BREAKING));
        await(() -> !posted().isEmpty());
        // The breaking notification is looked up by the id it is posted under, not taken from the
        // list.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3335996);
    }

    @Test
    public void breakingPushPostsTheBreakingNotification() throws Exception {
        Notification breaking = deliverBreaking();

        // Exactly one notification: the push produces no second one.
        assertEquals(1, posted().size());
        assertEquals("Storm warning", breaking.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Breaking News", breaking.getChannelId());
    }

    @Test
    public void tapOpensTheUrl() throws Exception {
        // The device's browser.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // Registers a browser activity whose filter takes `ACTION_VIEW` for `http` and `https`, so
        // the URL intent resolves to an activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The intent saved in the notification's `PendingIntent` is what a tap would send.
        Intent tap = shadowOf(deliverBreaking().contentIntent).getSavedIntent();

        Robolectric.buildActivity(PushNotificationsTransparentActivity.class, tap).setup().visible();
        // With a condition that never holds, this simply idles for about 300 ms.
        await(() -> false, 300);

        Intent opened;
        // Drains started activities until the first `VIEW` intent; others started by the
        // transparent activity are skipped.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && !Intent.ACTION_VIEW.equals(opened.getAction()));
        assertEquals("https://news.example/storm", opened.getDataString());
        // Handling the tap also removes the notification.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void messageThatIsNotTheSdksIsLeftAlone() throws Exception {
        RemoteMessage foreign = message("text", "hello from the app's own backend");

        deliver(foreign);
        // Gives any asynchronous handling time to post something before checking that nothing was
        // posted.
        await(() -> false, 300);

        assertFalse(CoreMessagingBase.isSdkPushMessage(foreign));
        assertTrue(posted().isEmpty());
    }
}
