/*
 * Robolectric tests that drive the push SDK the way the platform would, checking what it posts and
 * what it sends to StandInServer. Each test gets a new server and process start, then usually
 * calls startPush. startPush takes a BeltaraFcmReceiver holding an FCM token, initialises push
 * with the API key and waits until PreferenceStore reports push as initialised. The tests then
 * pass RemoteMessages to the receiver or call BeltaraHoood methods. They read the results from the
 * shadow NotificationManager and from the requests the server recorded, in the order it got them.
 */
package com.beltara.hoood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.beltara.hoood.notifications.BeltaraFcmReceiver;
import com.beltara.hoood.notifications.BeltaraNotificationObject;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Rich push, location, enable/disable and foreign messages, from the FCM service and the builder's init. */
@RunWith(RobolectricTestRunner.class)
public class BeltaraPushTest {
    /**
     * The notification JSON sits under "n", with a body, a data url and a one-entry tracking list
     * "t", and the title is at the top level. Tests build variants by replacing text: "storm" to
     * "flood" changes the url, "Storm" to "Flood" changes the title, and inserting before
     * "\"body\"" adds an actions array inside "n".
     */
    private static final String PAYLOAD = "{\"n\":{\"body\":\"Roads closed in the north\",\"data\":{"
            + "\"url\":\"https://news.example/storm\",\"t\":[\"https://t.service.example/v2/click?n=7\"]}},"
            + "\"title\":\"Storm warning\"}";

    /**
     * A new server for each test, stopped in tearDown so the next test starts with no recorded
     * requests.
     */
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server is started before the process start, so it is already running when any later
        // step sends a request.
        server = StandInServer.startAndPoint();
        PushTestSupport.startProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a data-only message with a single key. SDK messages use the key "notification"; the
     * test for foreign messages uses "action".
     */
    private static RemoteMessage message(String key, String value) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(Collections.singletonMap(key, value)).build();
    }

    /**
     * Read again on every call, so each assertion sees the notifications posted up to that moment.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The receiver gets its token before init, because registration sends that token. Waiting for
     * isPushInit makes later messages count as arriving after init, not before it.
     */
    private BeltaraFcmReceiver startPush() throws Exception {
        BeltaraFcmReceiver service = PushTestSupport.fcmWithToken("fcm-token-1");
        BeltaraHoood.push().initWithApiKey(PushTestSupport.API_KEY);
        PushTestSupport.waitFor(PreferenceStore::isPushInit);
        return service;
    }

    @Test
    public void initRegistersTokenAndDataMessagePostsNotification() throws Exception {
        BeltaraFcmReceiver service = startPush();
        // The first /v2/users request is the registration: a POST with the token and the API key
        // under u.utm_ht.
        StandInServer.Recorded user = server.requests("/v2/users").get(0);
        assertEquals("POST", user.getMethod());
        JSONObject body = new JSONObject(user.getBody());
        assertEquals("fcm-token-1", body.getString("token"));
        assertEquals(PushTestSupport.API_KEY, body.getJSONObject("u").getString("utm_ht"));

        service.onMessageReceived(message("notification", PAYLOAD));

        assertEquals(1, posted().size());
        assertEquals("Storm warning", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, BeltaraHoood.countNotifications());
    }

    @Test
    public void extendedMessageIsFetchedAndShownAsCarousel() throws Exception {
        // A message with only an "e" url carries no content. The SDK has to fetch it, and the
        // carousel title then comes from the fetched answer.
        startPush().onMessageReceived(message("notification", "{\"e\":\"https://t.service.example/v2/notification?id=5\"}"));

        // The fetch keeps the id from the url and adds ver=2.0.0 to the query.
        assertEquals("id=5&ver=2.0.0", PushTestSupport.await(server, "/v2/notification", 1).get(0).getQuery());
        // Posting happens only after the fetch answers, so the test waits for it.
        PushTestSupport.waitFor(() -> !posted().isEmpty());
        Notification carousel = posted().get(0);
        assertEquals("Morning briefing", carousel.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(LayoutResources.multiMessageExpanded, carousel.bigContentView.getLayoutId());
    }

    @Test
    public void messageBeforeInitIsShownOnceInitRuns() throws Exception {
        BeltaraFcmReceiver service = PushTestSupport.fcmWithToken("fcm-token-1");
        service.onMessageReceived(message("notification", PAYLOAD));
        assertTrue(posted().isEmpty());

        // The assertion follows with no wait, so the message held back before init must be posted
        // by the time initWithApiKey returns.
        BeltaraHoood.push().initWithApiKey(PushTestSupport.API_KEY);

        assertEquals("Storm warning", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tapOpensUrlAndTracksClick() throws Exception {
        startPush().onMessageReceived(message("notification", PAYLOAD));
        // The saved intent of contentIntent is what a tap would send. Creating the activity with
        // it plays the tap back.
        Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();

        Robolectric.buildActivity(BeltaraNotificationActivity.class, tap).create();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/storm", opened.getDataString());
        // The click goes to the "t" url, so the request carries its query n=7.
        List<StandInServer.Recorded> clicks = PushTestSupport.await(server, "/v2/click", 1);
        assertEquals("n=7", clicks.get(0).getQuery());
    }

    /** A second message under the same id replaces the first: its tap carries its own message. */
    @Test
    public void tapOnAMessageShownInPlaceOfAnotherOpensItsOwn() throws Exception {
        BeltaraFcmReceiver service = startPush();
        service.onMessageReceived(message("notification", PAYLOAD));
        // Only the title and url differ. The single notification left must carry the second
        // message in its "beltara_object" extra.
        service.onMessageReceived(message("notification", PAYLOAD.replace("storm", "flood").replace("Storm", "Flood")));

        assertEquals(1, posted().size());
        BeltaraNotificationObject tapped = shadowOf(posted().get(0).contentIntent).getSavedIntent().getParcelableExtra("beltara_object");
        assertEquals("Flood warning", tapped.getTitle());
        assertEquals("https://news.example/flood", tapped.getUrl());
    }

    /** Each of a message's buttons, the third and fourth too, carries its own action and url. */
    @Test
    public void eachButtonCarriesItsOwnUrl() throws Exception {
        // Builds four comma-separated action objects; for i = 3 that is title B3, action a3 and
        // url ending /3.
        StringBuilder actions = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            actions.append(i > 1 ? "," : "").append("{\"title\":\"B").append(i)
                    .append("\",\"action\":\"a").append(i).append("\",\"url\":\"https://news.example/").append(i).append("\"}");
        }
        startPush().onMessageReceived(message("notification", PAYLOAD.replace("\"body\"", "\"actions\":[" + actions + "],\"body\"")));

        Notification.Action[] buttons = posted().get(0).actions;
        assertEquals(4, buttons.length);
        // Button index i must map to entry i + 1, so buttons[3] carries a4 and a url ending /4.
        for (int i = 0; i < 4; i++) {
            Intent sent = shadowOf(buttons[i].actionIntent).getSavedIntent();
            assertEquals("https://news.example/" + (i + 1), sent.getStringExtra("url"));
            assertEquals("a" + (i + 1), sent.getStringExtra("actions"));
        }
    }

    @Test
    public void locationIsSentToUsersEndpoint() throws Exception {
        startPush();
        Location location = new Location("fused");
        location.setLatitude(45.25);
        location.setLongitude(19.84);

        BeltaraHoood.trackLocation(location);

        // Request 0 is the registration; the location goes in request 1 as a PUT, with lat and lng
        // under "e".
        StandInServer.Recorded sent = PushTestSupport.await(server, "/v2/users", 2).get(1);
        assertEquals("PUT", sent.getMethod());
        JSONObject body = new JSONObject(sent.getBody());
        assertEquals("fcm-token-1", body.getString("token"));
        assertEquals(45.25, body.getJSONObject("e").getDouble("lat"), 1e-9);
        assertEquals(19.84, body.getJSONObject("e").getDouble("lng"), 1e-9);
    }

    @Test
    public void disableIsSentAndStopsMessages() throws Exception {
        BeltaraFcmReceiver service = startPush();

        BeltaraHoood.disableSdk();

        StandInServer.Recorded sent = PushTestSupport.await(server, "/v2/users", 2).get(1);
        assertEquals("PUT", sent.getMethod());
        assertEquals("disabled", new JSONObject(sent.getBody()).getString("push"));
        // After disable, a normal SDK message must post nothing.
        service.onMessageReceived(message("notification", PAYLOAD));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void enableWhileEnabledHandlesAnActivityOnce() throws Exception {
        startPush();
        // Enabling while already enabled must not make a second activity get handled twice.
        BeltaraHoood.enableSdk();

        Robolectric.buildActivity(Activity.class).create();

        PushTestSupport.await(server, "/v2/activity", 1);
        // The pause gives a duplicate request time to arrive before the code-205 bodies are
        // counted.
        Thread.sleep(300);
        int opened = 0;
        for (StandInServer.Recorded request : server.requests("/v2/activity")) {
            opened += new JSONObject(request.getBody()).getInt("code") == 205 ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    @Test
    public void messageOfAnotherPartIsLeftAlone() throws Exception {
        BeltaraFcmReceiver service = startPush();
        RemoteMessage breaking = message("action", "breaking");

        assertFalse(BeltaraHoood.notification().isBeltaraMessage(breaking));
        service.onMessageReceived(breaking);

        assertTrue(posted().isEmpty());
        // The registration is the only request, so the foreign message caused no traffic at all.
        assertEquals(1, server.requests().size());
    }
}
