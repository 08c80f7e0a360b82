package news.readerapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.newsplace.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import news.readerapp.view.main.view.MainActivity;
import standin.StandInServer;

/** The flat stories screen, the app's one screen (no bottom bar) when the remote app config says flatStories. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FlatStoriesJobsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RunningApp.serverWithEdited("v1/projects/newsplace/remoteConfig.json", json -> json.getAsJsonObject("entries")
                .getAsJsonObject("newsplace_v2").getAsJsonObject("appConfig").addProperty("flatStories", true));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The flat template's cards in order, each story moving on to the next page when its progress ends. */
    @Test
    public void servedStoriesPlayOneAfterAnother() throws Exception {
        MainActivity main = RunningApp.startMain().get();
        assertEquals(View.GONE, main.findViewById(R.id.bottomView).getVisibility());
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        RunningApp.waitFor(() -> pager.getAdapter().getItemCount() == 3 && pager.getCurrentItem() == 2);

        List<String> shown = new ArrayList<>();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // pages swiped away are bound again when they come back, as past the cache of a longer list
        pages.setItemViewCacheSize(0);
        pages.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View page) {
                shown.add(RunningApp.text(page));
            }

            @Override
            public void onChildViewDetachedFromWindow(View page) {
            }
        });
        System.gc(); // the story holders keep their ready-callback weakly
        pager.setCurrentItem(0, false);
        RunningApp.waitFor(() -> pager.getCurrentItem() == 2);
        assertEquals(3, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("Coastal cities agree on a shared plan for rising sea levels"));
        assertTrue(shown.get(1), shown.get(1).contains("Open-source maps project passes one million contributors"));
        assertTrue(shown.get(2), shown.get(2).contains("Regional airline orders thirty quieter turboprops"));
        // a story page is labelled with its story card's title
        assertTrue(shown.get(0), Arrays.asList(shown.get(0).split("\n")).contains("World"));
        assertTrue(shown.get(1), Arrays.asList(shown.get(1).split("\n")).contains("Tech"));

        // the small article's share button opens its share sheet
        pages.getLayoutManager().findViewByPosition(2).findViewById(R.id.share_btn_iv_right).performClick();
        RunningApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("bottomSheet") != null);
    }
}
