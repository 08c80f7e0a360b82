/*
 * Implements the re-engaged notification on top of listener. onFeatureReady validates and parses
 * the config, creates ReEngagedState, schedules the refresh and reset work, and only then sets
 * initialized. Other callers reach the manager through load, which refuses it until it is
 * initialized, and then drive refreshNotification, handleThresholdReached, onStateReset and
 * updateLastAppInteraction. context, config and state stay null until onFeatureReady succeeds, so
 * the other methods depend on that order. Every post uses one notification id, so a new item
 * replaces the one shown.
 */
package com.cyratra.android.plus.notifications.reEngaged;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ExistingPeriodicWorkPolicy;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.RecommendationItemUtils;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.FeatureCallback2;
import com.cyratra.android.plus.core.FeatureCallbackBase;
import com.cyratra.android.plus.core.HomeNewsCallback;
import com.cyratra.android.plus.core.ManagerAsyncHelper;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.notifications.reEngaged.job.ReEngagedNotificationRefreshWork;
import com.cyratra.android.plus.notifications.reEngaged.job.ReEngagedNotificationResetWork;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The re-engaged notification: one notification showing a recommendation of the configured
 * placement, refreshed by ReEngagedNotificationRefreshWork until the click threshold is reached,
 * and brought back by ReEngagedNotificationResetWork.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ReEngagedManager extends listener {

    private static final String TAG = ReEngagedManager.class.getSimpleName();
    /**
     * Used for every post, so a refresh replaces the shown notification and handleThresholdReached
     * cancels it; it is also the PendingIntent request code.
     */
    private static final int NOTIFICATION_ID = 20417;
    private static final String CHANNEL_ID = "re_engaged_notification";

    /**
     * Created empty and only handed out through getClickHistory; this class neither adds nor reads
     * entries.
     */
    private final List<String> clickHistory = new ArrayList<>();
    private Context context;
    private ReEngagedConfig config;
    private ReEngagedState state;
    private boolean initialized = false;
    /**
     * 0 means unset, and showNotification then falls back to the app's icon.
     */
    private int notificationIcon = 0;

    /**
     * Hands the ready manager to the callback once the feature has started, or the error.
     */
    public static void load(@NonNull final ReEngagedListener callback) {
        ManagerAsyncHelper.getReEngagedManagerAsync(new HomeNewsCallback() {
            @Override
            public void onSuccess(FeatureCallbackBase manager) {
                // A manager whose feature did not start is reported as an error rather than handed
                // out.
                if (manager instanceof listener && manager.isInitialized()) {
                    callback.onReady((listener) manager);
                } else {
                    callback.onError(new IllegalStateException("re-engaged notification manager is not initialized"));
                }
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Reads the config; a valid enabled one starts the refresh and reset work.
     */
    @Override
    public void onFeatureReady(SdkPlusCore core, FeatureCallback2 handler) {
        JsonElement json = core.getSdkPlusConfig().getReEngagedNotificationConfig();
        // Only key presence is checked: all five required keys must be there, but their values are
        // not validated.
        if (json == null || !json.isJsonObject()
                || !json.getAsJsonObject().keySet().containsAll(ReEngagedConfig.getRequiredFields())) {
            handler.onFeatureFailed(CoreFeature.RE_ENGAGED_NOTIFICATION,
                    new IllegalStateException("re-engaged notification config is invalid"));
            return;
        }
        // These fields are set only after the check, so after a config failure context, config and
        // state stay null.
        context = core.getContext();
        config = new Gson().fromJson(json, ReEngagedConfig.class);
        state = new ReEngagedState(context);
        // A disabled config still cancels both jobs, so work scheduled while the config was
        // enabled stops.
        if (!config.isEnabled()) {
            ReEngagedNotificationRefreshWork.cancelWork(context);
            ReEngagedNotificationResetWork.cancelWork(context);
            handler.onFeatureFailed(CoreFeature.RE_ENGAGED_NOTIFICATION,
                    new IllegalStateException("re-engaged notification is disabled"));
            return;
        }
        // Initializes the recommendations API only if it is not initialized yet, using the core's
        // publisher name and API key and no extra properties.
        if (!TaboolaApi.getInstance().isInitialized()) {
            TaboolaApi.getInstance().init(context, core.getPublisherName(),
                    core.getSdkPlusConfig().getCoreConfig().getTaboolaApiKey(), new HashMap<String, String>());
        }
        // KEEP leaves an enqueued refresh job untouched, so calling this on every start does not
        // reset its timing.
        ReEngagedNotificationRefreshWork.schedule(context, config.getRefreshIntervalMs(), ExistingPeriodicWorkPolicy.KEEP);
        // Rescheduling would restart the reset period, so an enqueued reset is left as it is.
        if (!ReEngagedNotificationResetWork.isRunning(context)) {
            ReEngagedNotificationResetWork.schedule(context, config.getResetIntervalMs());
        }
        // Set just before ready is reported, so load hands out the manager only after the work is
        // scheduled.
        initialized = true;
        handler.onFeatureReady(CoreFeature.RE_ENGAGED_NOTIFICATION);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public ReEngagedConfig getConfig() {
        return config;
    }

    @Override
    public ReEngagedState getState() {
        return state;
    }

    @Override
    public List<String> getClickHistory() {
        return clickHistory;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Fetches one item of the configured placement and posts it; the refresh time is stored only
     * when a notification was posted.
     */
    @Override
    public void refreshNotification() {
        // Requests one item of the configured placement.
        TBRecommendationsRequest request = new TBRecommendationsRequest("http://www.publisher-site.example", "text")
                .addPlacementRequest(new TBPlacementRequest(config.getPlacementName(), 1));
        TaboolaApi.getInstance().fetchRecommendations(request, new TBRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse response) {
                // Takes the first item of the first placement in the map's iteration order that
                // has any items: for placements [empty, [a, b]], item a is shown.
                for (TBPlacement placement : response.getPlacementsMap().values()) {
                    if (placement != null && placement.getItems() != null && !placement.getItems().isEmpty()) {
                        showNotification(placement.getItems().get(0));
                        // The time is stored only after a post, so a response without items leaves
                        // it unchanged.
                        state.setLastRefreshTime(System.currentTimeMillis());
                        return;
                    }
                }
                Logger.d(TAG, "refreshNotification: no item to show");
            }

            @Override
            public void onRecommendationsFailed(Throwable throwable) {
                // A failed fetch is only logged, and the notification already shown stays as it
                // is.
                Logger.error(TAG, "refreshNotification: " + throwable);
            }
        });
    }

    @Override
    public void handleThresholdReached() {
        // Removes only the shown notification; this method does not touch the scheduled work.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    /**
     * Starts the refresh work again (it was cancelled at the threshold) and shows a new item.
     */
    @Override
    public void onStateReset() {
        // REPLACE, unlike KEEP in onFeatureReady, restarts the refresh period from now.
        ReEngagedNotificationRefreshWork.schedule(context, config.getRefreshIntervalMs(), ExistingPeriodicWorkPolicy.REPLACE);
        // Shows an item at once instead of waiting for the first run of the new work.
        refreshNotification();
    }

    @Override
    public void setNotificationIcon(int iconRes) {
        notificationIcon = iconRes;
    }

    @Override
    public void updateLastAppInteraction() {
        state.setLastAppInteractionTime(System.currentTimeMillis());
    }

    /**
     * Posts the item with its title and description; a tap opens the item's page.
     */
    private void showNotification(TBRecommendationItem item) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating a channel that already exists again keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Recommended for you",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(RecommendationItemUtils.getUrl(item)));
        // FLAG_UPDATE_CURRENT puts the new item's url into the intent for this request code, and
        // FLAG_IMMUTABLE stops the receiver from filling in or changing the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Icon order: the icon set through setNotificationIcon, else the app's icon, else a system
        // info icon, with 0 meaning unset at each step.
        int icon = notificationIcon != 0 ? notificationIcon : context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(RecommendationItemUtils.getName(item))
                .setContentText(RecommendationItemUtils.getDescription(item))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
