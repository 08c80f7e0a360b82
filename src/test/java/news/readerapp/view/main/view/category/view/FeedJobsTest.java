package news.readerapp.view.main.view.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.newsplace.app.R;

import java.util.List;

import news.readerapp.view.main.view.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Endpoints;
import standin.StandInServer;

/** The News tab's feed from the launcher: served rows, the next page on scroll, the failed answer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedJobsTest {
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
    public void newsTabShowsTheServedArticles() throws Exception {
        server.clear();
        MainActivity main = FeedHost.startMain();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        assertTrue("the feed shows rows", FeedHost.waitUntil(() -> feed.getChildCount() > 0));

        StandInServer.Recorded request = server.requests("/recommendations").get(0);
        assertTrue(request.getQueryParameters("placement").contains("news-feed-editorial:6"));
        List<String> titles = FeedHost.servedTitles();
        List<String> shown = FeedHost.texts(feed);
        assertTrue("a row carries a served title: " + shown, shown.stream().anyMatch(titles::contains));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        MainActivity main = FeedHost.startMain();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        assertTrue(FeedHost.waitUntil(() -> feed.getChildCount() > 0));
        int firstPage = feed.getAdapter().getItemCount();
        int requests = server.requests("/recommendations").size();

        feed.scrollToPosition(firstPage - 1);
        assertTrue("more rows after the scroll",
                FeedHost.waitUntil(() -> feed.getAdapter().getItemCount() > firstPage));
        assertTrue(server.requests("/recommendations").size() > requests);
    }

    @Test
    public void failedRecommendationAnswerShowsRetry() throws Exception {
        String reachable = System.getProperty(Endpoints.PROPERTY);
        MainActivity main = FeedHost.startMain(() -> System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:9"));
        try {
            assertTrue(FeedHost.waitUntil(() -> FeedHost.texts(main.getWindow().getDecorView()).contains("Retry")));
            assertTrue(FeedHost.texts(main.getWindow().getDecorView()).contains("Error get content"));
            RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
            assertEquals(0, feed.getChildCount());
        } finally {
            System.setProperty(Endpoints.PROPERTY, reachable);
        }
    }
}
