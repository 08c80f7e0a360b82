/*
 * Robolectric tests for geofencing: circle transitions and polygon checks on location updates,
 * each reported as a /v2/activity request. setUp starts push with geofencing, clears
 * GeofenceManager's static PendingIntent and registers two fences. "office" is a plain circle and
 * "park" is a circle with a triangle of points. Transitions reach
 * BeltaraGeofenceTransitionsJobIntentService.onHandleWork, either by hand or through the
 * registered PendingIntent. Locations reach BeltaraLocationUpdateBroadcastReceiver. The fences
 * stay in storage for the whole test, so enter and exit events change how later locations for the
 * same fence are reported.
 */
package com.beltara.hoood.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.PushTestSupport;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationResult;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Geofences kept by GeofenceManager; transitions and locations delivered as Play services delivers them. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Order matters: server, process start, FCM token, then init with geofencing enabled, all
        // before any fence is added.
        server = StandInServer.startAndPoint();
        PushTestSupport.startProcess();
        PushTestSupport.fcmWithToken("fcm-token-1");
        BeltaraHoood.push().enableGeofence().initWithApiKey(PushTestSupport.API_KEY);
        // A process start: no transition PendingIntent made yet (Robolectric keeps statics between tests).
        ReflectionHelpers.setStaticField(GeofenceManager.class, "geofencePendingIntent", null);
        // Both fences are added after the PendingIntent field is cleared, so adding them makes a
        // new transition PendingIntent.
        GeofenceManager geofences = new GeofenceManager().getInstance(app);
        geofences.addGeofence("office", 45.25, 19.84, 200f, 3_600_000L);
        // The points are "lat,lng" strings, a triangle with corners (45.0,19.0), (45.0,20.0) and
        // (46.0,19.5).
        geofences.addGeofenceToList("park", 45.26, 19.83, 500f, 3_600_000L,
                new ArrayList<>(Arrays.asList("45.0,19.0", "45.0,20.0", "46.0,19.5")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The intent Play services sends to the geofencing PendingIntent. */
    private static Intent transition(int type, String requestId) {
        // The geofence is written to a Parcel and its bytes stored in the list extra, next to the
        // transition type under its own key.
        Geofence geofence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(45.25, 19.84, 200f)
                .setExpirationDuration(3_600_000L).setTransitionTypes(type).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>(Collections.singletonList(parcel.marshall()));
        // The bytes are already in the list, so the parcel can be recycled.
        parcel.recycle();
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", type)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list);
    }

    /**
     * The intent action holds the fence id, and the location travels inside a LocationResult under
     * its extra key.
     */
    private static Intent locationUpdate(String geofenceId, double lat, double lng) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return new Intent(geofenceId).putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(location)));
    }

    /**
     * One parsed body for each /v2/activity request, in the order they were recorded.
     */
    private List<JSONObject> activities() throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        for (StandInServer.Recorded request : server.requests("/v2/activity")) {
            bodies.add(new JSONObject(request.getBody()));
        }
        return bodies;
    }

    /** The event sent through the PendingIntent GeofenceManager gave Play services, filled in as Play services does. */
    @Test
    public void enterIsReportedAndAnUnknownFenceIsNot() throws Exception {
        // FLAG_NO_CREATE returns only a PendingIntent that already exists, so this finds the one
        // GeofenceManager made in setUp. FLAG_MUTABLE lets send fill in the transition extras.
        PendingIntent registered = PendingIntent.getBroadcast(app, 0, new Intent(app, BeltaraGeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        registered.send(app, 0, transition(Geofence.GEOFENCE_TRANSITION_ENTER, "office"));
        // Idling the main looper delivers the broadcast, so its receiver schedules job 764.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(764));
        // The last broadcast carries the merged extras, and the test hands it to onHandleWork
        // itself.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();

        BeltaraGeofenceTransitionsJobIntentService service = Robolectric.setupService(BeltaraGeofenceTransitionsJobIntentService.class);
        // A fence id that was never added must be ignored.
        service.onHandleWork(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "nowhere"));
        service.onHandleWork(sent.get(sent.size() - 1));

        PushTestSupport.await(server, "/v2/activity", 1);
        // The pause lets a late report for "nowhere" arrive before the test checks there is
        // exactly one.
        Thread.sleep(300);
        assertEquals(1, activities().size());
        assertEquals(220, activities().get(0).getInt("code"));
        assertEquals("office", activities().get(0).getString("id"));
    }

    @Test
    public void polygonEntryIsReportedOnlyForPointsInside() throws Exception {
        BeltaraLocationUpdateBroadcastReceiver receiver = new BeltaraLocationUpdateBroadcastReceiver();

        // At latitude 45.9 the triangle's edges are at longitude 19.45 (19 + 0.9 × 0.5) and 19.55
        // (20 − 0.45). So 19.1 is outside and nothing is sent.
        receiver.onReceive(app, locationUpdate("park", 45.9, 19.1));
        Thread.sleep(300);
        assertTrue(activities().isEmpty());

        // At latitude 45.3 the triangle spans 19.15 to 19.85, so 19.5 is inside and an entry code
        // 220 is sent for park.
        receiver.onReceive(app, locationUpdate("park", 45.3, 19.5));
        PushTestSupport.await(server, "/v2/activity", 1);
        assertEquals(220, activities().get(0).getInt("code"));
        assertEquals("park", activities().get(0).getString("id"));
    }

    /** A polygon of more points than a triangle comes back from storage in its order: a point in its notch is outside. */
    @Test
    public void aConcavePolygonKeepsItsShape() throws Exception {
        // A U shape: the square from 45.0 to 46.0 by 19.0 to 20.0, with a notch cut from its north
        // side between 19.3 and 19.7, down to 45.3.
        List<String> yard = Arrays.asList("45.0,19.0", "45.0,20.0", "46.0,20.0", "46.0,19.7", "45.3,19.7", "45.3,19.3",
                "46.0,19.3", "46.0,19.0");
        new GeofenceManager().getInstance(app).addGeofenceToList("yard", 45.5, 19.5, 800f, 3_600_000L, new ArrayList<>(yard));
        List<String> closed = new ArrayList<>(yard);
        // Storage closes the ring by putting the last point first, so the list expected back
        // starts with "46.0,19.0".
        closed.add(0, yard.get(yard.size() - 1));
        assertEquals(closed, GeofenceStorage.getGeofence("yard").getPoints());

        BeltaraLocationUpdateBroadcastReceiver receiver = new BeltaraLocationUpdateBroadcastReceiver();
        // (45.6, 19.5) lies in the notch, so it is outside. (45.6, 19.1) lies in the left arm, so
        // it is inside.
        receiver.onReceive(app, locationUpdate("yard", 45.6, 19.5));
        Thread.sleep(300);
        assertTrue(activities().isEmpty());
        receiver.onReceive(app, locationUpdate("yard", 45.6, 19.1));
        PushTestSupport.await(server, "/v2/activity", 1);
        assertEquals("yard", activities().get(0).getString("id"));
    }

    @Test
    public void polygonEntryIsReportedOnceUntilTheCircleIsLeft() throws Exception {
        BeltaraGeofenceTransitionsJobIntentService service = Robolectric.setupService(BeltaraGeofenceTransitionsJobIntentService.class);
        BeltaraLocationUpdateBroadcastReceiver receiver = new BeltaraLocationUpdateBroadcastReceiver();
        service.onHandleWork(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "park"));

        // Two points inside after one ENTER must give only one report.
        receiver.onReceive(app, locationUpdate("park", 45.3, 19.5));
        receiver.onReceive(app, locationUpdate("park", 45.4, 19.5));
        PushTestSupport.await(server, "/v2/activity", 1);
        Thread.sleep(300);
        assertEquals(1, activities().size());

        // EXIT and then a new ENTER reset the fence, so the next inside point is reported again.
        service.onHandleWork(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "park"));
        service.onHandleWork(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "park"));
        receiver.onReceive(app, locationUpdate("park", 45.3, 19.5));
        PushTestSupport.await(server, "/v2/activity", 2);
        Thread.sleep(300);
        assertEquals(2, activities().size());
        assertEquals("park", activities().get(1).getString("id"));
    }
}
