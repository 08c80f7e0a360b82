package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.newsplace.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.stories.StoriesFragment;
import standin.Endpoints;
import standin.StandInServer;

/** The explore tab's stories: no stories, and the error message, when their fetch fails. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoriesJobsTest {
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
    public void noStoriesWhenTheFetchFails() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:1");
        try {
            RunningApp.selectTab(main, R.id.explore);
            RunningApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty(Endpoints.PROPERTY, server.url());
        }
        assertEquals(main.getString(R.string.error_get_content), ShadowToast.getTextOfLatestToast());
        assertTrue(storiesFragment(main).isEmpty());
    }

    private static StoriesFragment storiesFragment(MainActivity main) {
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : host.getChildFragmentManager().getFragments()) {
                if (child instanceof StoriesFragment && child.isVisible()) {
                    return (StoriesFragment) child;
                }
            }
        }
        throw new AssertionError("no stories screen");
    }
}
