package com.cyratra.android.plus.core;

/**
 * A listener for the feature configuration response.
 */
public interface ConfigResponseCallback
{
    /**
     * Called with the requested feature component.
     *
     * @param responseCallback the feature component
     */
    void onSuccess(FeatureCallback responseCallback);

    /**
     * @param error the error that occurred
     */
    void onError(Throwable error);
}
