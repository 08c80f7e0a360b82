// Stand-in for the outside recommendation SDK (not served by any registry): the Gson adapter that reads back a
// placement that plain Gson wrote, and links its items to it again.
package com.cyratra.android.api;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Reads and writes a {@link TBPlacement} in the form plain Gson gives it (its fields by name, each
 * item as {"extraDataMap":{...}}). Reading relinks each item to its placement, which an item does
 * not write.
 */
public class TBPlacementTypeAdapter extends TypeAdapter<TBPlacement> {

    @Override
    public void write(JsonWriter out, TBPlacement placement) throws IOException {
        if (placement == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("name").value(placement.name);
        out.name("id").value(placement.id);
        out.name("batchId").value(placement.batchId);
        out.name("count").value(placement.count);
        out.name("publisher").value(placement.publisher);
        out.name("sourceUrl").value(placement.sourceUrl);
        out.name("sourceType").value(placement.sourceType);
        out.name("items").beginArray();
        for (TBRecommendationItem item : placement.items) {
            out.beginObject().name("extraDataMap").beginObject();
            for (Map.Entry<String, String> entry : item.extraDataMap.entrySet()) {
                out.name(entry.getKey()).value(entry.getValue());
            }
            out.endObject().endObject();
        }
        out.endArray();
        out.endObject();
    }

    @Override
    public TBPlacement read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        TBPlacement placement = new TBPlacement();
        in.beginObject();
        while (in.hasNext()) {
            String field = in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                continue;
            }
            switch (field) {
                case "name": placement.name = in.nextString(); break;
                case "id": placement.id = in.nextString(); break;
                case "batchId": placement.batchId = in.nextInt(); break;
                case "count": placement.count = in.nextInt(); break;
                case "publisher": placement.publisher = in.nextString(); break;
                case "sourceUrl": placement.sourceUrl = in.nextString(); break;
                case "sourceType": placement.sourceType = in.nextString(); break;
                case "items": readItems(in, placement); break;
                default: in.skipValue();
            }
        }
        in.endObject();
        placement.linkItems();
        return placement;
    }

    private static void readItems(JsonReader in, TBPlacement placement) throws IOException {
        in.beginArray();
        while (in.hasNext()) {
            TBRecommendationItem item = new TBRecommendationItem();
            in.beginObject();
            while (in.hasNext()) {
                if (in.nextName().equals("extraDataMap") && in.peek() == JsonToken.BEGIN_OBJECT) {
                    in.beginObject();
                    while (in.hasNext()) {
                        String key = in.nextName();
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                        } else {
                            item.extraDataMap.put(key, in.nextString());
                        }
                    }
                    in.endObject();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            placement.items.add(item);
        }
        in.endArray();
    }
}
