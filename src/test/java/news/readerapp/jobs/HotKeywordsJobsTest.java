package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import news.readerapp.view.main.view.AdditionalFeedActivity;
import news.readerapp.view.main.view.MainActivity;
import standin.StandInServer;

/** The News feed's hot-keyword chips: the served keywords, and a chip opening that keyword's feed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotKeywordsJobsTest {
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
    public void chipOpensTheKeywordFeed() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        View root = main.getWindow().getDecorView();
        View[] chip = new View[1];
        RunningApp.waitFor(() -> (chip[0] = find(root, "Sea levels")) != null);
        chip[0].performClick();
        RunningApp.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdditionalFeedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Sea levels", started.getStringExtra("extra_title"));
        assertEquals("hot-keywords-sea-levels", started.getStringExtra("extra_editorial_placement"));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
