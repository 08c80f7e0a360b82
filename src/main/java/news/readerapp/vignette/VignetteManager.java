package news.readerapp.vignette;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.newsplace.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.cyratra.android.api.TBImageView;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBPublisherApi;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;
import com.cyratra.android.api.TBTextView;

import java.util.ArrayDeque;
import java.util.List;

import news.readerapp.ReaderApplication;
import news.readerapp.analytics.AnalyticsCallbacks;
import news.readerapp.data.config.model.ConfigProvider;
import news.readerapp.data.config.model.VignetteConfig;
import news.readerapp.view.main.view.category.view.hotkeywords.vignette.VignetteDialogFragment;
import news.readerapp.view.main.view.feed2.FeedItemBuilder;
import timber.log.Timber;

/**
 * Keeps a queue of prefetched sponsored items and decides on which call to showVignette a vignette
 * is actually displayed.
 */
public class VignetteManager {

    private final static String TEXT_TYPE = "text";
    private final static String PLACEMENT_SEPARATOR = " ";

    /** Extra data key of the click url. */
    private static final String URL_KEY = "url";

    public interface Listener {
        /**
         * Called right before the vignette sheet is shown
         */
        void onShown();

        void onLoaded();

        void onDismissed();

        void onEmpty();

        /**
         * Display rules decided not to show a vignette at this time
         */
        void onSkipped();

        /**
         * Display error
         *
         * @param error description of the error
         */
        void onError(String error);
    }

    /**
     * Holds prefetched items in arrival order; the head is polled into currentItem, so the item to
     * show is always taken out of the queue before display.
     */
    private final ArrayDeque<TBRecommendationItem> itemQueue;
    private final int prefetchThreshold;
    private final int batchSize;
    private final String placementName;
    private final TBPublisherApi publisherApi;
    private final Context context;
    private final int repeatInterval;
    private final int firstInterval;
    private AnalyticsCallbacks analytics;
    private TBRecommendationItem currentItem;
    private TBPlacement currentPlacement;
    private int displayCount = 0;
    private int batchIndex = 1;
    private boolean shown = false;
    private String clickUrl;

    private TBTextView titleView;
    private TBTextView brandingView;
    private TBImageView thumbnailView;

    /**
     * Using {@link TBPublisherApi} as underlying API, this manager is dedicated for Vignette handling.
     * It will preplan the required content and handle display timing logic and vignette content processing.
     *
     * @param context        is used to create the item views
     * @param publisherApi   underlying API providing the recommendations
     * @param configProvider source of the vignette configuration
     */
    public VignetteManager(Context context, TBPublisherApi publisherApi, news.readerapp.data.config.model.ConfigProvider configProvider) {
        this.context = context;
        this.publisherApi = publisherApi;


        VignetteConfig config = configProvider.getAppLocalizationConfig().getVignetteConfig();

        int cacheSize = config.getVignetteCacheSize();
        prefetchThreshold = config.getVignetteCacheThreshold();
        repeatInterval = config.getClickCounterToVignetteDisplay();
        // Each refill asks for the gap between the full cache and the threshold; for example, a
        // cache of 5 with a threshold of 2 gives batches of 3. A threshold at or above the cache
        // size gives zero or less and turns refills off.
        batchSize = cacheSize - prefetchThreshold;
        firstInterval = config.getClickCounterToVignetteFirstDisplay();
        placementName = config.getVignetteSponsoredPlacement();

        analytics = ReaderApplication.getDataComponent().getAnalyticsTracker();

        itemQueue = new ArrayDeque<>();
        // With a cache size of zero or less nothing is fetched, so currentItem stays null and
        // every due display reports an empty cache error.
        if (cacheSize > 0) {
            loadRecommendations(cacheSize);
        }
    }

    private void loadRecommendations(int size) {

        TBPlacementRequest placementRequest = new TBPlacementRequest(placementName, size);
        TBRecommendationsRequest request = new TBRecommendationsRequest("http://example.com", TEXT_TYPE);
        request.addPlacementRequest(placementRequest);

        publisherApi.fetchRecommendations(request, new TBRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse response) {
                // On the first fetch the placement is keyed by the bare placement name; it is kept
                // because fetchNextBatch needs it to ask for more.
                currentPlacement = response.getPlacementsMap().get(placementName);
                List<TBRecommendationItem> items = null;
                if (currentPlacement != null) {

                    items = currentPlacement.getItems();
                }
                if (items != null && items.size() > 0) {
                    itemQueue.addAll(items);
                    // The first fetch fills currentItem right away; later batches top up the queue
                    // and fill currentItem only when it is empty.
                    prepareNextItem();
                } else {
                    logError("fetch error- empty response");
                }
            }

            @Override
            public void onRecommendationsFailed(Throwable error) {
                logError(error.getMessage());
            }
        });
    }

    private void fetchNextBatch(int size) {

        publisherApi.getNextBatchForPlacement(currentPlacement, size, new TBRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse response) {
                // The counter is raised before the lookup, so the first extra batch is looked up
                // as the name plus " 2".
                batchIndex++;
                // Each further batch comes back under the placement name plus its batch number
                currentPlacement = response.getPlacementsMap().get(placementName + PLACEMENT_SEPARATOR + batchIndex);
                List<TBRecommendationItem> items = null;
                if (currentPlacement != null) {

                    items = currentPlacement.getItems();
                }
                if (items != null && items.size() > 0) {
                    itemQueue.addAll(items);
                    if (currentItem == null) {
                        prepareNextItem();
                    }
                } else {
                    logError("fetch error- empty response");
                }
            }

            @Override
            public void onRecommendationsFailed(Throwable error) {

                logError(error.getMessage());
            }
        });
    }

    private void prepareNextItem() {
        // The refill starts only when the size is exactly at the threshold before polling, so one
        // refill is triggered per drain. If a batch arrives short and the size skips past the
        // threshold, no further refill starts.
        if (itemQueue.size() == prefetchThreshold && batchSize > 0) {
            fetchNextBatch(batchSize);
        }

        // Returns null when the queue is empty, which leaves currentItem null so the next due
        // display reports an empty cache.
        currentItem = itemQueue.poll();
        if (currentItem != null) {
            titleView = currentItem.getTitleView(context);
            brandingView = currentItem.getBrandingView(context);

            String thumbnailUrl = FeedItemBuilder.getThumbnailUrl(currentItem);

            thumbnailView = currentItem.getThumbnailView(context);
            // With no thumbnail URL the view from the item is kept without a Picasso load or
            // placeholder.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                // A failed image load is only logged, so the item can still be shown without its
                // picture.
                try {
                    RequestCreator load = Picasso.get().load(thumbnailUrl);

                    load.placeholder(R.drawable.image_placeholder);
                    load.into(thumbnailView);

                } catch (Exception e) {

                    Timber.e("Unable to prefetch vignette thumbnail: %s", e.getMessage());
                }

            }

        }
    }

    private void logError(String message) {

        analytics.logOpenSimple(message);
    }

    /**
     * The first display needs firstInterval calls. After that, each display needs repeatInterval
     * calls counted from the last one. The count must match exactly, so a zero or negative
     * interval never matches.
     */
    private boolean shouldShowVignette() {
        return (!shown && displayCount == firstInterval) || (shown && displayCount == repeatInterval);
    }

    /**
     * Manager calculates vignette visibility and displays a sheet window with prefetched vignette content.
     * <p>
     * If configured vignette will be skipped, and operation {@link Listener#onSkipped()} will be invoked.
     * Manager will check if there are cached items, if not it will call {@link Listener#onError(String)}
     *
     * @param context  - activity hosting the vignette sheet
     * @param listener use it to receive callback about the operation status
     */
    public void showVignette(Context context, Listener listener) {
        // Every call counts, including ones that end in an error, because the counter is reset
        // before the cache and context checks.
        displayCount++;
        if (shouldShowVignette()) {
            // When the cache or context check fails after this, the turn is used up and the count
            // still starts again from zero.
            displayCount = 0;
            if (!shown) {
                shown = true;
            }
        } else {
            listener.onSkipped();
            return;
        }

        if (currentItem == null) {
            listener.onError("display error- empty cache");
            return;
        }

        if (context == null) {
            listener.onError("display error- null context");
            return;
        }

        listener.onShown();

        VignetteDialogFragment vignette = new VignetteDialogFragment(listener);

        // The context must be a FragmentActivity; any other non-null Context fails the cast here.
        vignette.show(((FragmentActivity) context).getSupportFragmentManager(), "vignette");


        vignette.setViews(brandingView, titleView, thumbnailView);

        // The click URL is read before the next item replaces currentItem, so getClickUrl refers
        // to the vignette just shown.
        clickUrl = (String) currentItem.getExtraDataMap().get(URL_KEY);

        // Loads the views for the next display now, so the following vignette uses prefetched
        // content.
        prepareNextItem();
    }

    /**
     * Returns null until the first vignette is shown, or when the item has no "url" extra.
     */
    public String getClickUrl() {
        return clickUrl;
    }

}
