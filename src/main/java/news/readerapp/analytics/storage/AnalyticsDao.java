package news.readerapp.analytics.storage;

import androidx.annotation.WorkerThread;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Room generates the implementation of this interface. Every method blocks on the database, so
 * callers must stay off the main thread.
 */
@Dao
public interface AnalyticsDao {

    /** Return all events currently stored in the database. */
    @WorkerThread
    @Query("SELECT * from analytics_event_table ORDER BY event_timestamp ASC")
    List<AnalyticsEvent> getAllEvents();


    /** Insert an event in the database. If the event already exists, the insert will be aborted.*/
    @WorkerThread
    @Insert
    void insertEvent(AnalyticsEvent event);

    /** Delete all events from the store. */
    @WorkerThread
    @Query("DELETE FROM analytics_event_table")
    public void deleteAllEvents();



}
