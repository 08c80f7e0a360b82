package news.readerapp.analytics.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.HashMap;
import java.util.Map;

/** This is a helper class to store analytics events into the analytics events table.*/

@Entity(tableName = "analytics_event_table")
public class AnalyticsEvent {

  /** Get the unique ID of the event. */
  @NonNull
  @PrimaryKey
  private String eventId;

  /** Get the timestamp for when this analytics event occurred. */
  @NonNull
  @ColumnInfo(name = "event_timestamp")
  private String timestamp;


  /** Get the event name. */
  @NonNull
  @ColumnInfo(name = "event_name")
  @TypeConverters(EventNameConverter.class)
  private news.readerapp.analytics.AnalyticsEvent eventName;

  /** Get the map of properties attached to this event. */
  @NonNull
  @Size(min = 0)
  @ColumnInfo(name ="event_properties")
  @TypeConverters(EventPropertiesConverter.class)
  private Map<String, String> properties;


  /**
   * Room ignores this constructor. It starts the event with an empty, mutable properties map.
   */
  @Ignore
  public AnalyticsEvent(
          @NonNull String eventId,
          @NonNull String timestamp,
          @NonNull news.readerapp.analytics.AnalyticsEvent eventName) {
    this(eventId, timestamp, eventName, new HashMap<>(0));
  }


  /**
   * Room uses this constructor to rebuild rows. The map is stored by reference, not copied.
   */
  public AnalyticsEvent(
          @NonNull String eventId,
          @NonNull String timestamp,
          @NonNull news.readerapp.analytics.AnalyticsEvent eventName,
          @NonNull @Size(min = 0) Map<String, String> properties) {
    this.eventId = eventId;
    this.timestamp = timestamp;
    this.eventName = eventName;
    this.properties = properties;
  }

  @NonNull
  public String getEventId() {
    return eventId;
  }

  @NonNull
  public news.readerapp.analytics.AnalyticsEvent getEventName() {
    return eventName;
  }

  @NonNull
  public Map<String, String> getProperties() {
    return properties;
  }

  @NonNull
  public String getTimestamp() {
    return timestamp;
  }
}
