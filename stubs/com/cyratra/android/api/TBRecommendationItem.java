// Stand-in for the outside recommendation SDK (not served by any registry): one recommended item, its views,
// its click and its events.
package com.cyratra.android.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * An item of a placement. Every field of the item's JSON is kept, as a string, in the extra data
 * map (id, title, description, url, thumbnail, branding, type, category, created, and any other);
 * the getters read it. The placement is not written with the item by Gson, which would loop: the
 * placement relinks its items when read back.
 */
public class TBRecommendationItem implements Parcelable {
    private static final String TAG = "TBRecommendationItem";

    final HashMap<String, String> extraDataMap = new HashMap<>();
    transient TBPlacement placement;

    TBRecommendationItem() {
    }

    public HashMap<String, String> getExtraDataMap() {
        return extraDataMap;
    }

    public TBPlacement getPlacement() {
        return placement;
    }

    String getId() {
        return extraDataMap.get("id");
    }

    String getTitle() {
        return extraDataMap.get("title");
    }

    String getUrl() {
        return extraDataMap.get("url");
    }

    /** The first image's url; the API gives the thumbnail as a list of images. */
    String getThumbnailUrl() {
        String thumbnail = extraDataMap.get("thumbnail");
        try {
            return thumbnail != null && thumbnail.startsWith("[")
                    ? new org.json.JSONArray(thumbnail).getJSONObject(0).getString("url") : thumbnail;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    String getBranding() {
        return extraDataMap.get("branding");
    }

    boolean isSponsored() {
        return "sponsored".equalsIgnoreCase(extraDataMap.get("type"));
    }

    /**
     * Reports the click to the publisher's click listener, which answers false when the app opens
     * the item itself: it may for organic items, and for sponsored ones when the extra property
     * allowNonOrganicClickOverride is "true". Otherwise the item's URL opens (ACTION_VIEW, new task).
     */
    public void handleClick(Context context) {
        String url = getUrl();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        TBPublisherApi api = placement == null ? null : TaboolaApi.findPublisherApi(placement.publisher);
        TaboolaOnClickListener listener = api == null ? null : api.getOnClickListener();
        if (listener != null) {
            boolean overrideable = !isSponsored() || api.allowsNonOrganicClickOverride();
            boolean sdkOpens = listener.onItemClick(getTitle(), url, isSponsored() ? "sponsored" : "organic", overrideable);
            if (!sdkOpens && overrideable) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity opens " + url, e);
        }
    }

    /** Reports that the item was received and may be shown. */
    public void notifyAvailable() {
        reportEvent("available", null, null);
    }

    /** Reports that the item was shown. */
    public void notifyVisible() {
        reportEvent("visible", null, null);
    }

    /**
     * Sends an event about this item: GET event?type=&item=&placement=, with the params as more
     * query parameters. Fire and forget. The origin (the caller's module name) is not sent.
     */
    public void reportEvent(String type, Map<String, String> params, String origin) {
        TBPublisherApi.sendEvent(type, getId(), placement == null ? "" : placement.requestedName(), params);
    }

    /** A text view with the item's title; a click on it is the item's click. */
    public TBTextView getTitleView(Context context) {
        return new TBTextView(context, this, getTitle());
    }

    /** A text view with the item's branding; a click on it is the item's click. */
    public TBTextView getBrandingView(Context context) {
        return new TBTextView(context, this, getBranding());
    }

    /** An image view that loads the item's thumbnail. */
    public TBImageView getThumbnailView(Context context) {
        return getThumbnailView(context, 0, 0);
    }

    /** An image view that loads the item's thumbnail, resized and cropped to height x width when both are set. */
    public TBImageView getThumbnailView(Context context, int height, int width) {
        TBImageView view = new TBImageView(context);
        view.load(this, height, width);
        return view;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(extraDataMap);
        dest.writeInt(placement == null ? 0 : 1);
        if (placement != null) {
            placement.writeHeader(dest);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** An item read alone from a parcel comes back in a placement that holds just this item. */
    public static final Creator<TBRecommendationItem> CREATOR = new Creator<TBRecommendationItem>() {
        @Override
        public TBRecommendationItem createFromParcel(Parcel in) {
            TBRecommendationItem item = new TBRecommendationItem();
            in.readMap(item.extraDataMap, String.class.getClassLoader());
            if (in.readInt() == 1) {
                TBPlacement placement = TBPlacement.readHeader(in);
                placement.items.add(item);
                placement.linkItems();
            }
            return item;
        }

        @Override
        public TBRecommendationItem[] newArray(int size) {
            return new TBRecommendationItem[size];
        }
    };
}
