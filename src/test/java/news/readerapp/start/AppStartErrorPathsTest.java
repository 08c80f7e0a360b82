/*
 * Launches the app through AppRun against a server that serves from a temporary data directory, so
 * each test can remove or add the files served. The remote config template is copied in at class
 * start. The localization config is written only by the tests that need it and deleted after them.
 * The data property is set before the server starts and cleared after it stops. Each test reads
 * its outcome from the dialogs shown and the next activity started.
 */
package news.readerapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.newsplace.app.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import news.readerapp.view.main.view.MainActivity;

import standin.StandInServer;

/**
 * The splash's error paths, and a start on a config the app must tolerate. The stand-in server answers the
 * remote config but not the localization config of the config CDN, unless a test puts one in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartErrorPathsTest {
    /**
     * Both are paths relative to the data directory, and they match the layout of the copy source.
     */
    private static final String TEMPLATE = "v1/projects/newsplace/remoteConfig.json";
    private static final String LOCALIZATION = "mobile-config/newsplace-demo/newsplace/v2/newsplace-android/config.json";
    private static StandInServer server;
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("standin-data");
        Files.createDirectories(data.resolve(TEMPLATE).getParent());
        // Only the template is copied, so the localization config stays unserved until a test
        // writes it.
        Files.copy(Paths.get("stubs/standin/data", TEMPLATE), data.resolve(TEMPLATE));
        System.setProperty(StandInServer.DATA_PROPERTY, data.toString());
        server = StandInServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    @Test
    public void noNetworkAtTheSplashShowsTheConnectionError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection when it starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppRun.launch();
        // A single idle, with no waitFor: the connection dialog is expected without any network
        // round trip.
        AppRun.idle();

        assertTrue(AppRun.dialogMessages().contains(app.getString(R.string.error_connection_not_available)));
    }

    @Test
    public void remoteConfigThatFailsToActivateShowsTheSplashError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No remote config template served: its activation fails.
        Files.delete(data.resolve(TEMPLATE));
        try {
            AppRun.launch();
            AppRun.waitFor(() -> !AppRun.dialogMessages().isEmpty());

            assertEquals(List.of(app.getString(R.string.error_get_remote_config)), AppRun.dialogMessages());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Copied back in finally so that later tests find the template again.
            Files.copy(Paths.get("stubs/standin/data", TEMPLATE), data.resolve(TEMPLATE));
        }
    }

    @Test
    public void tabLeftWithoutTheStartScreenFlagStillReachesMainWithItsTabs() throws Exception {
        // The localization config served, its first tab (News) without "isStartScreen".
        JsonObject config = JsonParser.parseString(Files.readString(Paths.get("stubs/standin/data", LOCALIZATION))).getAsJsonObject();
        // Only the first tab loses isStartScreen; the other tabs keep whatever the file gives
        // them.
        config.getAsJsonObject("appLocalizationConfig").getAsJsonArray("bottomNavigationOrder").get(0).getAsJsonObject().remove("isStartScreen");
        Files.createDirectories(data.resolve(LOCALIZATION).getParent());
        Files.writeString(data.resolve(LOCALIZATION), config.toString());
        try {
            Menu tabs = ((BottomNavigationView) AppRun.launchToMain().findViewById(R.id.bottomView)).getMenu();

            // Five tabs with News first: the start gets past the splash to MainActivity, and the
            // unflagged tab is still placed.
            assertEquals(5, tabs.size());
            assertEquals("News", tabs.getItem(0).getTitle().toString());
        } finally {
            // Deleted so that the tests expecting no localization config still get none.
            Files.delete(data.resolve(LOCALIZATION));
        }
    }

    @Test
    public void configThatFailsToLoadShowsTheSplashErrorAndTryAgainFetchesItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the recorded requests. The localization config is still absent, so loading it
        // fails.
        server.clear();
        AppRun.launch();
        AppRun.waitFor(() -> !AppRun.dialogMessages().isEmpty());

        assertEquals(List.of(app.getString(R.string.error_get_localization_config)), AppRun.dialogMessages());
        assertNull(shadowOf(app).getNextStartedActivity());

        Files.createDirectories(data.resolve(LOCALIZATION).getParent());
        // The file is put in place before the retry is tapped, so that the second fetch finds it.
        Files.copy(Paths.get("stubs/standin/data", LOCALIZATION), data.resolve(LOCALIZATION));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        AppRun.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
