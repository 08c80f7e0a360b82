package com.cyratra.android.plus.core;

/**
 * A listener for push config callback
 */
public interface PushConfigCallback
{
    /**
     * Called with the requested component.
     *
     * @param featureCallbackWithExtras the component
     */
    void onSuccess(FeatureCallbackWithExtras featureCallbackWithExtras);

    /**
     * @param error the error that occurred
     */
    void onError(Throwable error);
}
