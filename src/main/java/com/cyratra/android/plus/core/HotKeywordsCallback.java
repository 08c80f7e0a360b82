package com.cyratra.android.plus.core;

/**
 * Listener that is handed the hot keywords handler.
 */
public interface HotKeywordsCallback
{
    /**
     * Called with the requested component.
     *
     * @param manager the component
     */
    void onSuccess(CorePushHandler manager);

    /**
     * @param error the error that occurred
     */
    void onError(Throwable error);
}
