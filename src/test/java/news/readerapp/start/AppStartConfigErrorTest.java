package news.readerapp.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.newsplace.app.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The splash when the config CDN answers an error: the remote config arrives, the localization config doesn't. */
@RunWith(RobolectricTestRunner.class)
public class AppStartConfigErrorTest {
    private static final String TEMPLATE = "v1/projects/newsplace/remoteConfig.json";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Files.createTempDirectory("standin-data");
        Files.createDirectories(data.resolve(TEMPLATE).getParent());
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
    public void configThatFailsToLoadShowsTheSplashError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.launch();
        AppRun.waitFor(() -> AppRun.dialogMessage() != null);

        assertEquals(app.getString(R.string.error_get_localization_config), AppRun.dialogMessage());
        assertEquals(1, server.requests("/mobile-config/newsplace-demo/newsplace/v2/newsplace-android/config.json").size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
