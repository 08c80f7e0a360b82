/*
 * Watches a Play update that is already under way and turns its install states into events
 * callback calls. run() asks the AppUpdateManager for the current update info and, on success,
 * registers one listener. It then feeds that listener a snapshot of the info, so the present
 * status goes through the same switch as later updates. Downloading posts progress and keeps
 * listening; downloaded, installing or any failure status posts its event and unregisters. Every
 * callback goes through postCallback on the injected executor, and the ready-to-install event
 * hands out an action that completes the update and reports its outcome.
 */
package com.cyratra.android.infra.inappupdate.flow;

import androidx.annotation.AnyThread;
import androidx.core.util.Consumer;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;
import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.UpdateFlowException;
import com.cyratra.android.infra.utilities.Executor2;

import java.util.Locale;
import java.util.Objects;

/**
 * Monitors the progress of the update installation.
 *
 * Reports download progress and failures, calls {@link IAUEventsCallback#onUpdateReadyToInstall}
 * once the update is downloaded, and {@link IAUEventsCallback#onUpdateCompleted()} once completing
 * the update succeeds.
 */
class InstallStatusTask implements Runnable {

    private final Executor2 executor;

    private final IAUEventsCallback eventsCallback;

    private final AppUpdateManager appUpdateManager;

    /**
     * Created once so that registerListener and unregisterListener receive the same object; a
     * fresh method reference made at each call would not match the registered one.
     */
    private final InstallStateUpdatedListener installStateListener;

    InstallStatusTask(Executor2 executor, IAUEventsCallback eventsCallback, AppUpdateManager appUpdateManager) {
        this.executor = executor;
        this.eventsCallback = eventsCallback;
        this.appUpdateManager = appUpdateManager;
        this.installStateListener = this::onInstallStateChanged;
    }

    /**
     * Adapts the one-time AppUpdateInfo to InstallState so that startInstallMonitoring can push
     * the present status through onInstallStateChanged; the snapshot carries no error code and
     * always reports 0.
     */
    private InstallState createInstallState(AppUpdateInfo updateInfo) {
        return new InstallState() {
            @Override
            public long bytesDownloaded() {
                return updateInfo.bytesDownloaded();
            }

            @Override
            public int installErrorCode() {
                return 0;
            }

            @Override
            public int installStatus() {
                return updateInfo.installStatus();
            }

            @Override
            public String packageName() {
                return updateInfo.packageName();
            }

            @Override
            public long totalBytesToDownload() {
                return updateInfo.totalBytesToDownload();
            }
        };
    }

    /**
     * Only status 6 maps to UPDATE_CANCELLED; any other status that reaches here becomes
     * UPDATE_FAILED.
     */
    private IAUException.ErrorCode toErrorCode(int updateStatus) {
        // status 6: canceled
        if (updateStatus == 6) {
            return IAUException.ErrorCode.UPDATE_CANCELLED;
        } else {
            return IAUException.ErrorCode.UPDATE_FAILED;
        }
    }

    /**
     * A failed completion is wrapped as ERROR_UNEXPECTED; requireNonNull throws if Play reports a
     * failure without an exception.
     */
    private void handleUpdateResult(Task<Void> task) {
        if (!task.isSuccessful()) {
            final Exception e = Objects.requireNonNull(task.getException());
            postCallback(callback -> callback.onUpdateFlowFailed(new IAUException(e, IAUException.ErrorCode.ERROR_UNEXPECTED)));
        } else {
            postCallback(IAUEventsCallback::onUpdateCompleted);
        }
    }

    /**
     * completingUpdate is submitted before Play is asked to finish, so it is queued ahead of the
     * outcome that handleUpdateResult posts.
     */
    private void completeUpdate() {
        postCallback(IAUEventsCallback::completingUpdate);
        appUpdateManager.completeUpdate().addOnCompleteListener(this::handleUpdateResult);
    }

    private void notifyReadyToInstall(IAUEventsCallback callback) {
        // The action does nothing until the callback invokes it; invoking it starts
        // completeUpdate.
        IAUEventsCallback.InstallAction installDownloadTask = this::completeUpdate;
        callback.onUpdateReadyToInstall(installDownloadTask);
    }

    private void notifyInstallFailed(int installStatus, InstallState state, IAUEventsCallback callback) {
        String errorMessage = String.format(
                Locale.US,
                "install monitor reported failure: state=%d code=%s",
                installStatus, state.installErrorCode()
        );
        IAUException failure = new UpdateFlowException(
                errorMessage,
                toErrorCode(installStatus)
        );
        callback.onUpdateFlowFailed(failure);
    }

    /**
     * Downloaded, installing and the default failure branch unregister so no further states
     * arrive, while downloading and pending keep the listener. The unregister happens at once,
     * whereas the event is only queued. For example, status 6 falls to the default branch and
     * reaches onUpdateFlowFailed with UPDATE_CANCELLED.
     */
    private void onInstallStateChanged(InstallState state) {
        int installStatus = state.installStatus();
        switch (installStatus) {
            case 11: // downloaded
                postCallback(callback -> notifyReadyToInstall(callback));
                unregisterInstallListener();
                break;
            case 3: // installing
                postCallback(IAUEventsCallback::onInstalling);
                unregisterInstallListener();
                break;
            case 2: { // downloading
                long bytesDownloaded = state.bytesDownloaded();
                long bytesToDownload = state.totalBytesToDownload();
                postCallback(callback -> callback.onDownloadProgress(bytesDownloaded, bytesToDownload));
                break;
            }
            case 1: { // pending
                break;
            }
            default:
                postCallback(callback -> notifyInstallFailed(installStatus, state, callback));
                unregisterInstallListener();
                break;
        }
    }

    private void acceptCallback(Consumer<IAUEventsCallback> action) {
        action.accept(eventsCallback);
    }

    /**
     * An availability other than 3 is reported through onPreconditionsCheckFailed, yet monitoring
     * still starts. The listener is registered before the snapshot is pushed, so a terminal
     * snapshot status unregisters it again straight away.
     */
    private void startInstallMonitoring(AppUpdateInfo updateInfo) {
        int updateAvailability = updateInfo.updateAvailability();
        // availability 3: developer triggered update in progress
        if (updateAvailability != 3) {
            postCallback(callback -> callback.onPreconditionsCheckFailed(new UpdateFlowException(
                    "unexpected availability at this point: " + updateAvailability,
                    IAUException.ErrorCode.ERROR_UNEXPECTED
            )));
        }
        appUpdateManager.registerListener(installStateListener);
        installStateListener.onStateUpdate(createInstallState(updateInfo));
    }

    @AnyThread
    private void postCallback(Consumer<IAUEventsCallback> action) {
        // Callbacks run through the executor rather than inline on the thread that reports the
        // Play state.
        executor.submit(() -> acceptCallback(action));
    }

    private void unregisterInstallListener() {
        appUpdateManager.unregisterListener(installStateListener);
    }

    @Override
    public void run() {
        // Only a successful lookup starts monitoring; no listener is attached for a failed one.
        Task<AppUpdateInfo> updateInfoTask = appUpdateManager.getAppUpdateInfo();
        updateInfoTask.addOnSuccessListener(this::startInstallMonitoring);
    }
}
