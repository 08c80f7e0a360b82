package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** The News template starts with the hot-keywords card, and News is the category that renders it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.serverWithAppConfig(json -> {
            JsonObject feedConfig = json.getAsJsonObject("feedConfig");
            feedConfig.addProperty("categoryIdToRenderHotKeywords", "news_feed");
            JsonObject templates = feedConfig.getAsJsonArray("categoryItemsOrderTemplate").get(1).getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("viewType", "hotKeywords");
            card.addProperty("contentType", "editorial");
            JsonArray withCard = new JsonArray();
            withCard.add(card);
            withCard.addAll(templates.getAsJsonArray("news_feed"));
            templates.add("news_feed", withCard);
        });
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
        RunningApp.waitFor(() -> find(root, "Sea levels") != null && (chip[0] = find(root, "Cup final")) != null);
        chip[0].performClick();
        RunningApp.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdditionalFeedActivity.class.getName(), started.getComponent().getClassName());

        server.clear();
        View feed = Robolectric.buildActivity(AdditionalFeedActivity.class, started).setup().get().getWindow().getDecorView();
        RunningApp.waitFor(() -> find(feed, "Late header sends underdogs into the cup final") != null);
        assertTrue(server.requests("/recommendations").stream()
                .anyMatch(r -> r.getQueryParameter("placement").startsWith("hot-keywords-sports:")));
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
