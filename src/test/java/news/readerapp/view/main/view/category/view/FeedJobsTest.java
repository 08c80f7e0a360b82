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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyratra.android.api.TBPlacement;
import com.google.android.exoplayer2.MediaItem;
import com.google.gson.Gson;

import com.newsplace.app.R;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import news.readerapp.ReaderApplication;
import news.readerapp.data.config.model.PlacementConfig;
import news.readerapp.data.content.model.RequestModel;
import news.readerapp.data.content.model.ResponseModel;
import news.readerapp.placement.PlacementLoader;
import news.readerapp.placement.PlacementRepository;
import news.readerapp.view.main.view.MainActivity;
import news.readerapp.view.main.view.category.view.menu.MenuConfigDataItem;
import news.readerapp.view.main.view.category.view.menu.MenuDialogFragment;
import news.readerapp.view.main.view.category.view.viewholder.BaseViewHolder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
        // Runs before every test, so checks such as the single page-data request in
        // sectionShowsItsVideo count only that test's calls.
        server.clear();
    }

    @Test
    public void newsTabShowsTheServedArticles() throws Exception {
        MainActivity main = FeedHost.startMain();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        assertTrue("the feed shows rows", FeedHost.waitUntil(() -> feed.getChildCount() > 0));

        // Any recommendations request, not only the first, may carry the News feed's placement
        // value.
        assertTrue(server.requests("/recommendations").stream()
                .anyMatch(request -> request.getQueryParameters("placement").contains("news-feed-editorial:11")));
        List<String> titles = FeedHost.servedTitles();
        List<String> shown = FeedHost.texts(feed);
        // One matching row is enough, since ad and section rows carry texts that are not served
        // titles.
        assertTrue("a row carries a served title: " + shown, shown.stream().anyMatch(titles::contains));
    }

    @Test
    public void discoverTabShowsItsOwnFeed() throws Exception {
        MainActivity main = FeedHost.startMain();
        main.selectNavItem(R.id.discover);
        // a feed other than the first asks for the placement under its own name, with the tab's page
        assertTrue("the Discover feed is asked for", FeedHost.waitUntil(() -> server.requests("/recommendations")
                .stream().anyMatch(request -> request.getQueryParameter("url").endsWith("/discover")
                        && request.getQueryParameters("placement").contains("main_feed_content:6"))));
        // The feed is searched for because every category tab's list has the same id; only the one
        // actually on screen counts.
        assertTrue("the Discover feed shows rows", FeedHost.waitUntil(() -> {
            RecyclerView feed = shownFeed(main.getWindow().getDecorView());
            return feed != null && feed.getChildCount() > 0;
        }));
    }

    /**
     * Depth-first search that returns the first view with the feed id that isShown, meaning it and
     * all its ancestors are visible, or null if there is none; hidden tabs' lists are skipped.
     */
    private static RecyclerView shownFeed(View view) {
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
        // The item count of the first page, taken before the scroll, so that any later growth
        // means a second page arrived.
        int firstPage = feed.getAdapter().getItemCount();

        // Reaching the last item is what asks for the next page; the wait passes once the adapter
        // holds more than firstPage items.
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
        // Scrolls by the first row's height so that the rows after the second article are laid
        // out.
        feed.scrollBy(0, feed.getChildAt(0).getHeight());
        assertTrue("the card of the ad without a unit collapses", FeedHost.waitUntil(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                View row = feed.getChildAt(i);
                // The collapsed ad is recognised only as a CardView row whose visibility is GONE.
                if (row instanceof CardView && row.getVisibility() == View.GONE) {
                    return true;
                }
            }
            return false;
        }));
        // Brings a later position into view, where the ad of the configured unit is expected to
        // render its text.
        feed.scrollToPosition(5);
        assertTrue("the ad of the configured unit shows",
                FeedHost.waitUntil(() -> FeedHost.texts(feed).stream().anyMatch(text -> text.startsWith("Ad /6499/newsplace/feed_native"))));
    }

    /** A failed answer shows Retry; Retry, and later a pull to refresh, ask for the articles again and show them. */
    @Test
    public void failedAnswerShowsRetryAndRetryAndRefreshShowTheArticles() throws Exception {
        // Saved so the reachable address can be restored after the failure has been seen.
        String reachable = System.getProperty(Endpoints.PROPERTY);
        // The startMain hook points the endpoint at a loopback port where the connection is
        // expected to be refused, so the first load fails.
        MainActivity main = FeedHost.startMain(null, () -> System.setProperty(Endpoints.PROPERTY, "http://127.0.0.1:9"));
        View root = main.getWindow().getDecorView();
        RecyclerView feed = main.findViewById(R.id.rv_main_category_tab);
        try {
            assertTrue(FeedHost.waitUntil(() -> FeedHost.texts(root).contains("Retry")));
            assertTrue(FeedHost.texts(root).contains("The news could not be loaded."));
            assertEquals(0, feed.getChildCount());
        } finally {
            System.setProperty(Endpoints.PROPERTY, reachable);
        }
        List<String> titles = FeedHost.servedTitles();
        FeedHost.find(root, "Retry").performClick();
        assertTrue("Retry shows the served articles",
                FeedHost.waitUntil(() -> FeedHost.texts(feed).stream().anyMatch(titles::contains)));

        // Clears the log so the refresh check below sees only requests made after the pull.
        server.clear();
        // The tab fragment that owns the feed is itself the refresh listener, so calling it stands
        // in for the swipe gesture.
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
        assertTrue("the section shows", FeedHost.waitUntil(() -> FeedHost.texts(feed).contains("Watch")));
        // The section's video page data is fetched exactly once when the section appears.
        assertEquals(1, server.requests("/content/video-content/v1005/page-data").size());
        View watch = FeedHost.find(feed, "Watch");
        Rect at = new Rect();
        watch.getDrawingRect(at);
        // Turns the title's rect into the feed's coordinates, so at.top is its distance from the
        // feed's top and the scroll below brings it there.
        feed.offsetDescendantRectToMyCoords(watch, at);
        feed.scrollBy(0, at.top); // the section's title at the top, its video under it

        // what a device's next frame does after the scroll (Robolectric draws none): tell the scroll listeners
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so it is reached by reflection; without the call,
        // scroll listeners such as the player's visibility check are never told.
        scrolled.setAccessible(true);
        scrolled.invoke(feed.getViewTreeObserver());
        // Lets main-looper tasks posted with a delay of up to 200 ms run before the player is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("the player gets the video's file", FeedHost.waitUntil(() -> {
            MediaItem playing = ReaderApplication.getCoreComponent().getExoPlayer().getCurrentMediaItem();
            return playing != null && playing.localConfiguration.uri.toString().endsWith("/media/v1005-360.mp4");
        }));
    }

    @Test
    public void categoryMenuListsItsItems() throws Exception {
        // setup() takes the activity through create, start, post-create and resume, so the dialog
        // has a running host.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, FeedHost.startApp(null)).setup();
        MainActivity main = screen.get();
        // One-element arrays hold values written inside lambdas, which may only capture
        // effectively final locals.
        MenuConfigDataItem[] chosen = new MenuConfigDataItem[1];
        new MenuDialogFragment(item -> chosen[0] = item).show(main.getSupportFragmentManager(), "menu");
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(FeedHost.waitUntil(() -> {
            DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("menu");
            list[0] = menu == null || menu.getDialog() == null ? null : menu.getDialog().findViewById(R.id.rc_menu);
            // More than two rows are needed because the click below goes to the row at index 2.
            return list[0] != null && list[0].getChildCount() > 2;
        }));
        List<String> shown = FeedHost.texts(list[0]);
        assertTrue(shown.toString(), shown.contains("For you"));
        assertTrue(shown.toString(), shown.contains("Politics"));
        // In this menu the row at index 2 is Politics; clicking its name hands that item to the
        // callback.
        list[0].getChildAt(2).findViewById(R.id.item_name).performClick();
        assertEquals("Politics", chosen[0].getTitle());

        // shown again when the screen is re-created (a rotation): the menu, whose caller is gone, closes
        new MenuDialogFragment(item -> chosen[0] = item).show(main.getSupportFragmentManager(), "menu");
        FeedHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("menu") != null);
        // recreate destroys the activity and builds a new one; the dialog, restored without its
        // callback lambda, must close itself.
        screen.recreate();
        assertTrue(FeedHost.waitUntil(() -> screen.get().getSupportFragmentManager().findFragmentByTag("menu") == null));
    }

    /** A sub-category strip's row bound at another position, as on a scroll, reports that position; the last, the strip's title. */
    @Test
    public void aSubCategoryRowReportsThePositionItIsBoundTo() {
        // Three items parsed by Gson from JSON, as the placement config would deliver them.
        List<Object> items = new ArrayList<>();
        for (String title : new String[]{"Football", "Tennis", "Golf"}) {
            items.add(new Gson().fromJson("{\"title\":\"" + title + "\",\"placementName\":\"sub-" + title + "\"}",
                    PlacementConfig.PlacementItem.class));
        }
        List<Object> reported = new ArrayList<>();
        // A dynamic proxy records each call as the method name followed by its arguments; it
        // returns null, which suits only void methods.
        CategoryAdapter.EventsListener events = (CategoryAdapter.EventsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CategoryAdapter.EventsListener.class}, (proxy, method, args) -> {
                    reported.add(method.getName());
                    reported.addAll(Arrays.asList(args));
                    return null;
                });
        SubCategoryAdapter strip = new SubCategoryAdapter(events, "full_image", "More sport");
        strip.setItems(items);
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // The holder is created for position 0's view type and then bound at another position, as
        // recycling would do.
        BaseViewHolder row = strip.createViewHolder(parent, strip.getItemViewType(0));

        strip.bindViewHolder(row, 2);
        row.itemView.findViewById(R.id.article_container).performClick();
        // Bound at index 2, Golf is reported with 3, so the reported position is one-based (2 +
        // 1), followed by the strip title.
        assertEquals(Arrays.asList("onSectionItemShown", "sub-Golf", "Golf", 3, "More sport"), reported);
    }

    /**
     * Rows loaded through the placement repository as a tab loads them, under the stories' section: a row from
     * cache stays beside rows fetched with it, a row whose sponsored video was not cached still loads, and the
     * next batch finds the placement last used.
     */
    @Test
    public void rowsKeepWhatWasCachedAndTheNextBatchFindsTheLastUsed() throws Exception {
        FeedHost.startApp(null);
        // The directory of the placement cache; entries there are named after the placement and
        // the "story" section.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "placementsCache2");
        List<String> all = Arrays.asList("jobs-section", "jobs-editorial");
        // The sponsored video is never a row of its own: only its section and the editorial row
        // come back, in request order.
        assertEquals(all, loadedRows());
        // The write happens in the background, so the test waits until both entries exist on disk.
        assertTrue(FeedHost.waitUntil(() -> new File(cache, "jobs-video-story").exists() && new File(cache, "jobs-editorial-story").exists()));

        // With the video and section entries gone, the section row must be fetched again while the
        // editorial row comes from cache.
        deleteAll(new File(cache, "jobs-video-story"));
        deleteAll(new File(cache, "jobs-section-story"));
        assertEquals(all, loadedRows());
        // The refetch writes the video's cache entry again.
        assertTrue(FeedHost.waitUntil(() -> new File(cache, "jobs-video-story").exists()));
        // Now only the video is missing while its section is cached, and the section row must
        // still load.
        deleteAll(new File(cache, "jobs-video-story"));
        assertEquals(all, loadedRows());

        Map<?, ?>[] next = new Map<?, ?>[1];
        // A single-placement batch asked for after the loads above.
        ReaderApplication.getDataComponent().getPlacementLoader().loadPlacements(Collections.singletonList("jobs-editorial"),
                "story", 1, false, new PlacementLoader.PlacementCallback() {
                    @Override
                    public void onContentFetched(Map<String, TBPlacement> placements, long batchSize) {
                        next[0] = placements;
                    }

                    @Override
                    public void onContentFailed(Throwable t) {
                        next[0] = Collections.singletonMap("failed", t.getMessage());
                    }
                });
        assertTrue(FeedHost.waitUntil(() -> next[0] != null));
        // The key names are printed on failure; the expected key carries the suffix the loader
        // gives a placement that was used before.
        assertTrue(String.valueOf(next[0].keySet()), next[0].containsKey("jobs-editorial 2"));
    }

    /** A row of a sponsored video and its section, then an editorial row, loaded under "story"; the names of the rows shown. */
    private static List<String> loadedRows() throws InterruptedException {
        RequestModel video = new RequestModel("jobs-video", "section", 1, 400, 200);
        video.setSponsored(true);
        RequestModel section = new RequestModel("jobs-section", "section", 3, 400, 200);
        // Links the section to the sponsored video so that both are fetched together in the first
        // group.
        section.setRelatedVideoPlacement("jobs-video");
        List<String> shown = new ArrayList<>();
        boolean[] done = new boolean[1];
        // Each inner list is a group of requests: the video and section make up one group, and the
        // editorial row makes up the other.
        ReaderApplication.getDataComponent().getPlacementRepository().fetchContent("story", Arrays.asList(Arrays.asList(video, section),
                Collections.singletonList(new RequestModel("jobs-editorial", "editorial", 3, 400, 200))), false, 1, false,
                new PlacementRepository.ContentCallback() {
                    @Override
                    public void onContentLoaded(List<ResponseModel> rows, long requestTimeMilliSeconds) {
                        rows.forEach(row -> shown.add(row.getPlacementName()));
                        done[0] = true;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors also end the wait; shown then lacks the rows, so the caller's
                        // equality check fails instead of timing out.
                        done[0] = true;
                    }
                });
        assertTrue(FeedHost.waitUntil(() -> done[0]));
        return shown;
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain file or an unreadable path, which is then treated as
        // having no children.
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            deleteAll(child);
        }
        // Children go first because a directory must be empty to delete; a failed delete, or a
        // missing path, fails the test.
        assertTrue(file.delete());
    }
}
