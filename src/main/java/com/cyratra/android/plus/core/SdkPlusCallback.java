/*
 * Result of a feature request: success with the SDK instance, or failure with its cause.
 */
package com.cyratra.android.plus.core;

public interface SdkPlusCallback {
    void onSuccess(TaboolaSdkPlus sdkPlus, CoreFeature coreFeature);
    void onFailure(CoreFeature coreFeature, Throwable throwable);
}
