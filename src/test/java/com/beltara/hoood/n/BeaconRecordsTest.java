/*
 * Checks that a push payload with a beacon-list URL makes the part fetch that list and store its
 * beacons. The part is started with beacons enabled, the message is delivered to the FCM service,
 * and the test waits first for the fetch and then for the storage.
 */
package com.beltara.hoood.n;

import static org.junit.Assert.assertEquals;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.PushTestSupport;
import com.beltara.hoood.notifications.BeltaraFcmReceiver;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A payload's beacon list URL is fetched and its beacons kept. */
@RunWith(RobolectricTestRunner.class)
public class BeaconRecordsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startAndPoint();
        PushTestSupport.startProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void beaconListIsFetchedAndStored() throws Exception {
        BeltaraFcmReceiver service = PushTestSupport.fcmWithToken("fcm-token-1");
        // enableBeacons has to be set before init for the "bl" payload to be acted on.
        BeltaraHoood.push().enableBeacons().initWithApiKey(PushTestSupport.API_KEY);

        // The payload is only the "bl" URL on the server's /v2/beacons path.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(Collections.singletonMap(
                "notification", "{\"bl\":\"https://t.service.example/v2/beacons?app=newsplace\"}")).build());

        PushTestSupport.await(server, "/v2/beacons", 1);
        // The beacons are stored after the fetch replies, so seeing the request is not enough; the
        // test polls storage until it has two ids.
        PushTestSupport.waitFor(() -> BeaconStorage.getUniqueIds().size() == 2);
        // The stored unique ids have to be exactly these two, with no duplicates and nothing
        // extra.
        assertEquals(new HashSet<>(Arrays.asList("lobby", "entrance")), BeaconStorage.getUniqueIds());
    }
}
