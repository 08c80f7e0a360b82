/*
 * Static handlers, one for each IAUEventsCallback event; the IAUEventsCallback.NULL listener
 * forwards each call to its handler along with itself. Every handler except onUpdateReadyToInstall
 * has an empty body, so while NULL is installed, events are dropped. A download that is ready gets
 * its install action run straight away.
 */
package com.cyratra.android.infra.inappupdate;

public final class UpdateEventDispatcher {

    public static void completingUpdate(IAUEventsListener listener) {
        // no-op
    }

    public static void onAppearancesCapExceededFirst(IAUEventsListener listener) {
        //no-op
    }

    public static void onDownloadProgress(IAUEventsListener listener, long downloaded, long total) {
        //no-op
    }

    public static void onInstalling(IAUEventsListener listener) {
        // no-op
    }

    public static void onNativeUpdateDialogClicked(IAUEventsListener listener, int userAction) {
        //no-op
    }

    public static void onNativeUpdateDialogDismissed(IAUEventsListener listener) {
        //no-op
    }

    public static void onNativeUpdateDialogFailure(IAUEventsListener listener, java.lang.Exception ex) {
        //no-op
    }

    public static void onNativeUpdateDialogShown(IAUEventsListener listener, UpdateAttempt updatePrompt) {
        //no-op
    }

    public static void onPreconditionsCheckFailed(IAUEventsListener listener, IAUException e) {
        //no-op
    }

    public static void onRedirectToGooglePlayForUpdate(IAUEventsListener listener, boolean success) {
        //no-op
    }

    public static void onUpdateAvailabilityError(IAUEventsListener listener, IAUException e) {
        //no-op
    }

    public static void onUpdateAvailable(IAUEventsListener listener, com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        //no-op
    }

    public static void onUpdateCompleted(IAUEventsListener listener) {
        //no-op
    }

    public static void onUpdateDialogShown(IAUEventsListener listener, UpdateAttempt updatePrompt) {
        //no-op
    }

    public static void onUpdateFlowFailed(IAUEventsListener listener, IAUException e) {
        //no-op
    }

    public static void onUpdateReadyToInstall(IAUEventsListener listener, IAUEventsCallback.InstallAction installAction) {
        // Runs the install action at once on the caller's thread; a null installAction raises
        // NullPointerException here.
        installAction.install();
    }

    public static void onUserAcceptedUpdate(IAUEventsListener listener) {
        //no-op
    }
}
