package com.cyratra.android.plus.core;

/**
 * A listener for home news callback
 */
public interface HomeNewsCallback
{
    /**
     * Called with the requested component.
     *
     * @param featureCallbackBase the feature component
     */
    void onSuccess(FeatureCallbackBase featureCallbackBase);

    /**
     * @param error the error that occurred
     */
    void onError(Throwable error);
}
