/*
 * Room type converter that stores the event-name type as Gson JSON text and parses it back when
 * rows are read.
 */
package news.readerapp.analytics.storage;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import timber.log.Timber;

import java.lang.reflect.Type;

class EventNameConverter {
    @TypeConverter
    public news.readerapp.analytics.AnalyticsEvent toEventName(String eventName) {
        try {
            Type linkedHashSetType = new TypeToken<news.readerapp.analytics.AnalyticsEvent>(){}.getType();
            Gson gsonHandler = new Gson();
            return gsonHandler.fromJson(eventName, linkedHashSetType);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @TypeConverter
    public String fromEventName(news.readerapp.analytics.AnalyticsEvent eventName) {
        try {
            Gson gsonHandler = new Gson();
            return gsonHandler.toJson(eventName);
        } catch (Exception e) {
            // A serialization failure is logged and an empty string is returned instead of
            // throwing.
            Timber.e(e);
            return "";
        }

    }
}
