/*
 * Abstract ConfigEditor with the same hooks as FeatureCallback plus onCancel; the extras map
 * passed to onFeatureReady may be null. handleWakePush calls onDone on the instance that the
 * scheduled notification manager lookup returns.
 */
package com.cyratra.android.plus.core;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public abstract class FeatureCallbackWithExtras extends ConfigEditor {
    public abstract void onDone();

    public abstract void onBundle(@NonNull Bundle bundle, @NonNull Context context);

    public abstract void onFeatureReady(@NonNull SdkPlusCore core, @Nullable Map<String, String> extra, @NonNull FeatureCallback2 handler);

    public abstract void onCancel();
}
