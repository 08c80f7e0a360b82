/*
 * Receives the outcome of asynchronous SDK core initialization for one refresh run. On success it
 * asks the config manager for an asynchronous update and passes itself to ConfigRefreshCallback,
 * which later sets this completer.
 */
package com.cyratra.android.plus.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.cyratra.android.plus.common.SdkPlusComponents;
import com.cyratra.android.utils.Logger;

class SdkInitCallback implements RequestCallback {

    final CallbackToFutureAdapter.Completer completer;

    SdkInitCallback(WorkResolver workResolver, CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public void onSuccess(SdkPlusComponents sdkPlusComponents) {
        sdkPlusComponents.getConfigManager().triggerAsyncConfigUpdate(new ConfigRefreshCallback(this));
    }

    @Override
    public void onError(Throwable error) {
        Logger.e(RemoteConfigRefreshWork.LOG_TAG, "onSdkPlusCoreInitFailed " + error.getMessage());
        // Reports success even when init fails, so WorkManager does not retry this run.
        completer.set(ListenableWorker.Result.success());
    }
}
