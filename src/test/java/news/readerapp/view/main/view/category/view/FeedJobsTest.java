/*
 * Robolectric tests, with the main looper paused, of MainActivity's feeds: what is asked of
 * /recommendations and shown, paging on scroll, ad rows, a section's video, the failure screen
 * with Retry and refresh, and the category menu. Each test starts through FeedHost.startMain and
 * waits with FeedHost.waitUntil; the shared server is cleared before each test so its requests
 * reflect that test alone. Where a device would act by itself, after a pull to refresh or a frame
 * drawn after a scroll, the test calls the listener directly.
 */
package news.readerapp.view.main.view.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.MediaItem;

import com.newsplace.app.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.menu.MenuConfigDataItem;
import news.readerapp.view.main.view.category.view.menu.MenuDialogFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.Endpoints;
import standin.StandInServer;

/**
 * The News and Discover feeds from the launcher: served rows, the next page on scroll, ads, a section's video, the
 * menu, the failed answer, Retry and refresh.
 */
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

    @Before
    public void forgetRequests() {
        server.clear();
    }

    @Test
    public void newsTabShowsTheServedArticles() throws Exception {
        MainActivity main = FeedHost.startMain();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        assertTrue("the feed shows rows", FeedHost.waitUntil(() -> feed.getChildCount() > 0));

        // placement is read as a multi-valued query parameter, and one of its values must be
        // "news-feed-editorial:11".
        assertTrue(server.requests("/recommendations").stream()
                .anyMatch(request -> request.getQueryParameters("placement").contains("news-feed-editorial:11")));
        List<String> titles = FeedHost.servedTitles();
        List<String> shown = FeedHost.texts(feed);
        // A row must show a title from the articles file, so the rows come from served data; the
        // shown texts are in the message to ease diagnosis.
        assertTrue("a row carries a served title: " + shown, shown.stream().anyMatch(titles::contains));
    }

    @Test
    public void discoverTabShowsItsOwnFeed() throws Exception {
        MainActivity main = FeedHost.startMain();
        // Switches the bottom navigation to the Discover tab.
        main.selectNavItem(R.id.discover);
        // a feed other than the first asks for the placement under its own name, with the tab's page
        assertTrue("the Discover feed is asked for", FeedHost.waitUntil(() -> server.requests("/recommendations")
                .stream().anyMatch(request -> request.getQueryParameter("url").endsWith("/discover")
                        && request.getQueryParameters("placement").contains("main_feed_content:6"))));
        assertTrue("the Discover feed shows rows", FeedHost.waitUntil(() -> {
            // Every tab's feed has the same view id, so findViewById could return a hidden one;
            // shownFeed picks the feed that is actually on screen.
            RecyclerView feed = shownFeed(main.getWindow().getDecorView());
            return feed != null && feed.getChildCount() > 0;
        }));
    }

    private static RecyclerView shownFeed(View view) {
        // Depth-first, returning the first view with the feed's id whose whole ancestor chain is
        // visible, or null.
        if (view.getId() == R.id.rv_main_category_tab && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView feed = shownFeed(((ViewGroup) view).getChildAt(i));
            if (feed != null) {
                return feed;
            }
        }
        return null;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        MainActivity main = FeedHost.startMain();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        assertTrue(FeedHost.waitUntil(() -> feed.getChildCount() > 0));
        // The item count before the scroll; with, say, 12 items the scroll targets position 11 and
        // the test passes once the count exceeds 12.
        int firstPage = feed.getAdapter().getItemCount();

        feed.scrollToPosition(firstPage - 1);
        assertTrue("more rows after the scroll",
                FeedHost.waitUntil(() -> feed.getAdapter().getItemCount() > firstPage));
    }

    @Test
    public void feedAdRendersAndAnAdWithoutUnitIsHidden() throws Exception {
        MainActivity main = FeedHost.startMain();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        // Past the first article, whose picture fills much of the screen: the ad card follows the second.
        assertTrue(FeedHost.waitUntil(() -> feed.getChildCount() > 0));
        // Scrolls by the first row's height so the rows after it are laid out.
        feed.scrollBy(0, feed.getChildAt(0).getHeight());
        // A CardView row whose visibility is GONE is taken as the ad card that had no unit and
        // collapsed.
        assertTrue("the card of the ad without a unit collapses", FeedHost.waitUntil(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                View row = feed.getChildAt(i);
                if (row instanceof CardView && row.getVisibility() == View.GONE) {
                    return true;
                }
            }
            return false;
        }));
        // Position 5 brings the configured ad's row into view; its text begins with "Ad " and the
        // unit path.
        feed.scrollToPosition(5);
        assertTrue("the ad of the configured unit shows",
                FeedHost.waitUntil(() -> FeedHost.texts(feed).stream().anyMatch(text -> text.startsWith("Ad /6499/newsplace/feed_native"))));
    }

    /** A failed answer shows Retry; Retry, and later a pull to refresh, ask for the articles again and show them. */
    @Test
    public void failedAnswerShowsRetryAndRetryAndRefreshShowTheArticles() throws Exception {
        // The reachable endpoint is kept to be restored once the failure is seen.
        String reachable = System.getProperty(Endpoints.PROPERTY);
        // The property is changed only after the splash has loaded the config, so only the main
        // screen's requests go to an endpoint where nothing answers.
        MainActivity main = FeedHost.startMain(null, () -> System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:9"));
        View root = main.getWindow().getDecorView();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        try {
            assertTrue(FeedHost.waitUntil(() -> FeedHost.texts(root).contains("Retry")));
            assertTrue(FeedHost.texts(root).contains("The news could not be loaded."));
            // No rows means the failure shows the error text and Retry instead of a partial feed.
            assertEquals(0, feed.getChildCount());
        } finally {
            // Restored in finally so Retry and later tests reach the server again even when an
            // assertion above fails.
            System.setProperty(Endpoints.PROPERTY, reachable);
        }
        List<String> titles = FeedHost.servedTitles();
        // find returns the shown Retry text view, and clicking it must ask for the articles again.
        FeedHost.find(root, "Retry").performClick();
        assertTrue("Retry shows the served articles",
                FeedHost.waitUntil(() -> FeedHost.texts(feed).stream().anyMatch(titles::contains)));

        // Cleared so the request checked next can only come from the refresh.
        server.clear();
        // The fragment owning the feed view is the tab, which the cast expects to be the swipe
        // layout's refresh listener.
        Fragment tab = FragmentManager.findFragment(feed);
        ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh(); // what the swipe layout calls on a pull
        assertTrue("the refresh asks for the articles again", FeedHost.waitUntil(() -> server.requests("/recommendations")
                .stream().anyMatch(request -> request.getQueryParameters("placement").contains("news-feed-editorial:11"))));
        assertTrue(FeedHost.waitUntil(() -> FeedHost.texts(feed).stream().anyMatch(titles::contains)));
    }

    /** The section card of the template shows, and its video reaches the player once it is on screen. */
    @Test
    public void sectionShowsItsVideo() throws Exception {
        MainActivity main = FeedHost.startMain();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        assertTrue(FeedHost.waitUntil(() -> feed.getChildCount() > 0));
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1); // the section closes the first page
        // The "Watch" text marks the section card; exactly one page-data request for v1005 shows
        // the section fetched its video data once.
        assertTrue("the section shows", FeedHost.waitUntil(() -> FeedHost.texts(feed).contains("Watch")));
        assertEquals(1, server.requests("/content/video-content/v1005/page-data").size());
        View watch = FeedHost.find(feed, "Watch");
        // The drawing rect is in Watch's own coordinates; offsetting it into the feed's gives its
        // distance from the feed top, so a top of 840 makes scrollBy move 840 pixels.
        Rect at = new Rect();
        watch.getDrawingRect(at);
        feed.offsetDescendantRectToMyCoords(watch, at);
        feed.scrollBy(0, at.top); // the section's title at the top, its video under it

        // what a device's next frame does after the scroll (Robolectric draws none): tell the scroll listeners
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so reflection and setAccessible are needed to
        // call it on the feed's observer.
        scrolled.setAccessible(true);
        scrolled.invoke(feed.getViewTreeObserver());
        // Advances the paused looper's clock by 200 ms, running tasks posted with a delay up to
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("the player gets the video's file", FeedHost.waitUntil(() -> {
            // The video counts as reaching the player when the core component's ExoPlayer has a
            // current item whose URI ends with the section's 360 file.
            MediaItem playing = ReaderApplication.getCoreComponent().getExoPlayer().getCurrentMediaItem();
            return playing != null && playing.localConfiguration.uri.toString().endsWith("/media/v1005-360.mp4");
        }));
    }

    @Test
    public void categoryMenuListsItsItems() throws Exception {
        MainActivity main = FeedHost.startMain();
        // One-element array so the menu's selection callback can hand the chosen item back to the
        // test.
        MenuConfigDataItem[] chosen = new MenuConfigDataItem[1];
        new MenuDialogFragment(item -> chosen[0] = item).show(main.getSupportFragmentManager(), "menu");
        RecyclerView[] list = new RecyclerView[1];
        // Waits until the dialog exists and its list has more than two rows, so row 2 can be
        // clicked below.
        assertTrue(FeedHost.waitUntil(() -> {
            DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu");
            list[0] = menu == null || menu.getDialog() == null ? null : menu.getDialog().findViewById(R.id.rc_menu);
            return list[0] != null && list[0].getChildCount() > 2;
        }));
        List<String> shown = FeedHost.texts(list[0]);
        assertTrue(shown.toString(), shown.contains("For you"));
        assertTrue(shown.toString(), shown.contains("Politics"));
        // Clicking the name in row 2 must pass the Politics item to the callback.
        list[0].getChildAt(2).findViewById(R.id.item_name).performClick();
        assertEquals("Politics", chosen[0].getTitle());
    }
}
