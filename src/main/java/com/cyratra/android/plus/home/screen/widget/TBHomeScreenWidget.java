/*
 * Drives the home screen widget. It builds each widget's views, points the list at
 * TBWidgetService, and routes header, refresh and row taps back to this class as broadcasts. Those
 * broadcasts become app launches, refreshes and tracking events. Most work waits for
 * WidgetInitializer to deliver a WidgetSdk, so view updates and intent handling run inside its
 * onLoaded callback. onEnabled uses the remote config to decide whether the widget is available at
 * all. The static showEmptyState flag links this class to WidgetItemsFactory: the factory sets it
 * after loading and calls requestWidgetUpdate, and updateAppWidget then chooses between the list
 * and the empty state.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonElement;
import com.cyratra.android.R;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.plus.common.PlusUtils;
import com.cyratra.android.plus.common.RecommendationItemUtils;
import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.plus.core.ManagerAsyncHelper;
import com.cyratra.android.plus.core.RequestCallback;
import com.cyratra.android.plus.home.screen.widget.job.WidgetRefreshWork;
import com.cyratra.android.plus.home.screen.widget.parser.WidgetConfigParser;
import com.cyratra.android.utils.Logger;

/**
 * Implementation of App Widget functionality.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class TBHomeScreenWidget extends AppWidgetProvider {

    private static final String LOG_TAG = TBHomeScreenWidget.class.getSimpleName();
    /**
     * Process-wide switch read by updateAppWidget to choose between the list and the empty-state
     * message. WidgetItemsFactory sets it true when a load yields no items and false otherwise. It
     * starts true, so views built before any load finishes show the empty state.
     */
    public static boolean showEmptyState = true;

    /**
     * Turns the widget off through WidgetManager and tells the user with a long toast. onEnabled
     * uses it for every branch where the widget is not available.
     */
    private void showUnavailable(@NonNull WidgetManager widgetManager, @NonNull Context context) {
        widgetManager.disableWidget(context);
        Toast.makeText(context, "home screen widget is not available", Toast.LENGTH_LONG).show();
    }

    /**
     * Picks the header title in this order: the configured widget label, then the stored title,
     * then the application label from PackageManager. Example: label "" and stored title "News"
     * gives "News" without touching PackageManager. If all three are empty, or the lookup throws,
     * the result is the empty string.
     */
    private static String resolveAppName(@NonNull Context context, @Nullable String widgetName, @Nullable String titleFromImageInfo) {
        String title = "";
        if (!TextUtils.isEmpty(widgetName)) {
            //prefer attempting the client provided widget name
            title = widgetName;
        } else if (!TextUtils.isEmpty(titleFromImageInfo)) {
            title = titleFromImageInfo;
        }

        if (TextUtils.isEmpty(title)) {

            try {  //swallow the exception
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                title = (String) packageManager.getApplicationLabel(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return title;
    }

    /**
     * Attaches the list adapter and every click binding the widget needs. This runs before the SDK
     * loads, so the bindings are already on the views that onLoaded later fills with icon, title
     * and visibility.
     */
    private static void setupRemoteViews(Context context, int appWidgetId, RemoteViews views) {
        // One template serves all rows. Each row supplies its own fill-in intent carrying the
        // placement and position, and Android merges it into this template before broadcasting.
        PendingIntent clickPendingIntentTemplate = createItemClickIntent(context);
        views.setPendingIntentTemplate(R.id.widget_list_view, clickPendingIntentTemplate);

        Intent serviceIntent = createServiceIntent(context, appWidgetId);
        views.setRemoteAdapter(R.id.widget_list_view, serviceIntent);

        PendingIntent launchAppPendingIntent = createOpenAppIntent(context, appWidgetId);
        views.setOnClickPendingIntent(R.id.widget_header, launchAppPendingIntent);

        PendingIntent refreshPendingIntent = createRefreshIntent(context, appWidgetId);
        views.setOnClickPendingIntent(R.id.widget_refresh_button, refreshPendingIntent);
    }

    /**
     * Using the widget id as request code keeps a separate PendingIntent per widget, because equal
     * intents with the same request code share a single PendingIntent.
     */
    private static PendingIntent createOpenAppIntent(Context context, int appWidgetId) {
        Intent launchAppIntent = new Intent(context, TBHomeScreenWidget.class);
        launchAppIntent.setAction("open_app_action");
        return PendingIntent.getBroadcast(context, appWidgetId, launchAppIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent createItemClickIntent(Context context) {
        Intent clickItemIntent = new Intent(context, TBHomeScreenWidget.class);
        clickItemIntent.setAction("widget_item_click_action");
        // FLAG_MUTABLE is needed because the system must add each row's fill-in extras to this
        // template, which an immutable PendingIntent would not allow.
        return PendingIntent.getBroadcast(context, 0, clickItemIntent, PendingIntent.FLAG_MUTABLE);
    }

    private static PendingIntent createRefreshIntent(Context context, int appWidgetId) {
        Intent refreshIntent = new Intent(context, TBHomeScreenWidget.class);
        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The reason is fixed when the views are built, not when the button is tapped, so it
        // records the connection state at build time.
        if ((PlusUtils.isNetworkConnected(context))) {
            refreshIntent.putExtra("widget_refresh_reason", "no content");
        } else {
            refreshIntent.putExtra("widget_refresh_reason", "no internet");
        }
        return PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    @NonNull
    private static Intent createServiceIntent(Context context, int appWidgetId) {
        Intent serviceIntent = new Intent(context, TBWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // unique data per widget id so each widget gets its own factory
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        return serviceIntent;
    }

    /**
     * Dispatches on the intent's action. The three checks are independent blocks, and an intent
     * with any other action does nothing here.
     */
    private void handleIntent(Context context, final Intent intent, WidgetSdk widgetSdk) {

        final WidgetEventReporter tracker = widgetSdk.getTracker();

        // Handles both the refresh button and requestWidgetUpdate, neither of which carries widget
        // ids, so the ids of every widget of this provider are looked up here.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, TBHomeScreenWidget.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            if (appWidgetIds != null && appWidgetIds.length > 0) {

                // Marks each list's data as stale so the system calls
                // WidgetItemsFactory.onDataSetChanged, then rebuilds the surrounding views through
                // onUpdate.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_list_view);
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
            // Only the refresh button's intent carries a reason, so update broadcasts from
            // requestWidgetUpdate are not tracked.
            if (intent.getStringExtra("widget_refresh_reason") != null) {
                String reason = intent.getStringExtra("widget_refresh_reason");

                if (reason.equals("no content")) {
                    tracker.trackWidgetAppRefresh("no content");
                } else if (reason.equals("no internet")) {
                    tracker.trackWidgetAppRefresh("no internet");
                }
            }
        }

        if ("widget_item_click_action".equals(intent.getAction())) {

            // The extras hold what the tapped row's fill-in intent added: the placement under
            // "widget_placement" and its index under "widget_clicked_item_position".
            Bundle bundle = intent.getExtras();
            Intent clickWrapperIntent = new Intent("com.cyratra.android.plus.home.screen.widget.ITEM_CLICK_ACTION");
            if (bundle != null) {
                clickWrapperIntent.putExtras(bundle);
            }

            // Start in a new task, reusing an existing instance on top
            clickWrapperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Important - make sure there is any application that can handle this list intent
            if (clickWrapperIntent.resolveActivity(context.getApplicationContext().getPackageManager()) != null) {
                context.startActivity(clickWrapperIntent);
            }

            // The click is reported whether or not an activity was started.
            reportItemClick(tracker, bundle);
        }

        if ("open_app_action".equals(intent.getAction())) {
            // Asks for the host app's launcher activity. A package without one returns null and
            // only a debug log is written, and the open-app event is tracked in both cases.
            Intent launchMainActivityIntent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());

            if (launchMainActivityIntent != null) {
                context.startActivity(launchMainActivityIntent);
            } else {
                Logger.d(LOG_TAG, "Unable to launch main activity");
            }

            tracker.trackWidgetOpenApp();
        }
    }

    private void reportItemClick(WidgetEventReporter eventReporter, Bundle bundle) {

        // Nothing is reported when the placement is missing or empty, or the position is -1 or
        // past the end. Example: position 3 in a placement of 3 items returns early, because valid
        // indices run from 0 to 2.
        TBPlacement placement = bundle.getParcelable("widget_placement");
        int clickedPosition = bundle.getInt("widget_clicked_item_position");

        if (placement == null || placement.getItems().isEmpty() || clickedPosition == -1 || clickedPosition >= placement.getItems().size()) {
            return;
        }

        TBRecommendationItem clickedItem = placement.getItems().get(clickedPosition);
        if (clickedItem != null) {
            eventReporter.trackWidgetItemClick(placement, RecommendationItemUtils.getId(clickedItem), RecommendationItemUtils.getUrl(clickedItem), RecommendationItemUtils.getName(clickedItem), RecommendationItemUtils.isDc(clickedItem));
        }
    }

    /**
     * Sends an update broadcast addressed to this provider only. It has no EXTRA_APPWIDGET_IDS, so
     * AppWidgetProvider.onReceive does not call onUpdate for it, and handleIntent looks up the
     * widget ids instead.
     */
    public static void requestWidgetUpdate(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, TBHomeScreenWidget.class));
        context.sendBroadcast(intent);
    }

    /**
     * Builds one widget's views in two steps: click and adapter wiring synchronously, then icon,
     * title and the list-or-empty choice after the SDK loads. The views are pushed to
     * AppWidgetManager only from onLoaded, so an SDK load error leaves the widget as it was.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
        // The app's own icon, read before the async load, is the fallback when storage holds no
        // icon id.
        final int iconResourceId = context.getApplicationInfo().icon;
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        setupRemoteViews(context, appWidgetId, views);

        WidgetInitializer.initialize(new WidgetSdk.LoadCallback() {
            @Override
            public void onLoaded(@NonNull WidgetSdk widgetSdk) {
                WidgetLocalRepository widgetLocalRepository = widgetSdk.getStorage();
                WidgetConfig widgetConfig = widgetSdk.getWidgetConfig();
                // A stored value of -1 means no icon was saved, which selects the application icon
                // below.
                int iconId = widgetLocalRepository.getIconId();
                String appName = resolveAppName(context, widgetConfig.getWidgetLabel(), widgetLocalRepository.getTitle());

                // Construct the RemoteViews object
                if (iconId == -1) {
                    views.setImageViewResource(R.id.widget_app_icon, iconResourceId);
                } else {
                    views.setImageViewResource(R.id.widget_app_icon, iconId);
                }

                views.setTextViewText(R.id.widget_app_name, appName);

                // There are three outcomes. Offline shows the empty-state view with the layout's
                // own text, no items shows it with a refresh hint, and otherwise the list is
                // shown. Connectivity is checked first, so being offline wins even when items
                // exist.
                if (!PlusUtils.isNetworkConnected(context)) {
                    views.setViewVisibility(R.id.widget_empty_state, View.VISIBLE);
                    views.setViewVisibility(R.id.widget_list_view, View.GONE);
                } else if (showEmptyState) {
                    views.setViewVisibility(R.id.widget_empty_state, View.VISIBLE);
                    views.setTextViewText(R.id.widget_empty_state_text, "No new items are available, please refresh");
                    views.setViewVisibility(R.id.widget_list_view, View.GONE);
                } else {

                    views.setViewVisibility(R.id.widget_empty_state, View.GONE);
                    views.setViewVisibility(R.id.widget_list_view, View.VISIBLE);

                }

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
                // Every update reschedules the periodic refresh with the configured interval;
                // WidgetConfig defaults it to one hour.
                WidgetRefreshWork.scheduleRefresh(context, widgetConfig.getRefreshIntervalMs());
            }

            @Override
            public void onError(@NonNull Throwable t) {

            }
        });
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last widget of this provider is removed, and cancels the periodic refresh.
        WidgetRefreshWork.cancelWork(context);
    }

    @Override
    public void onEnabled(final Context context) {
        // Runs when the first widget is placed. The widget is enabled only if the core config has
        // a widget section, that section has every required key, and its feature flag is true. A
        // section that matches but fails to parse falls back to a default WidgetConfig, whose flag
        // is false.
        ManagerAsyncHelper.getSdkPlusCoreAsync(new RequestCallback() {
            @Override
            public void onSuccess(@NonNull SdkPlusComponents components) {
                JsonElement widgetLibConfigAsJson = components.getSdkPlusConfig().getWidgetConfig();
                WidgetManager widgetManager = new WidgetManager();
                WidgetEventReporter eventReporter = new WidgetEventReporter(components);
                if (widgetLibConfigAsJson != null) {
                    WidgetConfigParser widgetConfigParser = new WidgetConfigParser();
                    if (widgetConfigParser.matches(widgetLibConfigAsJson)) {
                        WidgetConfig widgetConfig = widgetConfigParser.parseAs(widgetLibConfigAsJson, WidgetConfig.class);

                        if (widgetConfig == null) {
                            widgetConfig = new WidgetConfig();
                        }

                        if (widgetConfig.isAppWidgetFeatureEnabled()) {
                            widgetManager.enableWidget(context);
                            eventReporter.trackWidgetEnabled();
                        } else {
                            showUnavailable(widgetManager, context);
                            eventReporter.trackWidgetDisabled();
                        }

                    } else {
                        showUnavailable(widgetManager, context);
                        eventReporter.trackWidgetDisabled();
                    }
                } else {
                    showUnavailable(widgetManager, context);
                    eventReporter.trackWidgetDisabled();
                }
            }

            @Override
            public void onError(@NonNull Throwable t) {
                // Failing to load the core components also makes the widget unavailable, but no
                // tracking event is sent because no reporter was created.
                showUnavailable(new WidgetManager(), context);
            }
        });
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The base class first dispatches the standard widget broadcasts to onUpdate, onEnabled
        // and onDisabled. The same intent is then handled by handleIntent once the SDK is
        // available.
        super.onReceive(context, intent);

        WidgetInitializer.initialize(new WidgetSdk.LoadCallback() {
            @Override
            public void onLoaded(@NonNull WidgetSdk widgetSdk) {
                handleIntent(context, intent, widgetSdk);
            }

            @Override
            public void onError(@NonNull Throwable t) {

            }
        });
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        new WidgetLocalRepository(context).setLastRefreshTimestamp(System.currentTimeMillis());
        // The refresh time stored just above is what WidgetItemsFactory.onDataSetChanged compares
        // with the refresh interval to decide whether its cached items are stale.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
