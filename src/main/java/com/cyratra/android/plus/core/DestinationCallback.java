package com.cyratra.android.plus.core;

/**
 * Listener that is handed the destination manager.
 */
public interface DestinationCallback
{
    /**
     * Called with the requested component.
     *
     * @param manager the destination component
     */
    void onSuccess(BaseHotKeywordsManager manager);

    /**
     * @param error the error that occurred
     */
    void onError(Throwable error);
}
