/*
 * Room type converter that turns an event's string-to-string property map into Gson JSON text and
 * back; neither method catches Gson exceptions, so parse errors reach the DAO caller.
 */
package news.readerapp.analytics.storage;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

class EventPropertiesConverter {
    @TypeConverter
    public Map<String, String> toPropertiesMap(String properties) {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, which a
        // plain class literal would lose to erasure.
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        Gson gsonHandler = new Gson();
        return gsonHandler.fromJson(properties, type);
    }

    @TypeConverter
    public String fromPropertiesMap(Map<String, String> properties) {
        Gson gsonHandler = new Gson();
        return gsonHandler.toJson(properties);
    }
}
