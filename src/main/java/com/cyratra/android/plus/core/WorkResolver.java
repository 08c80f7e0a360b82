/*
 * Starts each refresh run: it wraps the worker's completer in an SdkInitCallback and asks
 * ManagerAsyncHelper for the SDK core asynchronously, so that callback chain sets the completer
 * later.
 */
package com.cyratra.android.plus.core;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

class WorkResolver implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {

    WorkResolver(RemoteConfigRefreshWork remoteConfigRefreshWork) {
    }

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        SdkInitCallback sdkInitCallback = new SdkInitCallback(this, completer);
        ManagerAsyncHelper.getSdkPlusCoreAsync(sdkInitCallback);
        // CallbackToFutureAdapter uses the returned object only as a debug label for the future.
        return sdkInitCallback;
    }
}
