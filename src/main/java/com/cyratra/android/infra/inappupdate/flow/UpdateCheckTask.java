/*
 * Decides on each run whether to offer an in-app update and which kind. run() validates the
 * configuration, builds the appearance cap from persisted preferences, and checks target version,
 * cap and interval. It then asks the UpdateInfoSource asynchronously, and the answer leads to the
 * Play flow, to monitoring an update already under way, or to the native dialog fallback. Every
 * failed check becomes an events callback posted through the executor, and the three outcomes go
 * to abstract hooks that the subclass implements. activeConfiguration and frequencyCap are set
 * only by run(), so the other methods must run after it.
 */
package com.cyratra.android.infra.inappupdate.flow;

import android.annotation.SuppressLint;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.tasks.Task;
import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.PreconditionNotMetException;
import com.cyratra.android.infra.inappupdate.UpdateAttempt;
import com.cyratra.android.infra.inappupdate.UpdateType;
import com.cyratra.android.infra.inappupdate.ValidationException;
import com.cyratra.android.infra.utilities.Executor2;
import com.cyratra.android.storage.Preference;
import com.cyratra.android.utils.capping.CapCheckResult;
import com.cyratra.android.utils.capping.FrequencyCap;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runnable that triggers an update check.
 *
 * It performs all validations on the in-app update configuration, queries Play store and decides
 * whether to show the native update dialog or the Play update flow, and requests the Play
 * update flow if necessary.
 */
@SuppressLint("Assert")
abstract class UpdateCheckTask implements Runnable {

    /**
     * Install error codes that make a failed Play query fall back to the native dialog. They are
     * matched by value for InstallException and as substrings of the message for other exceptions.
     */
    private static final List<Integer> RETRYABLE_INSTALL_ERRORS = Arrays.asList(
            -100,
            -10,
            -3,
            -9
    );

    private final UpdateInfoSource infoSource;

    private final Executor2 executor;

    private final IAUEventsCallback eventsCallback;

    @Nullable
    private final IAUConfiguration initialConfiguration;

    /**
     * Set from initialConfiguration in run() once it passes validation; it is null before that.
     */
    private IAUConfiguration activeConfiguration;

    private final Preference<Long> periodStartTime;
    private final Preference<Long> lastAppearanceTime;
    private final Preference<Integer> appearanceCount;
    /**
     * Passed to FrequencyCap as its persisted flag and changed only through the compare-and-set in
     * updateCapFlag.
     */
    private final Preference<Boolean> capFlag;
    private FrequencyCap frequencyCap;

    UpdateCheckTask(@Nullable IAUConfiguration configuration,
                    IAUEventsCallback eventsCallback,
                    Executor2 executor,
                    Preference<Long> periodStartTime,
                    Preference<Long> lastAppearanceTime,
                    Preference<Integer> appearanceCount,
                    Preference<Boolean> capFlag,
                    UpdateInfoSource infoSource) {
        this.initialConfiguration = configuration;
        this.eventsCallback = eventsCallback;
        this.executor = executor;
        this.periodStartTime = periodStartTime;
        this.lastAppearanceTime = lastAppearanceTime;
        this.appearanceCount = appearanceCount;
        this.capFlag = capFlag;
        this.infoSource = infoSource;
    }

    private void postCallback(final Consumer<IAUEventsCallback> action) {
        executor.submit(() -> acceptCallback(action));
    }

    @AnyThread
    private void reportFailure(IAUException error) {
        postCallback(callback -> callback.onPreconditionsCheckFailed(error));
    }

    /**
     * Stamps the current time as the last appearance, so the next run's interval check counts from
     * this attempt; the attempt number comes from the cap.
     */
    private UpdateAttempt createUpdateEvent(UpdateType updateType) {
        int attemptNumber = frequencyCap.getAttemptNumber();
        lastAppearanceTime.set(getCurrentTime().getTime());
        return new UpdateAttempt(attemptNumber, updateType);
    }

    private void checkAppearanceCap() throws PreconditionNotMetException {
        CapCheckResult result = frequencyCap.checkCap();
        // Always throws once the cap is exceeded. Only the run in which the cap reports
        // justExceeded also posts onAppearancesCapExceededFirst.
        if (result.capExceeded) {
            if (result.justExceeded) {
                postCallback(IAUEventsCallback::onAppearancesCapExceededFirst);
            }
            throw new PreconditionNotMetException(
                    "appearances cap exceeded",
                    IAUException.ErrorCode.PRECONDITION_APPEARANCES_CAP_EXCEEDED);
        }
    }

    private void checkAppearanceInterval() throws PreconditionNotMetException {
        Date nextAllowedAppearance = getNextAllowedAppearance();
        Date currentTime = getCurrentTime();
        // Example: a last appearance at 1,000,000 ms with a 10 minute interval gives 1,600,000; at
        // 1,300,000 ms the message reports 300 s remaining. With the default stored time of 0, the
        // next allowed time is the epoch plus the interval, so the check passes.
        if (nextAllowedAppearance.after(currentTime)) {
            long secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(nextAllowedAppearance.getTime() - currentTime.getTime());
            String messageTemplate = "not allowed to appear for the next %s [s]";
            throw new PreconditionNotMetException(
                    String.format(messageTemplate, secondsRemaining),
                    IAUException.ErrorCode.PRECONDITION_APPEARANCE_INTERVAL);
        }
    }

    @NonNull
    private IAUConfiguration validateConfiguration() throws PreconditionNotMetException, ValidationException {
        // A missing configuration is a precondition failure rather than a validation error;
        // validate() may throw ValidationException for a configuration that is set but invalid.
        if (initialConfiguration == null) {
            throw new PreconditionNotMetException("no configuration", IAUException.ErrorCode.PRECONDITION_CONFIGURATION_NOT_SET);
        }
        initialConfiguration.validate();
        return initialConfiguration;
    }

    private void checkForeground() throws PreconditionNotMetException {
        if (!isAppInForeground()) {
            throw new PreconditionNotMetException(
                    "app is in background",
                    IAUException.ErrorCode.PRECONDITION_APP_BACKGROUND);
        }
    }

    /**
     * Fallback path that skips the update type and availability delay checks but still needs the
     * app in the foreground; the attempt is recorded before the dialog hook runs.
     */
    private void showNativeDialog() {
        try {
            checkForeground();
            UpdateType updateType = UpdateType.forNative(activeConfiguration.getUpdateType());
            final UpdateAttempt event = createUpdateEvent(updateType);
            postCallback(callback -> callback.onNativeUpdateDialogShown(event));
            onNativeDialogRequired(updateType);
        } catch (IAUException error) {
            reportFailure(error);
        }
    }

    private void checkUpdateType(AppUpdateInfo updateInfo) throws PreconditionNotMetException {
        int updateTypeRequested = activeConfiguration.getUpdateType();
        // The configured type is an int passed straight to Play's isUpdateTypeAllowed.
        if (!updateInfo.isUpdateTypeAllowed(updateTypeRequested)) {
            throw new PreconditionNotMetException(
                    "wanted update type not allowed: " + updateTypeRequested,
                    IAUException.ErrorCode.PRECONDITION_UPDATE_TYPE);
        }
    }

    private void checkTargetVersion() throws PreconditionNotMetException {
        InstalledAppInfo installedAppInfo = getInstalledAppInfo();
        long currentVersion = installedAppInfo.getVersionCode();
        long targetVersion = activeConfiguration.getTargetVersion();
        // Equal versions also fail: installed 42 with target 42 stops the flow, while target 43
        // lets it continue.
        if (currentVersion >= targetVersion) {
            throw new PreconditionNotMetException(
                    "target version is not higher than current",
                    IAUException.ErrorCode.PRECONDITION_TARGET_VERSION);
        }
    }

    private void checkAvailabilityDelay(AppUpdateInfo updateInfo) throws PreconditionNotMetException {
        Integer clientVersionStalenessDays = updateInfo.clientVersionStalenessDays();
        // A null staleness means Play gives no figure, and the check passes. With a delay of 3
        // days, staleness 2 fails and staleness 3 passes.
        if (clientVersionStalenessDays != null && activeConfiguration.getAvailabilityDelayDays() > clientVersionStalenessDays) {
            throw new PreconditionNotMetException("availability delay", IAUException.ErrorCode.PRECONDITION_AVAILABILITY_DELAY);
        }
    }

    @NonNull
    private Date getNextAllowedAppearance() {
        final long lastAppearanceTime = this.lastAppearanceTime.get();
        final long intervalMillis = TimeUnit.MINUTES.toMillis(activeConfiguration.getIntervalBetweenAppearanceMinutes());
        final long nextAppearanceTime = lastAppearanceTime + intervalMillis;
        return new Date(nextAppearanceTime);
    }

    private void handleUpdateAvailable(AppUpdateInfo updateInfo) {
        // onUpdateAvailable is posted before the checks, so it is reported even when a later check
        // fails.
        postCallback(callback -> callback.onUpdateAvailable(updateInfo));
        try {
            checkAvailabilityDelay(updateInfo);
            checkUpdateType(updateInfo);
            checkForeground();
            final UpdateAttempt event = createUpdateEvent(UpdateType.forSdk(activeConfiguration.getUpdateType()));
            postCallback(callback -> callback.onUpdateDialogShown(event));
            onFlexibleUpdateRequired(updateInfo);
        } catch (IAUException error) {
            reportFailure(error);
        }
    }

    /**
     * Adapts FrequencyCap to the injected preferences; the cap keeps its count and period across
     * runs only through these stores.
     */
    private void initAppearanceCap(IAUConfiguration configuration) {
        frequencyCap = new FrequencyCap(
                configuration.getMaxAppearancesInPeriod(),
                configuration.getAppearancesResetPeriodMinutes(),
                TimeUnit.MINUTES
        ) {
            @Override
            protected boolean updateCapFlag(boolean expect, boolean update) {
                return capFlag.update(flag ->
                        flag == expect ? update : flag
                ) == expect;
            }

            @Override
            protected int loadAppearanceCount() {
                return appearanceCount.get();
            }

            @Nullable
            @Override
            protected Date loadPeriodStart() {
                Long time = periodStartTime.get();
                // A stored 0 means no period has started, and storePeriodStart writes null back as
                // 0, so the two stay in step.
                if (time == 0) {
                    return null;
                }
                return new Date(time);
            }

            @Override
            protected void storeAppearanceCount(int count) {
                appearanceCount.set(count);
            }

            @Override
            protected void storePeriodStart(@Nullable Date date) {
                periodStartTime.set(date != null ? date.getTime() : 0L);
            }
        };
    }

    @SuppressLint("Assert")
    private void checkUpdateAvailability() {
        // When the source refuses, Play is not queried and the native dialog is not shown; only an
        // availability error is posted.
        if (!infoSource.isUpdateAllowed()) {
            postCallback(callback -> callback.onUpdateAvailabilityError(new IAUException(
                    "cannot query availability",
                    IAUException.ErrorCode.PRECONDITION_UPDATE_NOT_SUPPORTED
            )));
            return;
        }
        Task<AppUpdateInfo> appUpdateInfoTask = infoSource.getUpdateInfo();
        appUpdateInfoTask.addOnCompleteListener(this::handleUpdateInfoResult);
    }

    private void handleUpdateInfoResult(Task<AppUpdateInfo> task) {
        boolean callNativeDialog = true;
        // A failed query always posts an availability error, and shows the native dialog only for
        // the listed codes or a service bind failure. The starting value of true is overwritten in
        // both branches. The message match works on substrings, so a message containing -100
        // matches at the first listed code.
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            String error = exception.getMessage();
            if (exception instanceof InstallException) {
                int errorCode = ((InstallException) exception).getErrorCode();
                callNativeDialog = RETRYABLE_INSTALL_ERRORS.contains(errorCode) || (error != null && error.contains("Failed to bind to the service"));
            } else {
                callNativeDialog = error != null && error.contains("Failed to bind to the service");
                for (int i = 0; error != null && i < RETRYABLE_INSTALL_ERRORS.size() && !callNativeDialog; i++) {
                    callNativeDialog = error.contains(String.valueOf(RETRYABLE_INSTALL_ERRORS.get(i)));
                }
            }
            postCallback(callback -> callback.onUpdateAvailabilityError(new IAUException(
                    exception.getMessage(),
                    IAUException.ErrorCode.PRECONDITION_UPDATE_AVAILABILITY_ERROR
            )));
            if (callNativeDialog) {
                showNativeDialog();
            }
            return;
        }
        final AppUpdateInfo updateInfo = task.getResult();
        int updateAvailability = updateInfo.updateAvailability();
        // Availability 2 goes on to the Play flow checks and 3 hands off to install monitoring.
        // Availability 1 falls back to the native dialog after reporting, and any other value only
        // reports an unexpected error.
        switch (updateAvailability) {
            case 2: // update available
                handleUpdateAvailable(updateInfo);
                break;
            case 3: // developer triggered update in progress
                onInstallMonitorRequired();
                break;
            case 1: // update not available
                postCallback(callback -> callback.onUpdateAvailabilityError(new IAUException(
                        "no app update available: status=" + updateAvailability,
                        IAUException.ErrorCode.PRECONDITION_NO_UPDATE_AVAILABLE
                )));
                showNativeDialog();
                break;
            default:
                reportFailure(new IAUException(
                        "unexpected error: status=" + updateAvailability,
                        IAUException.ErrorCode.ERROR_UNEXPECTED
                ));
                break;
        }
    }

    @WorkerThread
    @Override
    public void run() {
        // The order matters: activeConfiguration and frequencyCap must be set before the checks
        // that read them. The Play query starts only after every local check passes, since any
        // thrown IAUException ends the run with onPreconditionsCheckFailed.
        try {
            //validate config
            initAppearanceCap(activeConfiguration = validateConfiguration());

            //check target version
            checkTargetVersion();

            //check appearance cap
            checkAppearanceCap();

            //check appearance interval
            checkAppearanceInterval();

            checkUpdateAvailability();

        } catch (IAUException error) {
            reportFailure(error);
        }
    }

    private void acceptCallback(Consumer<IAUEventsCallback> action) {
        action.accept(eventsCallback);
    }

    @VisibleForTesting
    Date getCurrentTime() {
        return new Date();
    }

    @VisibleForTesting
    boolean isAppInForeground() {
        // Foreground means the whole process lifecycle is at least RESUMED.
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }
    /**
     * Hooks for the three outcomes: native dialog, Play flow, and monitoring an update already in
     * progress; each runs on whatever thread delivers the Play result or runs this task.
     */
    protected abstract void onNativeDialogRequired(UpdateType updateType);

    protected abstract void onFlexibleUpdateRequired(AppUpdateInfo updateInfo);

    protected abstract void onInstallMonitorRequired();

    /**
     * Read during run() by checkTargetVersion; it must not return null.
     */
    @NonNull
    protected abstract InstalledAppInfo getInstalledAppInfo();
}
