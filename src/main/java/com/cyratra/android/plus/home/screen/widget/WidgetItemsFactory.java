/*
 * Supplies the rows of the widget list. It fetches recommendations through the WidgetSdk, keeps
 * their items in one list, and turns each item into RemoteViews with text, a rounded thumbnail and
 * a click fill-in intent. Loading is asynchronous: onCreate or onDataSetChanged starts loadItems.
 * Its result callback appends items, sets TBHomeScreenWidget.showEmptyState and requests a widget
 * update, after which the system calls onDataSetChanged, then getCount and getViewAt. The static
 * needsRetry flag and the widget's stored refresh time decide whether onDataSetChanged clears the
 * list and loads again.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.cyratra.android.R;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.common.RecommendationItemUtils;
import com.cyratra.android.plus.home.screen.widget.loader.RecommendationLoader;
import com.cyratra.android.plus.home.screen.widget.parser.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WidgetItemsFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final String LOG_TAG = WidgetItemsFactory.class.getSimpleName();
    /**
     * Shared by all factory instances in the process. It is set true when a load ends with results
     * or an error, or is skipped for lack of network. onDataSetChanged loads again only while it
     * is true and the list is empty.
     */
    private static boolean needsRetry = false;
    private Context context;
    private List<TBRecommendationItem> items = new ArrayList<>();

    public WidgetItemsFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {

        // Creating the factory offline only sets the retry flag, so the first load waits for an
        // onDataSetChanged while connected.
        if (PlusUtils.isNetworkConnected(context)) {
            needsRetry = false;
            loadItems();
        } else {
            needsRetry = true;
        }
    }

    private void loadItems() {

        WidgetInitializer.initialize(new WidgetSdk.LoadCallback() {
            @Override
            public void onLoaded(@NonNull WidgetSdk widgetSdk) {
                // The listener receives a map from keys to placement lists. Only the first
                // placement of each entry contributes items, appended in the map's iteration
                // order.
                widgetSdk.registerListener(new RecommendationLoader.ResultCallback() {
                    @Override
                    public void onSuccess(Map<String, List<TBPlacement>> results) {

                        if (results != null && !results.isEmpty()) {

                            List<TBPlacement> firstEntryPlacements = results.entrySet().iterator().next().getValue();

                            for (Map.Entry<String, List<TBPlacement>> entry : results.entrySet()) {
                                // Items are appended rather than replaced, so the list grows with
                                // each successful load until onDataSetChanged clears it.
                                items.addAll(entry.getValue().get(0).getItems());
                            }


                            // An empty or null result map leaves showEmptyState untouched, while a
                            // non-empty map that yields no items sets it true.
                            TBHomeScreenWidget.showEmptyState = items.size() < 1;

                            // The broadcast reaches TBHomeScreenWidget.handleIntent, which
                            // notifies the list and rebuilds the views so the new items appear.
                            TBHomeScreenWidget.requestWidgetUpdate(context);
                            needsRetry = true;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        needsRetry = true;
                    }
                });
            }

            @Override
            public void onError(@NonNull Throwable t) {
                needsRetry = true;
            }
        });
    }

    @Override
    public void onDataSetChanged() {

        final long token = Binder.clearCallingIdentity();
        Binder.restoreCallingIdentity(token);
        WidgetInitializer.initialize(new WidgetSdk.LoadCallback() {
            @Override
            public void onLoaded(@NonNull WidgetSdk widgetSdk) {

                WidgetLocalRepository localRepository = widgetSdk.getStorage();
                long refreshIntervalMs = widgetSdk.getWidgetConfig().getRefreshIntervalMs();

                // Expiry is measured from the refresh time that onUpdate stores. Example: stored
                // 1,000,000, interval 3,600,000 and now 4,700,000 give 3,700,000 > 3,600,000, so
                // the items are dropped. A difference exactly equal to the interval does not
                // expire them.
                if (isCacheExpired(localRepository.getLastRefreshTimestamp(), refreshIntervalMs, System.currentTimeMillis())) {
                    items.clear();
                }

                // A reload needs all three conditions: the retry flag, an empty list and a
                // connection. Its results arrive later through the callback, not during this call.
                if (needsRetry && items.isEmpty()) {
                    if (PlusUtils.isNetworkConnected(context)) {
                        loadItems();
                    }
                }

            }

            @Override
            public void onError(@NonNull Throwable t) {

            }
        });
    }

    private boolean isCacheExpired(long timestamp, long refreshIntervalMs, long now) {
        return now - timestamp > refreshIntervalMs;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Out-of-range positions return null. Example: with 4 items, position 4 returns null
        // because 4 < 5, while position 3 is built.
        if (position == -1 || items.isEmpty() || items.size() < position + 1) {
            return null;
        }

        RemoteViews remoteViews;
        TBRecommendationItem recommendationItem = items.get(position);
        HashMap<String, String> extraDataMap = recommendationItem.getExtraDataMap();

        // Row 0 uses the larger first-item layout and all other rows use the compact one, matching
        // the two view types from getViewTypeCount.
        if (position == 0) {
            remoteViews = buildFirstItemView(position, recommendationItem, extraDataMap);
        } else {
            remoteViews = buildItemView(position, recommendationItem, extraDataMap);
        }
        return remoteViews;
    }

    private RemoteViews buildFirstItemView(int position, TBRecommendationItem recommendationItem, Map<String, String> extraData) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_first_item);

        bindItemText(recommendationItem, extraData, remoteViews, R.id.item_branding, R.id.item_created, R.id.item_title);

        int imageHeight = (int) context.getResources().getDimension(R.dimen.widget_first_item_image_height);
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(20, 7);
        String optimizedThumbnailUrl = RecommendationItemUtils.getResizedThumbnailUrl(recommendationItem, Resources.getSystem().getDisplayMetrics().widthPixels, imageHeight);

        Bitmap bitmap;

        try {
            RequestCreator requestCreator = Picasso.get().load(optimizedThumbnailUrl);
            requestCreator.transform(roundedCornersTransform);
            // RequestCreator.get() loads synchronously, which the system allows here because it
            // calls getViewAt off the main thread. On any failure the row keeps the layout's
            // thumbnail.
            bitmap = requestCreator.get();

            remoteViews.setImageViewBitmap(R.id.item_thumbnail, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent fillInIntent = buildFillInIntent(position, recommendationItem);
        remoteViews.setOnClickFillInIntent(R.id.first_item_container, fillInIntent);

        return remoteViews;
    }

    @NonNull
    private Intent buildFillInIntent(int position, TBRecommendationItem recommendationItem) {
        // If the item is not in its placement, indexOf gives -1, and
        // TBHomeScreenWidget.reportItemClick then reports nothing.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("widget_placement", recommendationItem.getPlacement());
        // The row's item within its own placement: the rows follow each other across placements.
        fillInIntent.putExtra("widget_clicked_item_position", recommendationItem.getPlacement().getItems().indexOf(recommendationItem));
        return fillInIntent;
    }

    private RemoteViews buildItemView(int position, TBRecommendationItem recommendationItem, Map<String, String> extraData) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_item);
        bindItemText(recommendationItem, extraData, remoteViews, R.id.item_branding, R.id.item_created, R.id.item_title);

        // Non-first rows get a square thumbnail, because width and height come from the same
        // dimension.
        int imageHeight = (int) context.getResources().getDimension(R.dimen.widget_item_image_size);
        int imageWidth = (int) context.getResources().getDimension(R.dimen.widget_item_image_size);
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(15, 2);
        String optimizedThumbnailUrl = RecommendationItemUtils.getResizedThumbnailUrl(recommendationItem, imageWidth, imageHeight);

        Bitmap bitmap;

        try {
            RequestCreator requestCreator = Picasso.get().load(optimizedThumbnailUrl);
            requestCreator.transform(roundedCornersTransform);
            bitmap = requestCreator.get();

            remoteViews.setImageViewBitmap(R.id.item_thumbnail, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent fillInIntent = buildFillInIntent(position, recommendationItem);
        remoteViews.setOnClickFillInIntent(R.id.item_container, fillInIntent);
        return remoteViews;
    }

    private void bindItemText(TBRecommendationItem recommendationItem, Map<String, String> extraData, RemoteViews remoteViews, int branding, int formattedCreated, int name) {
        remoteViews.setTextViewText(branding, extraData.get("branding"));
        // The "name" extra feeds both the formatted creation text and the title.
        remoteViews.setTextViewText(formattedCreated, RecommendationItemUtils.getCreatedFormatted(recommendationItem, extraData.get("name")));
        remoteViews.setTextViewText(name, extraData.get("name"));
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the system show its default loading view while a row is built.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
