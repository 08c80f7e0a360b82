/*
 * Implements the widget feature on top of WidgetSdk. onFeatureReady must run first: it parses the
 * widget config, creates the context, reporter, preference store and local storage, initializes
 * the API singleton if needed, and marks the manager initialized. Before that, those fields are
 * null. Later, onDone schedules periodic refresh work, registerListener loads recommendations for
 * the configured categories, and onBundle opens the item a user tapped in the widget. onCode and
 * onMessage store the widget icon and title, which are read back through getStorage.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.gson.JsonElement;
import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TaboolaApi;
import com.cyratra.android.plus.common.LocalStorage;
import com.cyratra.android.plus.common.ResourceUtils;
import com.cyratra.android.plus.core.CoreConfig;
import com.cyratra.android.plus.core.CoreFeature;
import com.cyratra.android.plus.core.FeatureCallback2;
import com.cyratra.android.plus.core.SdkPlusCore;
import com.cyratra.android.plus.home.screen.widget.job.WidgetRefreshWork;
import com.cyratra.android.plus.home.screen.widget.loader.RecommendationLoader;
import com.cyratra.android.plus.home.screen.widget.parser.WidgetConfigParser;
import com.cyratra.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WidgetManager extends WidgetSdk {

    private static final String LOG_TAG = "g";


    private Context context;

    private WidgetConfig config;

    private WidgetEventReporter eventReporter;

    private WidgetLocalRepository localRepository;

    private LocalStorage commonHelper;

    private boolean initialized = false;

    /**
     * Keeps only the categories that have a non-empty placement name.
     *
     * @return filtered items.
     */
    private HashMap<String, WidgetConfig.WidgetContentConfig.CategoryToPlacementItem> filterNonEmptyCategories(HashMap<String,
            WidgetConfig.WidgetContentConfig.CategoryToPlacementItem> origin) {
        // Builds a new map and leaves the input unchanged; for example, {news: placement "A",
        // sports: placement ""} gives {news: "A"}.
        HashMap<String, WidgetConfig.WidgetContentConfig.CategoryToPlacementItem> result = new HashMap<>();
        for (Map.Entry<String, WidgetConfig.WidgetContentConfig.CategoryToPlacementItem> entry : origin.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().placementName)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private void handleItemClick(@NonNull TBRecommendationItem item, Context context) {
        // The click is ignored unless the API singleton is already initialized.
        if (TaboolaApi.getInstance().isInitialized()) {
            item.handleClick(context);
        }
    }

    private void initTaboolaApi(String apiKey, String publisherName, Map<String, String> pubExtras, Map<String, String> broadcasterExtras) {
        // Broadcaster extras are copied after publisher extras, so on a shared key the broadcaster
        // value wins: publisher {k: 1} with broadcaster {k: 2} gives k = 2.
        // enableFullRawDataResponse is then forced to true, overriding either map.
        Map<String, String> extras = new HashMap<>();
        if (pubExtras != null)
            extras.putAll(pubExtras);
        if (broadcasterExtras != null && !broadcasterExtras.isEmpty()) {
            extras.putAll(broadcasterExtras);
        }
        extras.put("enableFullRawDataResponse", "true");
        TaboolaApi.getInstance().init(context, publisherName, apiKey, extras);
    }

    @Override
    public void onCode(int code) {
        // Stores the icon id only if it names an existing resource, so an unknown code leaves the
        // previous id, or the default -1, in place.
        if (ResourceUtils.resourceExists(context,
                code)) {
            localRepository.setIconId(code);
        }
    }

    @Override
    public void onMessage(String message) {
        // Null or empty titles are ignored, keeping the last stored title.
        if (!TextUtils.isEmpty(message))
            localRepository.setTitle(message);
    }

    @Override
    public void onBundle(@NonNull Bundle data, @NonNull Context context) {
        // The bundle carries the whole placement and the tapped position. A missing position key
        // reads as 0 through Bundle.getInt, which opens the first item, while an explicit -1 is
        // rejected.
        try {
            TBPlacement tbPlacement =
                    data.getParcelable("widget_placement");
            final int clickedIndex = data.getInt("widget_clicked_item_position");

            boolean isPlacementValid = tbPlacement != null && !tbPlacement.getItems().isEmpty();

            if (isPlacementValid) {
                if (clickedIndex != -1) {
                    TBRecommendationItem tbRecommendationItem =
                            tbPlacement.getItems().get(clickedIndex);
                    if (tbRecommendationItem != null) {
                        handleItemClick(tbPlacement.getItems().get(clickedIndex), context);
                    } else {
                        Logger.log(LOG_TAG, "recommendation item is invalid");
                    }
                } else {
                    Logger.log(LOG_TAG, "clicked index is invalid");
                }
            } else {
                Logger.log(LOG_TAG, "placement is invalid");
            }
        } catch (Exception e) {
            // Any exception, such as a position past the end of the item list, is caught and only
            // its stack trace is printed, so the tap has no effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onFeatureReady(SdkPlusCore sdkPlusCore, Map<String, String> extras, FeatureCallback2 callback) {
        // Reports failure when the widget config is missing, or when it does not match the parser,
        // in which case no field is set. A config that matches but parses to null falls back to a
        // default WidgetConfig. The API singleton is initialized only if it is not already, using
        // the core API key, the publisher name, the caller's extras and the config's extra
        // properties.
        WidgetConfigParser parser = new WidgetConfigParser();

        JsonElement jsonElement = sdkPlusCore.getSdkPlusConfig()
                .getWidgetConfig();

        if (jsonElement != null) {
            if (!parser.matches(jsonElement)) {
                callback.onFeatureFailed(CoreFeature.APP_WIDGET,
                        new IllegalStateException("widget config is invalid"));
                return;
            }
            context = sdkPlusCore.getContext();
            WidgetConfig widgetConfig = parser.parseAs(jsonElement, WidgetConfig.class);
            if (widgetConfig != null) {
                this.config = widgetConfig;
            } else {
                this.config = new WidgetConfig();
            }
            // Keeps the fallback chosen just above when the parse result is null.
            config = widgetConfig != null ? widgetConfig : config;
            eventReporter = new WidgetEventReporter(sdkPlusCore);
            localRepository = new WidgetLocalRepository(context);
            commonHelper = new LocalStorage(context);
            CoreConfig coreConfig = sdkPlusCore.getSdkPlusConfig().getCoreConfig();
            boolean isInitialized = TaboolaApi.getInstance().isInitialized();
            if (!isInitialized) {
                initTaboolaApi(coreConfig.getTaboolaApiKey(), sdkPlusCore.getPublisherName(), extras, config.getWidgetContentConfig().getExtraProperties());
            }
            // Set only after every field above is assigned; isInitialized returns this flag, and
            // WidgetInitializer checks it before handing out the manager.
            initialized = true;
            callback.onFeatureReady(CoreFeature.APP_WIDGET);
        } else {
            callback.onFeatureFailed(CoreFeature.APP_WIDGET,
                    new IllegalStateException("widget config is missing"));
        }

    }

    @Override
    public void onDone() {
        // Schedules refresh work only when the feature is enabled in config, at least one widget
        // is placed on the home screen, and no refresh work is already active, so repeated calls
        // do not queue a second job.
        if (config.isAppWidgetFeatureEnabled() && isWidgetEnabled()) {
            // enqueue refresh job only if there is no active.
            if (!WidgetRefreshWork.hasActiveWork(context)) {
                WidgetRefreshWork.scheduleRefresh(context, config.getRefreshIntervalMs());
            }
        }
    }

    @Override
    public void registerListener(final RecommendationLoader.ResultCallback listener) {
        // in millis
        String timeStamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, WidgetConfig.WidgetContentConfig.CategoryToPlacementItem> categoryToPlacementMap =
                filterNonEmptyCategories(config.getWidgetContentConfig().getCategoryToPlacement());
        // With no category left after filtering, no fetch starts and the listener is never called.
        if (!categoryToPlacementMap.isEmpty()) {
            RecommendationLoader recommendationLoader = new RecommendationLoader();
            recommendationLoader.fetchCategories(eventReporter, categoryToPlacementMap,
                    commonHelper.getUserUnifiedId(), timeStamp, listener);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public WidgetEventReporter getTracker() {
        return eventReporter;
    }

    @Override
    public WidgetLocalRepository getStorage() {
        return localRepository;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isWidgetEnabled() {
        // Looks up placed instances of TBHomeScreenWidget; the widget counts as enabled as soon as
        // one exists.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName myProvider = new ComponentName(context, TBHomeScreenWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(myProvider);
        return appWidgetIds.length != 0;
    }

    @Override
    public WidgetConfig getWidgetConfig() {
        return config;
    }

    /**
     * disable widget.
     */
    public void disableWidget(@NonNull Context context) {
        // Changes the enabled state of the TBHomeScreenWidget component, and enableWidget below
        // reverses it; DONT_KILL_APP keeps the app process running through the change.
        ComponentName receiver = new ComponentName(context, TBHomeScreenWidget.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * enable widget
     */
    public void enableWidget(@NonNull Context context) {
        ComponentName receiver = new ComponentName(context, TBHomeScreenWidget.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
