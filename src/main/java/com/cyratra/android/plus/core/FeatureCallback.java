/*
 * Abstract callback extending SdkStateCallback with completion, bundle and feature-ready hooks.
 * handleWakePush calls onDone on the instance that the widget manager lookup returns.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Map;

public abstract class FeatureCallback extends SdkStateCallback {
    public abstract void onDone();

    public abstract void onBundle(@NonNull Bundle bundle, @NonNull Context context);

    public abstract void onFeatureReady(SdkPlusCore core, Map<String, String> extra, FeatureCallback2 handler);
}
