/*
 * Abstract SdkFeature whose onFeatureReady receives the core and a FeatureCallback2 handler.
 */
package com.cyratra.android.plus.core;

import com.cyratra.android.ui.SdkFeature;

public abstract class FeatureCallbackBase extends SdkFeature {
    public abstract void onFeatureReady(SdkPlusCore core, FeatureCallback2 handler);
}
