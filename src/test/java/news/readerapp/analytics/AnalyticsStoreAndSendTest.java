package news.readerapp.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyratra.android.infra.utilities.BackgroundExecutor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import news.readerapp.analytics.storage.AnalyticsStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** An analytics event kept in the Room store, drained, and sent to the tracking endpoint. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStoreAndSendTest {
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
    public void storedEventIsDrainedOnceAndSentToTracking() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsStorage storage = new AnalyticsStorage(context, new BackgroundExecutor());
        storage.addEvent(new news.readerapp.analytics.storage.AnalyticsEvent("id-1", "1700000000000",
                AnalyticsEvent.FEED_REFRESH_EVENT, Collections.singletonMap("category", "news")));

        List<news.readerapp.analytics.storage.AnalyticsEvent> drained = drain(storage);
        assertEquals(1, drained.size());
        assertEquals(AnalyticsEvent.FEED_REFRESH_EVENT, drained.get(0).getEventName());
        assertEquals("news", drained.get(0).getProperties().get("category"));
        assertTrue("the store is emptied by the drain", drain(storage).isEmpty());

        JSONObject payload = new JSONObject(drained.get(0).getProperties());
        payload.put("eventType", drained.get(0).getEventName().getKustoAnalyticsName());
        new AnalyticsSender().sendEvent(payload);

        long deadline = System.currentTimeMillis() + 10_000;
        while (server.requests("/libtrc/tr5").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        StandInServer.Recorded sent = server.requests("/libtrc/tr5").get(0);
        assertEquals("newsplace", sent.getQueryParameter("cat"));
        assertEquals("feedRefresh", new JSONObject(sent.getQueryParameter("data")).getString("eventType"));
    }

    private static List<news.readerapp.analytics.storage.AnalyticsEvent> drain(AnalyticsStorage storage) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<List<news.readerapp.analytics.storage.AnalyticsEvent>> result = new AtomicReference<>();
        storage.flushEvents(events -> {
            result.set(events);
            latch.countDown();
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        return result.get();
    }
}
