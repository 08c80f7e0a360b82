package com.cyratra.android.plus.core;

import com.cyratra.android.plus.common.SdkPlusComponents;

/**
 * A listener for data request to the Core.
 */
public interface RequestCallback
{
    /**
     * Called with the requested components.
     *
     * @param pushProcessingRequest the components
     */
    void onSuccess(SdkPlusComponents pushProcessingRequest);

    /**
     * @param error the error that occurred
     */
    void onError(Throwable error);
}
