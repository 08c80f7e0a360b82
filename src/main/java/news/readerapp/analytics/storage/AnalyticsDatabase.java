package news.readerapp.analytics.storage;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The Room database class.
 */

@Database(entities = {AnalyticsEvent.class}, version = 1, exportSchema = false)
public abstract class AnalyticsDatabase extends RoomDatabase {

    /** Return the associated Analytics Events DAO.*/
    public abstract AnalyticsDao analyticsDao();
}
