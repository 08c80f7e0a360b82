/*
 * Runs the app's analytics against one StandInServer shared by the whole class. An event tracked
 * before the app has its config waits in the Room store, then is sent with later ones after
 * launch. An install-referrer broadcast is recorded in preferences and its campaign tracked, even
 * with a broken escape. The store is read with plain SQLite, and sent events from the server's
 * recorded tracking requests.
 */
package news.readerapp.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cyratra.android.infra.utilities.BackgroundExecutor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import news.readerapp.start.AppRun;
import standin.StandInServer;

/** Analytics events kept and sent, and the install referrer, each from its start. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    /**
     * Its recorded requests pile up across tests, so sentImageFailures sees every test's tracking
     * calls.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void eventTrackedBeforeTheConfigIsStoredThenSentToTracking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsTracker tracker = new AnalyticsTracker(app, new BackgroundExecutor());
        tracker.trackImageLoadFailed("https://img.example/1.jpg", "timeout");
        // Exactly one row shows the event was stored, not sent; -1 would mean the database file
        // does not exist yet.
        AppRun.waitFor(() -> storedEvents(app) == 1);
        assertTrue(sentImageFailures().isEmpty());

        // After launch, the test waits for the second event to arrive, then checks for the first
        // too, showing the stored event was flushed rather than dropped.
        AppRun.launchToMain();
        tracker.trackImageLoadFailed("https://img.example/2.jpg", "timeout");
        AppRun.waitFor(() -> sentImageFailures().contains("2.jpg"));

        assertTrue(sentImageFailures().contains("1.jpg"));
        // Zero, not -1: the store still exists but is empty once its events are sent.
        assertEquals(0, storedEvents(app));
    }

    @Test
    public void installReferrerIsRecordedAndItsCampaignSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers; c carries the campaign the
        // tracked event must report.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=google-play&utm_medium=organic&c=spring"));
        AppRun.waitFor(() -> AppRun.tracked(server, "campaign") != null);

        assertEquals("spring", AppRun.tracked(server, "campaign").getString("campaign"));
        assertTrue(app.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE)
                .getBoolean("install_referrer_received", false));
    }

    @Test
    public void installReferrerWithABrokenEscapeIsStillRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a referrer whose last percent escape is cut short
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=x&c=50%"));
        // Only the stored flag is checked, with no event to wait for, so idling the app is enough.
        AppRun.idle();

        assertTrue(app.getSharedPreferences("com.cyratra.android.reader.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE)
                .getBoolean("install_referrer_received", false));
    }

    /** The image-load failures the tracking endpoint received, as one text. */
    private static String sentImageFailures() {
        StringBuilder sent = new StringBuilder();
        for (StandInServer.Recorded request : server.requests("/libtrc/tr5")) {
            // Every tracking request must carry data, or contains throws NullPointerException.
            // Matching bodies are joined, so contains on the result finds any failure's URL.
            if (request.getQueryParameter("data").contains("imageLoadFailed")) {
                sent.append(request.getQueryParameter("data"));
            }
        }
        return sent.toString();
    }

    /** The rows of the analytics store, or -1 while Room hasn't made it. */
    private static int storedEvents(Context context) {
        // The file and table names must match the app's Room setup. A missing file opened
        // read-only throws SQLiteException, reported as -1.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("database-analytics").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("SELECT COUNT(*) FROM analytics_event_table", null)) {
            rows.moveToFirst();
            return rows.getInt(0);
        } catch (SQLiteException e) {
            return -1;
        }
    }
}
