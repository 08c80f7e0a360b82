package com.cyratra.android.plus.core;

import static com.cyratra.android.plus.core.CoreTestSupport.await;
import static com.cyratra.android.plus.core.CoreTestSupport.context;
import static com.cyratra.android.plus.core.CoreTestSupport.newCore;
import static org.junit.Assert.assertTrue;

import com.cyratra.android.plus.common.LocalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** A feature reporter's event reaching the tracking endpoints. */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.startAndPoint();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reporterEventsArriveAtKustoAndKibana() throws Exception {
        // The no-op lambda stands in for the refresh scheduler, so building the core starts no
        // refresh work.
        SdkPlusCore core = newCore((context, storage, interval) -> { });
        // The analytics flag is written before any event is reported, so it is already stored when
        // the reporter runs.
        new LocalStorage(context()).setKibanaAnalyticsEnabled(true);

        core.getNotificationsHelper().reportFrequentCrashBlocked(6);
        // Passes only for a `tr5` request whose `cat` parameter includes `SDKPlus` and whose first
        // `data` value carries the `FrqntCrshBlkd` event type.
        assertTrue(await(() -> server.requests("/libtrc/tr5").stream().anyMatch(request ->
                request.getQueryParameters("cat").contains("SDKPlus")
                        && request.getQueryParameters("data").get(0).contains("\"event_type\":\"FrqntCrshBlkd\""))));

        core.getNotificationsHelper().handleCrashAction("trace", "message", 1, 1000L, 1);
        // The second event must come as a POST to the exception endpoint whose body names
        // `UncaughtException`.
        assertTrue(await(() -> server.requests("/putes/sdk_gueh_exception").stream().anyMatch(request ->
                request.getMethod().equals("POST") && request.getBody().contains("UncaughtException"))));
    }
}
