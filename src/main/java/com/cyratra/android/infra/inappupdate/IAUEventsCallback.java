package com.cyratra.android.infra.inappupdate;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;

/**
 * Update-flow events delivered on the UI thread; implementers must not block in them.
 */
@Keep
@UiThread
public interface IAUEventsCallback {
    /**
     * Passed to onUpdateReadyToInstall so the receiver decides when installation starts.
     */
    interface InstallAction {

        void install();
    }

    void completingUpdate();

    /**
     * An appearances cap was exceeded for the first time.
     */
    void onAppearancesCapExceededFirst();

    /**
     * Progress of update download
     * @param downloaded downloaded amount
     * @param total total amount
     */
    void onDownloadProgress(long downloaded, long total);

    void onInstalling();

    void onNativeUpdateDialogClicked(int type);

    void onNativeUpdateDialogDismissed();

    void onNativeUpdateDialogFailure(Exception ex);

    /**
     * The OS native update dialog appeared.
     * Only in a case if this is the first appearance.
     * @param updateAttempt attempt
     */
    void onNativeUpdateDialogShown(UpdateAttempt updateAttempt);

    /**
     * Update attempt wasn't performed due to errors
     * @param e exception #ErrorCode
     */
    void onPreconditionsCheckFailed(IAUException e);

    /**
     * Redirected to google play to update the app
     * @param success whether redirection was successful
     */
    void onRedirectToGooglePlayForUpdate(boolean success);

    /**
     * There was an error during the update check phase with play core lib
     * @param e exception
     */
    void onUpdateAvailabilityError(IAUException e);

    /**
     * Update is available
     * @param updateInfo play core instance of update info
     */
    void onUpdateAvailable(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo);

    /**
     * Update was completed, called also in a case of in-app-update after installing
     */
    void onUpdateCompleted();

    /**
     * An update dialog appeared.
     * Only in a case if this is the first appearance.
     * @param updatePrompt attempt
     */
    void onUpdateDialogShown(UpdateAttempt updatePrompt);

    /**
     * There was an error during the update flow with play core lib
     * @param e exception
     */
    void onUpdateFlowFailed(IAUException e);

    /**
     * Update is downloaded and ready to install.
     * In a case of an in-app-update type, and can be 'installed' via
     * the provided install callback, a 'onInstalling' will be called,
     * after that 'onUpdateCompleted'
     * @param installAction install action
     */
    void onUpdateReadyToInstall(InstallAction installAction);

    /**
     * User accepted the update dialog and the update flow started
     */
    void onUserAcceptedUpdate();

    /**
     * Default callback: every event goes to UpdateEventDispatcher, where all are ignored except
     * ready-to-install, which installs at once.
     */
    @SuppressWarnings("EmptyMethod")
    IAUEventsCallback NULL = new IAUEventsListener() {
        @Override
        public void completingUpdate() {
            UpdateEventDispatcher.completingUpdate(this);
        }

        @Override
        public void onAppearancesCapExceededFirst() {
            UpdateEventDispatcher.onAppearancesCapExceededFirst(this);
        }

        @Override
        public void onDownloadProgress(long downloaded, long total) {
            UpdateEventDispatcher.onDownloadProgress(this, downloaded, total);
        }

        @Override
        public void onInstalling() {
            UpdateEventDispatcher.onInstalling(this);
        }

        @Override
        public void onNativeUpdateDialogClicked(int userAction) {
            UpdateEventDispatcher.onNativeUpdateDialogClicked(this, userAction);
        }

        @Override
        public void onNativeUpdateDialogDismissed() {
            UpdateEventDispatcher.onNativeUpdateDialogDismissed(this);
        }

        @Override
        public void onNativeUpdateDialogFailure(Exception ex) {
            UpdateEventDispatcher.onNativeUpdateDialogFailure(this, ex);
        }

        @Override
        public void onNativeUpdateDialogShown(UpdateAttempt updatePrompt) {
            UpdateEventDispatcher.onNativeUpdateDialogShown(this, updatePrompt);
        }

        @Override
        public void onPreconditionsCheckFailed(IAUException e) {
            UpdateEventDispatcher.onPreconditionsCheckFailed(this, e);
        }

        @Override
        public void onRedirectToGooglePlayForUpdate(boolean success) {
            UpdateEventDispatcher.onRedirectToGooglePlayForUpdate(this, success);
        }

        @Override
        public void onUpdateAvailabilityError(IAUException e) {
            UpdateEventDispatcher.onUpdateAvailabilityError(this, e);
        }

        @Override
        public void onUpdateAvailable(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
            UpdateEventDispatcher.onUpdateAvailable(this, updateInfo);
        }

        @Override
        public void onUpdateCompleted() {
            UpdateEventDispatcher.onUpdateCompleted(this);
        }

        @Override
        public void onUpdateDialogShown(UpdateAttempt updatePrompt) {
            UpdateEventDispatcher.onUpdateDialogShown(this, updatePrompt);
        }

        @Override
        public void onUpdateFlowFailed(IAUException e) {
            UpdateEventDispatcher.onUpdateFlowFailed(this, e);
        }

        @Override
        public void onUpdateReadyToInstall(InstallAction installAction) {
            // Without this forward the default callback would never install a downloaded update.
            UpdateEventDispatcher.onUpdateReadyToInstall(this, installAction);
        }

        @Override
        public void onUserAcceptedUpdate() {
            UpdateEventDispatcher.onUserAcceptedUpdate(this);
        }
    };
}
