// Stand-in for the outside recommendation SDK (not served by any registry): a placement of an answer and its items.
package com.cyratra.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A placement as the recommendation endpoint answered it. Batch 1 is the first fetch and keeps the
 * requested name; batch N (a next-batch call) is named "name N". The request it came from (source
 * URL and type, publisher, count) travels with it, so a cached placement can ask for its next batch.
 * Plain Gson writes it field by field; {@link TBPlacementTypeAdapter} reads it back.
 */
public class TBPlacement implements Parcelable {
    String name;
    String id;
    int batchId;
    int count;
    String publisher;
    String sourceUrl;
    String sourceType;
    ArrayList<TBRecommendationItem> items = new ArrayList<>();

    TBPlacement() {
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /** 1 for a first fetch, N for the N-th batch of the same placement. */
    public int getBatchId() {
        return batchId;
    }

    public List<TBRecommendationItem> getItems() {
        return items;
    }

    /**
     * Sends an event about this placement, through its first item (see
     * {@link TBRecommendationItem#reportEvent}); the origin is not sent.
     */
    public void reportEvent(String type, Map<String, String> params, String origin) {
        TBPublisherApi.sendEvent(type, items.isEmpty() ? "" : items.get(0).getId(), requestedName(), params);
    }

    /** The name that was asked for: the name less a " N" batch suffix. */
    String requestedName() {
        String suffix = " " + batchId;
        if (batchId > 1 && name != null && name.endsWith(suffix)) {
            return name.substring(0, name.length() - suffix.length());
        }
        return name;
    }

    /** Points every item back at this placement (after parsing, reading from JSON or from a parcel). */
    void linkItems() {
        for (TBRecommendationItem item : items) {
            item.placement = this;
        }
    }

    void writeHeader(Parcel dest) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeInt(batchId);
        dest.writeInt(count);
        dest.writeString(publisher);
        dest.writeString(sourceUrl);
        dest.writeString(sourceType);
    }

    static TBPlacement readHeader(Parcel in) {
        TBPlacement placement = new TBPlacement();
        placement.name = in.readString();
        placement.id = in.readString();
        placement.batchId = in.readInt();
        placement.count = in.readInt();
        placement.publisher = in.readString();
        placement.sourceUrl = in.readString();
        placement.sourceType = in.readString();
        return placement;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeHeader(dest);
        dest.writeInt(items.size());
        for (TBRecommendationItem item : items) {
            dest.writeMap(item.getExtraDataMap());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TBPlacement> CREATOR = new Creator<TBPlacement>() {
        @Override
        public TBPlacement createFromParcel(Parcel in) {
            TBPlacement placement = readHeader(in);
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                TBRecommendationItem item = new TBRecommendationItem();
                in.readMap(item.extraDataMap, String.class.getClassLoader());
                placement.items.add(item);
            }
            placement.linkItems();
            return placement;
        }

        @Override
        public TBPlacement[] newArray(int size) {
            return new TBPlacement[size];
        }
    };
}
