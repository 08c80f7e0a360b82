/*
 * Abstract handle that WidgetInitializer passes to WidgetSdk.LoadCallback once loading finishes.
 * It exposes the tracker, local storage, parsed widget config and context, and lets
 * WidgetItemsFactory register for recommendation results.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyratra.android.plus.core.FeatureCallback;
import com.cyratra.android.plus.home.screen.widget.loader.RecommendationLoader;

public abstract class WidgetSdk extends FeatureCallback {

    @NonNull
    public abstract WidgetEventReporter getTracker();

    @NonNull
    public abstract WidgetLocalRepository getStorage();

    @NonNull
    public abstract WidgetConfig getWidgetConfig();

    @NonNull
    public abstract Context getContext();

    public abstract void registerListener(@NonNull RecommendationLoader.ResultCallback callback);

    public abstract boolean isWidgetEnabled();

    public interface LoadCallback {
        void onLoaded(@NonNull WidgetSdk widgetSdk);

        void onError(@NonNull Throwable t);
    }
}
