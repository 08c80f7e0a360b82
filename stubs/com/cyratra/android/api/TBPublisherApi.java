// Stand-in for the outside recommendation SDK (not served by any registry): one publisher's recommendations API.
// Requests go over HTTP (OkHttp) to the recommendation endpoint, through standin.Endpoints.resolve.
package com.cyratra.android.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.Endpoints;

/**
 * The recommendations API of one publisher ({@link TaboolaApi#getInstance(String)}).
 * <p>
 * A request is one GET
 * {@code recommendations?publisher=&source=<sourceType>&url=<sourceUrl>&placement=<name>:<count>...[&page=<n>]};
 * the JSON answer {@code {"placements":[{"name","id","items":[{...}]}]}} becomes {@link TBPlacement}s.
 * A next-batch call asks for the following page of each placement, one GET per placement; pages are
 * counted per placement name, and page N comes back named "name N". Callbacks run on the main thread.
 */
public class TBPublisherApi {
    private static final String TAG = "TBPublisherApi";
    static final String RECOMMENDATIONS_URL = "https://recs.cyratra.com/recommendations";
    static final String EVENT_URL = "https://recs.cyratra.com/event";
    static final String ATTRIBUTION_URL = "https://recs.cyratra.com/attribution";

    private static OkHttpClient httpClient;
    private static Handler mainHandler;

    private final String publisher;
    private final Map<String, Integer> lastPages = new HashMap<>();
    private Context context;
    private Map<String, String> extraProperties = new HashMap<>();
    private Drawable imagePlaceholder;
    private TaboolaOnClickListener onClickListener;
    private TBImageErrorListener imageErrorListener;

    TBPublisherApi(String publisher) {
        this.publisher = publisher;
    }

    /** Readies the API; the key is the publisher's, the endpoint does not ask for it. */
    public TBPublisherApi init(Context context, String apiKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    boolean isInitialized() {
        return context != null;
    }

    public TBPublisherApi setImagePlaceholder(Drawable imagePlaceholder) {
        this.imagePlaceholder = imagePlaceholder;
        return this;
    }

    public TBPublisherApi setExtraProperties(Map<String, String> extraProperties) {
        this.extraProperties = extraProperties == null ? new HashMap<>() : new HashMap<>(extraProperties);
        return this;
    }

    public TBPublisherApi setOnClickListener(TaboolaOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void setImageErrorListener(TBImageErrorListener imageErrorListener) {
        this.imageErrorListener = imageErrorListener;
    }

    Drawable getImagePlaceholder() {
        return imagePlaceholder;
    }

    TaboolaOnClickListener getOnClickListener() {
        return onClickListener;
    }

    TBImageErrorListener getImageErrorListener() {
        return imageErrorListener;
    }

    boolean allowsNonOrganicClickOverride() {
        return "true".equalsIgnoreCase(extraProperties.get("allowNonOrganicClickOverride"));
    }

    /** Fetches the first batch of every placement of the request, in one GET. */
    public void fetchRecommendations(TBRecommendationsRequest request, TBRecommendationRequestCallback callback) {
        if (!isInitialized()) {
            fail(callback, new IllegalStateException("Recommendations API of " + publisher + " is not initialized"));
            return;
        }
        if (request.getPlacementRequests().isEmpty()) {
            fail(callback, new IllegalArgumentException("The request has no placement"));
            return;
        }
        request(request.getSourceUrl(), request.getSourceType(), request.getPlacementRequests(), 1, new Answer() {
            @Override
            public void onPlacements(List<TBPlacement> placements) {
                TBRecommendationsResponse response = new TBRecommendationsResponse();
                for (TBPlacement placement : placements) {
                    synchronized (lastPages) {
                        lastPages.put(placement.requestedName(), 1);
                    }
                    response.add(placement);
                }
                deliver(callback, response);
            }

            @Override
            public void onFailure(Throwable error) {
                fail(callback, error);
            }
        });
    }

    /** Fetches the next batch (page) of a placement, with count items. */
    public void getNextBatchForPlacement(TBPlacement placement, int count, TBRecommendationRequestCallback callback) {
        nextBatches(Collections.singletonList(placement), count, callback);
    }

    /** Fetches the next batch (page) of each placement, as many items as each first asked for. */
    public void getNextBatchForPlacements(TBRecommendationRequestCallback callback, TBPlacement... placements) {
        List<TBPlacement> list = new ArrayList<>();
        if (placements != null) {
            Collections.addAll(list, placements);
        }
        nextBatches(list, 0, callback);
    }

    /** Opens the page that tells the reader where the recommendations come from. */
    public void handleAttributionClick(Context context) {
        Uri uri = Uri.parse(ATTRIBUTION_URL).buildUpon().appendQueryParameter("publisher", publisher).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity opens " + uri, e);
        }
    }

    /** One GET per placement, for its next page; the answer joins them, or is the first failure. */
    private void nextBatches(List<TBPlacement> placements, int count, final TBRecommendationRequestCallback callback) {
        if (!isInitialized()) {
            fail(callback, new IllegalStateException("Recommendations API of " + publisher + " is not initialized"));
            return;
        }
        if (placements.isEmpty() || placements.contains(null)) {
            fail(callback, new IllegalArgumentException("No placement to fetch the next batch of"));
            return;
        }
        final TBRecommendationsResponse response = new TBRecommendationsResponse();
        final int[] pending = {placements.size()};
        final boolean[] failed = {false};
        for (TBPlacement placement : placements) {
            final String name = placement.requestedName();
            final int page;
            synchronized (lastPages) {
                Integer last = lastPages.get(name);
                page = Math.max(last == null ? 1 : last, placement.getBatchId()) + 1;
            }
            int size = count > 0 ? count : placement.count > 0 ? placement.count : placement.getItems().size();
            List<TBPlacementRequest> requests = Collections.singletonList(new TBPlacementRequest(name, size));
            request(placement.sourceUrl, placement.sourceType, requests, page, new Answer() {
                @Override
                public void onPlacements(List<TBPlacement> result) {
                    synchronized (response) {
                        synchronized (lastPages) {
                            Integer last = lastPages.get(name);
                            lastPages.put(name, Math.max(last == null ? 1 : last, page));
                        }
                        for (TBPlacement p : result) {
                            response.add(p);
                        }
                        if (--pending[0] == 0 && !failed[0]) {
                            deliver(callback, response);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    synchronized (response) {
                        --pending[0];
                        if (!failed[0]) {
                            failed[0] = true;
                            fail(callback, error);
                        }
                    }
                }
            });
        }
    }

    private interface Answer {
        void onPlacements(List<TBPlacement> placements);

        void onFailure(Throwable error);
    }

    /** GETs the recommendations for these placements (page 1 sends no page parameter) and parses them. */
    private void request(final String sourceUrl, final String sourceType, final List<TBPlacementRequest> placementRequests,
                         final int page, final Answer answer) {
        HttpUrl.Builder url = HttpUrl.get(RECOMMENDATIONS_URL).newBuilder()
                .addQueryParameter("publisher", nonNull(publisher))
                .addQueryParameter("source", nonNull(sourceType))
                .addQueryParameter("url", nonNull(sourceUrl));
        for (TBPlacementRequest placementRequest : placementRequests) {
            url.addQueryParameter("placement", placementRequest.getName() + ":" + placementRequest.getCount());
        }
        if (page > 1) {
            url.addQueryParameter("page", String.valueOf(page));
        }
        Request request;
        try {
            request = new Request.Builder().url(Endpoints.resolve(url.build().toString())).get().build();
        } catch (IllegalArgumentException e) {
            answer.onFailure(e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                answer.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                List<TBPlacement> placements;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + call.request().url());
                    }
                    placements = parse(body == null ? "" : body.string(), page, sourceUrl, sourceType, placementRequests);
                } catch (IOException | RuntimeException e) {
                    answer.onFailure(e);
                    return;
                }
                for (TBPlacement placement : placements) {
                    TBPlacementRequest placementRequest = find(placementRequests, placement.requestedName());
                    if (placementRequest == null || placementRequest.isAvailable()) {
                        for (TBRecommendationItem item : placement.getItems()) {
                            item.notifyAvailable();
                        }
                    }
                }
                answer.onPlacements(placements);
            }
        });
    }

    /** Parses an answer; an empty answer, one without placements or a placement without a name is invalid. */
    private List<TBPlacement> parse(String body, int page, String sourceUrl, String sourceType,
                                    List<TBPlacementRequest> placementRequests) throws IOException {
        JsonElement root;
        try {
            root = JsonParser.parseString(body);
        } catch (JsonParseException e) {
            throw new IOException("Invalid recommendations answer", e);
        }
        if (root == null || !root.isJsonObject() || !root.getAsJsonObject().has("placements")
                || !root.getAsJsonObject().get("placements").isJsonArray()) {
            throw new IOException("Invalid recommendations answer: no placements");
        }
        JsonArray placementsJson = root.getAsJsonObject().getAsJsonArray("placements");
        if (placementsJson.size() == 0) {
            throw new IOException("Empty recommendations answer");
        }
        List<TBPlacement> placements = new ArrayList<>();
        for (JsonElement element : placementsJson) {
            JsonObject json = element.getAsJsonObject();
            String name = text(json.get("name"));
            if (name == null || name.isEmpty()) {
                throw new IOException("Invalid recommendations answer: a placement has no name");
            }
            TBPlacement placement = new TBPlacement();
            placement.name = page > 1 ? name + " " + page : name;
            placement.id = text(json.get("id"));
            placement.batchId = page;
            placement.publisher = publisher;
            placement.sourceUrl = sourceUrl;
            placement.sourceType = sourceType;
            TBPlacementRequest placementRequest = find(placementRequests, name);
            placement.count = placementRequest != null ? placementRequest.getCount() : 0;
            if (json.has("items") && json.get("items").isJsonArray()) {
                for (JsonElement itemElement : json.getAsJsonArray("items")) {
                    TBRecommendationItem item = new TBRecommendationItem();
                    for (Map.Entry<String, JsonElement> field : itemElement.getAsJsonObject().entrySet()) {
                        String value = text(field.getValue());
                        if (value != null) {
                            item.extraDataMap.put(field.getKey(), value);
                        }
                    }
                    placement.items.add(item);
                }
            }
            placement.linkItems();
            placements.add(placement);
        }
        return placements;
    }

    /** A JSON value as a string: strings as they are, other values as JSON text, null for none. */
    private static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static TBPlacementRequest find(List<TBPlacementRequest> placementRequests, String name) {
        for (TBPlacementRequest placementRequest : placementRequests) {
            if (placementRequest.getName() != null && placementRequest.getName().equals(name)) {
                return placementRequest;
            }
        }
        return null;
    }

    /**
     * GET event?type=&item=&placement= (more query parameters from params), fire and forget.
     */
    static void sendEvent(String type, String itemId, String placementName, Map<String, String> params) {
        HttpUrl.Builder url = HttpUrl.get(EVENT_URL).newBuilder()
                .addQueryParameter("type", nonNull(type))
                .addQueryParameter("item", nonNull(itemId))
                .addQueryParameter("placement", nonNull(placementName));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() != null) {
                    url.addQueryParameter(param.getKey(), nonNull(param.getValue()));
                }
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(Endpoints.resolve(url.build().toString())).get().build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Event " + type + " not sent", e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.w(TAG, "Event " + type + " not sent: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                response.close();
            }
        });
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    static void deliver(final TBRecommendationRequestCallback callback, final TBRecommendationsResponse response) {
        main().post(() -> callback.onRecommendationsFetched(response));
    }

    static void fail(final TBRecommendationRequestCallback callback, final Throwable error) {
        main().post(() -> callback.onRecommendationsFailed(error));
    }
}
