/*
 * Completes one config refresh work run once the config manager reports on an asynchronous update,
 * by setting a result on the completer carried by the SdkInitCallback that created this object.
 */
package com.cyratra.android.plus.core;

import androidx.work.ListenableWorker;

import com.cyratra.android.utils.Logger;

class ConfigRefreshCallback implements ConfigManager.ConfigUpdateCallback {

    final SdkInitCallback sdkInitCallback;

    ConfigRefreshCallback(SdkInitCallback sdkInitCallback) {
        this.sdkInitCallback = sdkInitCallback;
    }

    @Override
    public void onSuccess() {
        sdkInitCallback.completer.set(ListenableWorker.Result.success());
    }

    @Override
    public void onFailure(Throwable cause) {
        // A null message is logged as the text null.
        Logger.e(RemoteConfigRefreshWork.LOG_TAG, "onConfigUpdateFailed " + cause.getMessage());
        // A success state is returned even when the config update failed
        sdkInitCallback.completer.set(ListenableWorker.Result.success());
    }
}
