/*
 * Launches a Play in-app update flow for a stored AppUpdateInfo and turns its outcome into
 * callback events. run builds options from the configured update type, starts the flow through the
 * Play AppUpdateManager and routes completion to handleUpdateResult via executor.submit. A
 * successful RESULT_OK outcome emits onUserAcceptedUpdate and then calls the subclass hook
 * onUpdateAccepted, while a caught IAUException is reported as onUpdateFlowFailed with a mapped
 * error code.
 */
package com.cyratra.android.infra.inappupdate.flow;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.Task;
import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.UpdateFlowException;
import com.cyratra.android.infra.utilities.Executor2;

abstract class UpdateFlowStarter implements Runnable {

    private final Executor2 executor;
    /**
     * Holds the AppUpdateInfo handed to startUpdateFlow, not a manager.
     */
    private final com.google.android.play.core.appupdate.AppUpdateInfo appUpdateManager;
    private final IAUConfiguration configuration;
    private final IAUEventsCallback callback;
    private final AppUpdateManager playUpdateManager;
    private final Activity activity;

    public UpdateFlowStarter(Executor2 executor, com.google.android.play.core.appupdate.AppUpdateInfo appUpdateManager,
                             IAUConfiguration configuration, IAUEventsCallback callback,
                             AppUpdateManager playUpdateManager,
                             Activity activity) {
        this.executor = executor;
        this.appUpdateManager = appUpdateManager;
        this.configuration = configuration;
        this.callback = callback;
        this.playUpdateManager = playUpdateManager;
        this.activity = activity;
    }

    /**
     * Maps a non-OK result code to an error code: RESULT_CANCELED with update type 0 gives
     * UPDATE_DECLINED_BY_USER, with any other type UPDATE_CANCELLED, and a code such as 5 falls
     * through to ERROR_UNEXPECTED.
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

    private void handleUpdateResult(Task result) {
        try {
            // Checked before getResult, so a failed task is reported as UPDATE_NOT_STARTED instead
            // of being read for a code.
            if (!result.isSuccessful()) {
                throw new UpdateFlowException("started with disallowed update type", IAUException.ErrorCode.UPDATE_NOT_STARTED);
            }

            int resultCode = (Integer) result.getResult();
            if (resultCode != Activity.RESULT_OK) {
                throw new UpdateFlowException("failed with error " + resultCode, toErrorCode(resultCode));
            }

            // The event is handed to execute, so listeners may hear of acceptance after
            // onUpdateAccepted has already run.
            dispatchCallback(IAUEventsCallback::onUserAcceptedUpdate);
            onUpdateAccepted();

        } catch (IAUException error) {
            dispatchCallback(callback -> callback.onUpdateFlowFailed(error));
        }
    }

    /**
     * Uses execute rather than submit, so the callback is handed to the executor even when the
     * current thread could run it directly.
     */
    public void dispatchCallback(Consumer<IAUEventsCallback> consumer) {
        executor.execute(() -> notifyCallback(consumer));
    }

    @Override
    public void run() {
        com.google.android.play.core.appupdate.AppUpdateOptions.Builder builder = com.google.android.play.core.appupdate.AppUpdateOptions.newBuilder(configuration.getUpdateType());
        builder.setAllowAssetPackDeletion(true);
        com.google.android.play.core.appupdate.AppUpdateOptions options = builder.build();
        playUpdateManager.startUpdateFlow(appUpdateManager, activity, options)
                .addOnCompleteListener(executor::submit, this::handleUpdateResult);
    }
}
