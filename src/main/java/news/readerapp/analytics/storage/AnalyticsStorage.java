/*
 * Buffers analytics events in a Room database file named "database-analytics". addEvent and
 * flushEvents do no database work themselves; they queue it on one static single-thread executor,
 * and the queued methods also hold a static lock. A flush reads every stored event, empties the
 * table, and passes the list to a callback run on the app's background executor.
 */
package news.readerapp.analytics.storage;

import android.content.Context;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.room.Room;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import com.cyratra.android.infra.utilities.BackgroundExecutor;

/**
 * This is the entry point for interfacing with the Room database used to store
 * instances of {@link AnalyticsEvent}.
 */
public class AnalyticsStorage {

    private AnalyticsDao dao; // DAO
    private static final Object LOCK = new Object();

    /**
     * Static, so every instance funnels work through one thread; adds and flushes run in the order
     * they were submitted.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    private BackgroundExecutor appExecutor;

    public AnalyticsStorage(Context context, BackgroundExecutor appExecutor) {
        AnalyticsDatabase db = Room.databaseBuilder(
                    context,
                    AnalyticsDatabase.class,
                    "database-analytics"
            ).build();
        this.dao = db.analyticsDao();
        this.appExecutor = appExecutor;
    }

    private void insertEvent(AnalyticsEvent event) {
        synchronized(LOCK) {
            try {
                this.dao.insertEvent(event);
            } catch (Exception e) {
                // Insert failures, such as a duplicate event id, are logged and that event is
                // dropped.
                timber.log.Timber.e(e);
            }
        }
    }

    private void drainEvents(EventsCallback callback) {
        synchronized(LOCK) {
            List<AnalyticsEvent> events = this.dao.getAllEvents();
            try {
                this.dao.deleteAllEvents();
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }

            // The list is read before the delete, and the callback is handed to the app executor
            // instead of running on the database thread.
            this.appExecutor.execute(() -> {
                callback.onEventsLoaded(events);
            });
        }
    }

    @AnyThread
    public void addEvent(AnalyticsEvent event) {
        executor.execute(() -> insertEvent(event));
    }


    @AnyThread
    public void flushEvents(EventsCallback callback) {
        executor.execute(() -> drainEvents(callback));
    }



    public interface EventsCallback {
        @AnyThread
        void onEventsLoaded(@NonNull @Size(min = 0) List<AnalyticsEvent> events);
    }


}
