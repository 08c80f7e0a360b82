package com.cyratra.android.infra.inappupdate.flow;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.google.android.play.core.appupdate.a;
import com.google.android.play.core.appupdate.b;
import com.google.android.play.core.tasks.d_2;
import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.UpdateFlowException;
import com.cyratra.android.infra.utilities.Executor2;

abstract class UpdateFlowStarter implements Runnable {

    private final Executor2 executor;
    private final com.google.android.play.core.appupdate.a appUpdateManager;
    private final IAUConfiguration configuration;
    private final IAUEventsCallback callback;
    private final b playUpdateManager;
    private final Activity activity;

    public UpdateFlowStarter(Executor2 executor, com.google.android.play.core.appupdate.a appUpdateManager,
                             IAUConfiguration configuration, IAUEventsCallback callback,
                             b playUpdateManager,
                             Activity activity) {
        this.executor = executor;
        this.appUpdateManager = appUpdateManager;
        this.configuration = configuration;
        this.callback = callback;
        this.playUpdateManager = playUpdateManager;
        this.activity = activity;
    }

    /**
     * Maps a non-OK result code to an error; RESULT_CANCELED splits by update type, and unknown
     * codes become ERROR_UNEXPECTED.
     */
    private IAUException.ErrorCode toErrorCode(int resultCode) {
        if (resultCode == Activity.RESULT_CANCELED) {
            // update type 0 is the flexible update, which the user may decline
            if (configuration.getUpdateType() == 0) {
                return IAUException.ErrorCode.UPDATE_DECLINED_BY_USER;
            } else {
                return IAUException.ErrorCode.UPDATE_CANCELLED;
            }
        }

        // result code 1: the in-app update failed
        if (resultCode == 1) {
            return IAUException.ErrorCode.UPDATE_FAILED;
        }

        return IAUException.ErrorCode.ERROR_UNEXPECTED;
    }

    private void notifyCallback(Consumer<IAUEventsCallback> consumer) {
        consumer.accept(callback);
    }

    protected abstract void onUpdateAccepted();

    /**
     * Any IAUException becomes one onUpdateFlowFailed callback; onUpdateAccepted runs only after
     * the accept callback was dispatched.
     */
    private void handleUpdateResult(d_2 result) {
        try {
            if (!result.j()) {
                throw new UpdateFlowException("started with disallowed update type", IAUException.ErrorCode.UPDATE_NOT_STARTED);
            }

            // Only a result code of RESULT_OK counts as acceptance; every other code is mapped by
            // toErrorCode.
            int resultCode = (Integer) result.h();
            if (resultCode != Activity.RESULT_OK) {
                throw new UpdateFlowException("failed with error " + resultCode, toErrorCode(resultCode));
            }

            dispatchCallback(IAUEventsCallback::onUserAcceptedUpdate);
            onUpdateAccepted();

        } catch (IAUException error) {
            dispatchCallback(callback -> callback.onUpdateFlowFailed(error));
        }
    }

    /**
     * Always goes through execute, never inline, so callbacks never run on the caller's stack even
     * when the executor could run them synchronously.
     */
    public void dispatchCallback(Consumer<IAUEventsCallback> consumer) {
        executor.execute(() -> notifyCallback(consumer));
    }

    /**
     * Returns after queuing the Play update flow; the result is delivered later through the
     * executor to handleUpdateResult.
     */
    @Override
    public void run() {
        // The configured update type picks the Play update flow this starter requests.
        com.google.android.play.core.appupdate.d_2.a builder = com.google.android.play.core.appupdate.d_2.d(configuration.getUpdateType());
        builder.b(true);
        com.google.android.play.core.appupdate.d_2 options = builder.a();
        // Results are handed to executor::submit, so they run inline when that executor allows
        // synchronous work and are queued otherwise.
        playUpdateManager.d(appUpdateManager, activity, options)
                .b(executor::submit, this::handleUpdateResult);
    }
}
