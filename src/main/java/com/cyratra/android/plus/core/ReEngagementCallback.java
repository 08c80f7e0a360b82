package com.cyratra.android.plus.core;

/**
 * A listener for feature callback.
 */
public interface ReEngagementCallback
{
    /**
     * Called with the requested component.
     *
     * @param baseHomeScreenNewsManager the component
     */
    void onSuccess(BaseHomeScreenNewsManager baseHomeScreenNewsManager);

    /**
     * @param error the error that occurred
     */
    void onError(Throwable error);
}
