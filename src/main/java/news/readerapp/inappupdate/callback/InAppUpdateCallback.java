/*
 * Relays in-app update events to AnalyticsCallbacks with one analytics call per event, or two when
 * an update is available, and keeps a small amount of UI state. Dialog and failure events write a
 * LiveData flag that isDialogShowing reads. An atomic flag armed by onUpdateAvailable lets only
 * the first download-progress event after it log a session start. MutableLiveData.setValue must
 * run on the main thread, so the callbacks that write the dialog flag have to be delivered there.
 */
package news.readerapp.inappupdate.callback;

import androidx.lifecycle.MutableLiveData;

import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;

import java.util.concurrent.atomic.AtomicBoolean;

import news.readerapp.analytics.AnalyticsCallbacks;

public class InAppUpdateCallback implements IAUEventsCallback {

    // Analytics callback
    private final AnalyticsCallbacks analytics;

    // UI states
    private final MutableLiveData<Boolean> dialogShowing = new MutableLiveData<>(); // Dialog is showing
    /**
     * Armed by onUpdateAvailable and cleared by the first onDownloadProgress after it, so a
     * session start is logged at most once per availability event.
     */
    private final AtomicBoolean downloadStarted = new AtomicBoolean(false);
    private final AtomicBoolean installReady = new AtomicBoolean(false);

    public InAppUpdateCallback(AnalyticsCallbacks analytics) {
        this.analytics = analytics;
    }

    public boolean isDialogShowing() {
        // The value is null until a dialog event has set it, and null reads as not showing.
        return dialogShowing.getValue() != null && dialogShowing.getValue();
    }

    @Override
    public void completingUpdate() {
        analytics.logSleep();
    }

    @Override
    public void onAppearancesCapExceededFirst() {
        analytics.logFlush();
    }

    @Override
    public void onDownloadProgress(long downloadBytes, long totalBytes) {
        // compareAndSet tests and clears the flag in one step. Later progress events skip the log
        // until onUpdateAvailable arms the flag again, and if no availability event came first
        // nothing is logged.
        if (downloadStarted.compareAndSet(true, false)) { //  Download started
            analytics.onSessionStart();
        }
    }

    @Override
    public void onInstalling() {
        analytics.logStopAll();
    }

    @Override
    public void onNativeUpdateDialogClicked(int wantedDialogAction) {
        analytics.logCount(wantedDialogAction);
    }

    @Override
    public void onNativeUpdateDialogDismissed() {
        dialogShowing.setValue(Boolean.FALSE);
        analytics.onAppBackground();
    }

    @Override
    public void onNativeUpdateDialogFailure(Exception e) {
        dialogShowing.setValue(Boolean.FALSE);
        analytics.logException(e);
    }

    @Override
    public void onNativeUpdateDialogShown(com.cyratra.android.infra.inappupdate.UpdateAttempt updateAttempt) {
        dialogShowing.setValue(Boolean.TRUE);
        analytics.logResume();
    }

    @Override
    public void onPreconditionsCheckFailed(IAUException e) {
        analytics.reportUpdateError(e);
        dialogShowing.setValue(Boolean.FALSE);
    }

    @Override
    public void onRedirectToGooglePlayForUpdate(boolean isFallback) {
        analytics.setDebugMode(isFallback);
    }

    @Override
    public void onUpdateAvailabilityError(IAUException e) {
        analytics.logFatal(e);
    }

    @Override
    public void onUpdateAvailable(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        // Armed before logging so that the next progress event can record the download start.
        downloadStarted.set(true);
        analytics.logProgress(updateInfo.availableVersionCode());
        analytics.logIdle();
    }

    @Override
    public void onUpdateCompleted() {
        analytics.logStopAll();
    }

    @Override
    public void onUpdateDialogShown(com.cyratra.android.infra.inappupdate.UpdateAttempt updateAttempt) {
        analytics.logUpdateInfo(updateAttempt);
        dialogShowing.setValue(Boolean.TRUE);
    }

    @Override
    public void onUpdateFlowFailed(IAUException e) {
        // The flag is cleared for every failure, and only the analytics call depends on the error
        // code: declined goes to logUpdateCheckError, cancelled goes to logUpdateFailure, and any
        // other code goes to reportUpdateError.
        dialogShowing.setValue(Boolean.FALSE);
        IAUException.ErrorCode errorCode = e.getErrorCode();
        switch (errorCode) {
            case UPDATE_DECLINED_BY_USER:
                analytics.logUpdateCheckError(e);
                break;
            case UPDATE_CANCELLED:
                analytics.logUpdateFailure(e);
                break;
            default:
                analytics.reportUpdateError(e);
        }
    }

    @Override
    public void onUpdateReadyToInstall(IAUEventsCallback.InstallAction installAction) {
        analytics.logStop();
        installReady.set(true);
    }

    @Override
    public void onUserAcceptedUpdate() {
        analytics.logBegin();
    }

}
