package com.cyratra.android.plus.core;

/**
 * Callback interface used to notify clients of feature-related events.
 */
public interface FeatureCallback2
{

    /**
     * Called when a feature is ready.
     *
     * @param coreFeature The feature that is ready.
     */
    void onFeatureReady(CoreFeature coreFeature);

    /**
     * Called when a feature fails to become ready.
     *
     * @param coreFeature The feature that has failed to become ready.
     * @param e           The exception that caused the failure.
     */
    void onFeatureFailed(CoreFeature coreFeature, Exception e);
}
