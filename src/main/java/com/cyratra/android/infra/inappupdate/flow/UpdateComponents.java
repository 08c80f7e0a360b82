/*
 * Builds each part of the update flow and wires the parts together. Every task it creates shares
 * one MainThreadExecutor for delivering events callbacks, along with the same preference objects,
 * while each createExecutor() call returns a new BackgroundExecutor for running tasks. The update
 * check task's hooks lead either to the listener supplied by the caller or to install monitoring,
 * and the flow task starts install monitoring once the user accepts. Each request for an
 * AppUpdateManager creates a fresh Play manager unless the fake store property is set.
 */
package com.cyratra.android.infra.inappupdate.flow;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.IAUException;
import com.cyratra.android.infra.inappupdate.UpdateType;
import com.cyratra.android.infra.inappupdate.native_update_dialog.UpdateDialog;
import com.cyratra.android.infra.utilities.BackgroundExecutor;
import com.cyratra.android.infra.utilities.Executor2;
import com.cyratra.android.infra.utilities.MainThreadExecutor;
import com.cyratra.android.infra.utilities.ValueSupplier;
import com.cyratra.android.storage.PreferenceKeys;
import com.cyratra.android.storage.BooleanPreference;
import com.cyratra.android.storage.ContextPreferenceSource;
import com.cyratra.android.storage.IntPreference;
import com.cyratra.android.storage.LongPreference;
import com.cyratra.android.storage.Preference;

/**
 * Factory wiring the update flow to shared preferences, Play managers and executors; all
 * preferences live in the same "com.cyratra.android.infra.inappupdate" store and default to zero
 * or false.
 */
public class UpdateComponents {
    private final Context context;
    private final Executor2 executor;
    private final Preference<Long> appearancesResetTime;
    private final Preference<Long> lastAppearanceTime;
    private final Preference<Integer> appearanceCount;
    private final Preference<Integer> dialogStyle;
    private final Preference<Boolean> capFlag;

    public UpdateComponents(Context context) {
        // Only the application context is kept for the later factories, while the preferences
        // below are built from the context as passed.
        this.context = context.getApplicationContext();
        this.executor = new MainThreadExecutor();
        appearancesResetTime = new LongPreference(new ContextPreferenceSource<>(
                context,
                PreferenceKeys.APPEARANCES_RESET_TIME,
                "com.cyratra.android.infra.inappupdate",
                ctx -> 0L
        ));
        lastAppearanceTime = new LongPreference(new ContextPreferenceSource<>(
                context,
                PreferenceKeys.LAST_APPEARANCE_TIME,
                "com.cyratra.android.infra.inappupdate",
                ctx -> 0L));
        appearanceCount = new IntPreference(new ContextPreferenceSource<>(
                context,
                PreferenceKeys.APPEARANCE_COUNT,
                "com.cyratra.android.infra.inappupdate",
                ctx -> 0));
        dialogStyle = new IntPreference(new ContextPreferenceSource<>(
                context,
                PreferenceKeys.DIALOG_STYLE,
                "com.cyratra.android.infra.inappupdate",
                ctx -> 0));
        capFlag = new BooleanPreference(new ContextPreferenceSource<>(
                context,
                PreferenceKeys.CAP_FLAG,
                "com.cyratra.android.infra.inappupdate",
                ctx -> false
        ));
    }

    private InstalledAppInfoProvider createUpdateInfoSource() {
        return new InstalledAppInfoProvider(context);
    }

    /**
     * Play Core's fake store, used in place of the Play Store when the system property
     * readerapp.playcore.fake is set (runs and tests): one for the process, so that the check, the
     * flow and the install monitor see the same state. It answers "no update" until told otherwise.
     */
    static FakeAppUpdateManager fakeStore;

    private AppUpdateManager createAppUpdateManager() {
        // Boolean.getBoolean reads a JVM system property; the lock makes concurrent first calls
        // share one fake instance.
        if (Boolean.getBoolean("readerapp.playcore.fake")) {
            synchronized (UpdateComponents.class) {
                return fakeStore != null ? fakeStore : (fakeStore = new FakeAppUpdateManager(context));
            }
        }
        return AppUpdateManagerFactory.create(context);
    }

    /**
     * Clears the appearance timing, count and cap flag, which returns the cap to its unstarted
     * state; the dialog style preference is kept.
     */
    private void resetState() {
        appearancesResetTime.set(0L);
        lastAppearanceTime.set(0L);
        appearanceCount.set(0);
        capFlag.set(false);
    }

    /**
     * Returns a new executor on every call.
     */
    public BackgroundExecutor createExecutor() {
        return new BackgroundExecutor();
    }

    Resetter createResetter() {
        return this::resetState;
    }

    @NonNull
    UpdateCheckTask createUpdateCheckTask(@Nullable IAUConfiguration configuration, IAUEventsCallback callback, UpdateListener listener) {
        // The update check reads and writes the shared preferences, so appearance counts persist
        // across checks.
        return new UpdateCheckTask(
                configuration,
                callback,
                executor,
                appearancesResetTime,
                lastAppearanceTime,
                appearanceCount,
                capFlag, new PlayUpdateInfoSource(context, createAppUpdateManager())
        ) {
            @Override
            protected void onNativeDialogRequired(UpdateType updateType) {
                // Goes back to the caller's listener; in InAppUpdateManager that listener shows
                // the native dialog or runs the Play flow.
                listener.onUpdateError(updateType);
            }

            @Override
            protected void onFlexibleUpdateRequired(AppUpdateInfo updateInfo) {
                listener.onUpdateInfo(updateInfo);
            }

            @Override
            protected void onInstallMonitorRequired() {
                // An update already under way is monitored on a new background executor, and its
                // events are still delivered through the shared MainThreadExecutor.
                UpdateComponents.this.createExecutor().execute(UpdateComponents.this.createInstallMonitorTask(callback));
            }

            @NonNull
            @Override
            protected InstalledAppInfo getInstalledAppInfo() {
                // Each call makes a new provider, so the version code is read afresh.
                return createUpdateInfoSource().get();
            }
        };
    }

    public Runnable createUpdateFlowTask(AppUpdateInfo updateInfo, IAUConfiguration configuration, IAUEventsCallback callback, Activity activity) {
        // Each flow gets its own AppUpdateManager; once the update is accepted, monitoring starts
        // on a new background executor.
        return new UpdateFlowStarter(executor, updateInfo, configuration, callback, createAppUpdateManager(), activity) {
            @Override
            protected void onUpdateAccepted() {
                createExecutor().execute(createInstallMonitorTask(callback));

            }
        };
    }

    public UpdateDialog createNativeUpdateDialog(IAUEventsCallback callback) {
        ValueSupplier<InstalledAppInfo, IAUException> installedAppInfoProvider = createUpdateInfoSource();
        // The package name is looked up only when the dialog asks for it, and the dialog style
        // preference is shared with the dialog.
        return new UpdateDialog(
                callback,
                () -> installedAppInfoProvider.get().getPackageName(),
                executor,
                dialogStyle
        );
    }

    public Runnable createInstallMonitorTask(IAUEventsCallback callback) {
        // Callbacks from the monitor go through the shared executor.
        return new InstallStatusTask(executor, callback, createAppUpdateManager());
    }

    /**
     * Outcomes of the update check passed back to the creator: update info for the Play flow, or
     * an update type for the native dialog.
     */
    interface UpdateListener {
        void onUpdateInfo(AppUpdateInfo updateInfo);

        void onUpdateError(UpdateType type);
    }
}
