/*
 * Serves an app config whose news_feed template starts with a hot-keywords card and a local
 * weather card, with News chosen to render the keywords. One test taps a keyword chip and follows
 * the started intent into AdditionalFeedActivity, checking its articles and the sports hot-keyword
 * placement. The other taps the weather card's title and expects the card gone once the confirm
 * dialog is dismissed.
 */
package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.newsplace.app.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import news.readerapp.view.main.view.AdditionalFeedActivity;
import news.readerapp.view.main.view.MainActivity;
import standin.StandInServer;

/** The News feed's hot-keyword chips (the served keywords, a chip opening that keyword's feed) and weather card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotKeywordsJobsTest {
    private static StandInServer server;

    /** The News template starts with the hot-keywords and weather cards, and News is the category that renders the keywords. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.serverWithAppConfig(json -> {
            JsonObject feedConfig = json.getAsJsonObject("feedConfig");
            feedConfig.addProperty("categoryIdToRenderHotKeywords", "news_feed");
            // Assumes the second entry of categoryItemsOrderTemplate holds the news_feed list;
            // get(1) throws on a shorter array.
            JsonObject templates = feedConfig.getAsJsonArray("categoryItemsOrderTemplate").get(1).getAsJsonObject();
            JsonObject card = new JsonObject();
            card.addProperty("viewType", "hotKeywords");
            card.addProperty("contentType", "editorial");
            // A new array puts the two cards first, so a news_feed of [A, B] becomes [hotKeywords,
            // localNewsWeather, A, B].
            JsonArray withCard = new JsonArray();
            withCard.add(card);
            JsonObject weather = new JsonObject();
            weather.addProperty("viewType", "localNewsWeather");
            weather.addProperty("contentType", "editorial");
            withCard.add(weather);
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
        // Both chips must be present. The assignment sits after &&, so chip is stored only once
        // the first chip is found; the one-element array lets the lambda write it.
        RunningApp.waitFor(() -> RunningApp.find(root, "Sea levels") != null && (chip[0] = RunningApp.find(root, "Cup final")) != null);
        chip[0].performClick();
        RunningApp.settle();
        // getNextStartedActivity returns the chip's intent without creating the activity, so the
        // test builds the activity from it next.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdditionalFeedActivity.class.getName(), started.getComponent().getClassName());

        // Clears the recorded requests, so the check below sees only those made by the keyword
        // feed.
        server.clear();
        View feed = Robolectric.buildActivity(AdditionalFeedActivity.class, started).setup().get().getWindow().getDecorView();
        RunningApp.waitFor(() -> RunningApp.find(feed, "Late header sends underdogs into the cup final") != null);
        // Each recommendations request must carry a placement, or startsWith throws
        // NullPointerException.
        assertTrue(server.requests("/recommendations").stream()
                .anyMatch(r -> r.getQueryParameter("placement").startsWith("hot-keywords-sports:")));
    }

    /** A tap on the weather card's title asks whether to remove the card, which goes once that is answered. */
    @Test
    public void weatherCardsTitleTapAsksToRemoveTheCard() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        RunningApp.waitFor(() -> feed.getChildCount() > 0);
        // The weather card is the template's second item, so position 1 brings it into the
        // laid-out views.
        feed.scrollToPosition(1);
        RunningApp.waitFor(() -> main.findViewById(R.id.title_weather) != null);
        main.findViewById(R.id.title_weather).performClick();
        RunningApp.settle();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // The test dismisses the dialog rather than pressing a button, and still expects the card
        // to be removed.
        asked.dismiss();
        RunningApp.waitFor(() -> main.findViewById(R.id.title_weather) == null);
    }
}
