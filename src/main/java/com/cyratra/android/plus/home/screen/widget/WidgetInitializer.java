/*
 * Asynchronously looks up the widget feature and hands it to the caller's LoadCallback once it
 * exists and reports itself initialized. Errors are forwarded to onError. A null or uninitialized
 * feature returns without calling the callback at all, so in that case the caller receives neither
 * onLoaded nor onError.
 */
package com.cyratra.android.plus.home.screen.widget;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.cyratra.android.plus.core.ConfigResponseCallback;
import com.cyratra.android.plus.core.FeatureCallback;
import com.cyratra.android.plus.core.ManagerAsyncHelper;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WidgetInitializer {

    public static void initialize(final WidgetSdk.LoadCallback callback) {
        ManagerAsyncHelper.getWidgetManagerAsync(new ConfigResponseCallback() {

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(FeatureCallback featureCallback) {
                if (featureCallback == null || !featureCallback.isInitialized()) {
                    return;
                }
                WidgetSdk widgetSdk = (WidgetSdk) featureCallback;
                callback.onLoaded(widgetSdk);
            }
        });
    }
}
