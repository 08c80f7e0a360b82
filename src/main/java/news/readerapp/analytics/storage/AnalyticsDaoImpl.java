/*
 * Implements the analytics DAO directly against a Room database: an insertion adapter binds an
 * event's four columns into an INSERT OR ABORT, a shared statement clears the table, and a read
 * query maps each row back into an event in ascending timestamp order. The event name and the
 * property map cross the database boundary as JSON text, written and read by the same two
 * converter instances. Both write methods wrap their statement in a transaction, and all three
 * first assert that the caller is not inside a suspending transaction.
 */
package news.readerapp.analytics.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsDaoImpl implements AnalyticsDao {
  private final RoomDatabase database;

  // Built once in the constructor and reused for every insert; its SQL comes from createQuery.
  private final EntityInsertionAdapter<AnalyticsEvent> __insertionAdapterOfAnalyticsEvent;

  // Compiled once and handed out through acquire and release, so concurrent callers share one
  // prepared delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllEvents;

  // These converter instances serve both insert binding and row reading, so both directions use
  // the same JSON format.
  private final EventNameConverter eventNameConverter = new EventNameConverter();

  private final EventPropertiesConverter propertiesConverter = new EventPropertiesConverter();

  public AnalyticsDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.__insertionAdapterOfAnalyticsEvent = new EntityInsertionAdapter<AnalyticsEvent>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert with an eventId that already exists fail with a constraint
        // error instead of replacing the row; the column order here fixes the bind positions used
        // below.
        return "INSERT OR ABORT INTO `analytics_event_table` (`eventId`,`event_timestamp`,`event_name`,`event_properties`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnalyticsEvent value) {
        // Bind positions are 1-based and follow the column list: 1 id, 2 timestamp, 3 name JSON, 4
        // properties JSON; each null value is bound as SQL NULL.
        if (value.getEventId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventId());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTimestamp());
        }
        final String _tmp = eventNameConverter.fromEventName(value.getEventName());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = propertiesConverter.fromPropertiesMap(value.getProperties());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAllEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM analytics_event_table";
        return _query;
      }
    };
  }

  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }

  /**
   * Return all events ordered by timestamp.
   */
  @Override
  public List<AnalyticsEvent> getAllEvents() {
    final String _sql = "SELECT * from analytics_event_table ORDER BY event_timestamp ASC";
    // The query has no placeholders, so it is acquired with zero arguments; the pooled object goes
    // back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop; a renamed column makes this
      // throw rather than read the wrong field.
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "event_timestamp");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "event_name");
      final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "event_properties");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<AnalyticsEvent> _result = new ArrayList<AnalyticsEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        final String _tmpTimestamp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
        }
        final news.readerapp.analytics.AnalyticsEvent _tmpEventName;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfEventName);
        }
        // Name and properties are rebuilt from stored JSON by the same converters that wrote them,
        // so a format change must touch both directions.
        _tmpEventName = eventNameConverter.toEventName(_tmp);
        final java.util.Map<java.lang.String, java.lang.String> _tmpProperties;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfProperties)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfProperties);
        }
        _tmpProperties = propertiesConverter.toPropertiesMap(_tmp_1);
        final AnalyticsEvent _item;
        _item = new AnalyticsEvent(_tmpEventId,_tmpTimestamp,_tmpEventName,_tmpProperties);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Delete all events from the store.
   */
  @Override
  public void deleteAllEvents() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllEvents.acquire();
    // The delete runs in a transaction; without setTransactionSuccessful, endTransaction rolls it
    // back.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // The statement is released only after the transaction ends, so the next caller gets it back
      // in a reusable state.
      this.__preparedStmtOfDeleteAllEvents.release(_stmt);
    }
  }

  /**
   * Insert an event in the database. If the event already exists, the insert will be aborted.
   */
  @Override
  public void insertEvent(final AnalyticsEvent event) {
    this.database.assertNotSuspendingTransaction();
    // If the adapter throws, for instance on a duplicate eventId, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back before the exception reaches the caller.
    this.database.beginTransaction();
    try {
      this.__insertionAdapterOfAnalyticsEvent.insert(event);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
