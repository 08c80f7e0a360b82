/*
 * Checks under Robolectric that build-generated code works as the app uses it. A view binding must
 * inflate its layout and expose its views, and a Room database built from the app's entity must
 * store an analytics event and read it back with its properties.
 */
package news.readerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.room.Room;

import java.util.Collections;
import java.util.List;

import news.readerapp.analytics.AnalyticsEvent;
import news.readerapp.analytics.storage.AnalyticsDao;
import news.readerapp.analytics.storage.AnalyticsDatabase;
import news.readerapp.binding.ItemArticleLargeBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** aapt's resources, the AAR classes and Room's generated code, as the app's own classes use them. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void bindingInflatesItsLayoutAndFindsItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // A null parent with attach false inflates the layout on its own, as a list item is before
        // it is added.
        ItemArticleLargeBinding binding = ItemArticleLargeBinding.inflate(LayoutInflater.from(context), null, false);
        assertNotNull(binding.getRoot());
        assertNotNull(binding.timeTv);
        assertNotNull(binding.shareBtnIv);
        assertNotNull(binding.itemArticleContainer);
    }

    @Test
    public void analyticsEventRoundTripsThroughRoom() {
        Context context = RuntimeEnvironment.getApplication();
        // Kept in memory, so nothing reaches disk. allowMainThreadQueries is needed because the
        // test queries on the main thread, where Room otherwise refuses.
        AnalyticsDatabase db = Room.inMemoryDatabaseBuilder(context, AnalyticsDatabase.class)
                .allowMainThreadQueries().build();
        AnalyticsDao dao = db.analyticsDao();
        // The stored row is the storage entity, while the name constant comes from the imported
        // AnalyticsEvent; the full name keeps the two apart.
        dao.insertEvent(new news.readerapp.analytics.storage.AnalyticsEvent("id-1", "2026-01-01 10:00:00",
                AnalyticsEvent.FEED_SCROLL_EVENT, Collections.singletonMap("tab", "news")));
        List<news.readerapp.analytics.storage.AnalyticsEvent> events = dao.getAllEvents();
        assertEquals(1, events.size());
        assertEquals(AnalyticsEvent.FEED_SCROLL_EVENT, events.get(0).getEventName());
        // Reading the map entry back shows the properties survive storage, not just the name.
        assertEquals("news", events.get(0).getProperties().get("tab"));
        db.close();
    }
}
