package com.cyratra.android.plus.core;

/**
 * Receives state codes and messages from the SDK.
 */
public abstract class SdkStateCallback implements Initializable
{
    /**
     * Receives a numeric SDK state code.
     */
    public abstract void onCode(int code);

    public abstract void onMessage(String message);
}
