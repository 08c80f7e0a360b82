package com.cyratra.android.plus.notifications.scheduled.eligibility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.ImageUtils;
import com.cyratra.android.plus.common.RecommendationItemUtils;
import com.cyratra.android.plus.common.ResourceUtils;
import com.cyratra.android.plus.notifications.scheduled.NotificationAnalyticsManager;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationManager;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationStorage;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;
import com.cyratra.android.plus.notifications.scheduled.TBNotificationRefreshWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NotificationPresenter extends RecommendationItemUtils {

    private final NotificationAnalyticsManager analytics;
    private final ScheduledNotificationStorage settings;
    private final Context context;
    /** The placements of the notification the user last acted on. */
    private List<TBPlacement> placements = new ArrayList<>();

    public NotificationPresenter(@NonNull NotificationAnalyticsManager analytics,
                                 @NonNull ScheduledNotificationStorage settings,
                                 @NonNull Context context) {
        this.analytics = analytics;
        this.settings = settings;
        this.context = context;
    }

    private static String stripQuotes(String value) {
        return value == null? null : value.replace("\"", "").replace("\\", "");
    }
    /**
     * Returns a {@link JsonElement} object containing notification data
     * @param item Taboola recommendation item returned by server
     * @return JsonElement object containing notification data
     */
    public static JsonElement toJsonElement(TBRecommendationItem item) {
        // The values are copied without removing quotes, so they keep any quoting from the server;
        // only sponsored and thumbnail are derived.
        HashMap<String, String> raw = item.getExtraDataMap();
        JsonObject json = new JsonObject();
        json.addProperty("description", raw.get("description"));
        json.addProperty("branding", raw.get("branding"));
        json.addProperty("name", raw.get("name"));
        json.addProperty("created", raw.get("created"));
        json.addProperty("sponsored", isSponsored(item));
        json.addProperty("thumbnail", getThumbnailUrl(item));
        return json;
    }

    /**
     * Returns a List of indices of a recommendation item in the placement items list
     * @param placementSize number of all items in the placement
     * @param requestedCount number of indices the method should return
     * @return List of indices, each index should correspond with a recommendation item in placement.
     */
    public static List<Integer> randomIndices(int placementSize, int requestedCount){
        // If more indices are asked for than exist, all of them are returned, e.g. size 3 and
        // count 5 give a shuffled list of 3.
        int count = Math.min(placementSize, requestedCount);
        List<Integer> indices = new ArrayList<>(placementSize);
        for (int i = 0; i < placementSize; i++){
            indices.add(i);
        }
        Collections.shuffle(indices);
        // subList is a view of the shuffled list rather than a separate copy.
        return indices.subList(0, count);
    }


    /**
     * Executes a few checks to determine if this item is sponsored
     * @param item item
     * @return true if the item is sponsored, false if not
     */
    public static boolean isSponsored(@NonNull TBRecommendationItem item) {
        // When "is-dc" is present, it must equal "false" for the item to count as sponsored;
        // without it, origin alone decides.
        if (item.getExtraDataMap().containsKey("is-dc")) {
            return "false".equalsIgnoreCase(stripQuotes(item.getExtraDataMap().get("is-dc")))
                    && item.getExtraDataMap().containsKey("origin") &&
                    "sponsored".equalsIgnoreCase(stripQuotes(item.getExtraDataMap().get("origin")));
        } else {
            return item.getExtraDataMap().containsKey("origin") &&
                    "sponsored".equalsIgnoreCase(stripQuotes(item.getExtraDataMap().get("origin")));
        }
    }

    public static void scheduleRefreshIfNeeded(ScheduledNotificationManager refresh) {
        Context context = refresh.getContext();
        ScheduledNotificationStorage settings = refresh.getEngagementStore();
        if (!settings.isNotificationEnabled()) {
            return;
        }
        // Without placements there is nothing to refresh, so no worker is scheduled.
        if (settings.getNotificationCategoriesNew().isEmpty()) {
            return;
        }
        // The handler and schedule calls run only when no worker is scheduled yet, so repeated
        // calls do not schedule again.
        if (!TBNotificationRefreshWork.isRunning(context)) {
            // worker is not scheduled yet
            TBNotificationRefreshWork.schedule(refresh.getContext(), refresh.getNotificationsConfig().getRefreshInterval());
        }
    }

    /**
     * Returns the stored icon's drawable id if it exists, otherwise the application icon.
     * @return resource id
     */
    public int getNotificationIcon(){
        // A stored id that no longer resolves, for example after resources change, falls back to
        // the application icon.
        int resId = settings.getIconId();
        if (ResourceUtils.resourceExists(context, resId)){
            return resId;
        }
        ApplicationInfo info = context.getApplicationInfo();
        return info.icon;
    }

    /**
     * The title is taken from the stored title first, then the layout title, then the app name.
     */
    public String getNotificationTitle(ScheduledNotificationsConfig.ScheduledNotificationsLayout layout) {
        String title = settings.getApplicationName();
        if (!TextUtils.isEmpty(title)){
            return title;
        } else {
            title = layout.getTitle();
            if (!TextUtils.isEmpty(title)){
                return title;
            }
            return ImageUtils.getAppName(context);
        }
    }

    public int getScreenWidth(){
        // System metrics describe the whole screen, not any particular window.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int w = metrics.widthPixels;// in pixels
        return w;
    }

    /**
     * Reports the first item of each placement as available and visible
     */
    @UiThread
    public void reportVisibility(@NonNull List<TBPlacement> placementList) {
        if (TaboolaApi.getInstance().isInitialized()) {
            for (TBPlacement placement : placementList) {
                // Every placement must have at least one item; an empty list throws here. Only the
                // first item is reported.
                TBRecommendationItem item = placement.getItems().get(0);
                item.notifyAvailable();
                item.notifyVisible();
            }
        } else {
            analytics.sendApiNotInitializedEvent("ScheduledNotificationStateReceiver: reportVisibility()");
        }
    }

    /**
     * Saves the icon id if it is a valid resource
     *
     * @param resId any icon or logo
     */
    public void setPlacements(@Nullable List<TBPlacement> placements) {
        this.placements = placements == null ? new ArrayList<TBPlacement>() : placements;
    }

    public void markShown(int resId) {
        // An id that is not valid is ignored, so the stored icon is not changed.
        if (ResourceUtils.resourceExists(context, resId)) {
            settings.setIconId(resId);
        }
    }
}
