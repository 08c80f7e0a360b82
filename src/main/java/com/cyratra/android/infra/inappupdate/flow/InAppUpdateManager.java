package com.cyratra.android.infra.inappupdate.flow;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.cyratra.android.infra.inappupdate.IAUConfiguration;
import com.cyratra.android.infra.inappupdate.IAUEventsCallback;
import com.cyratra.android.infra.inappupdate.UpdateType;
import com.cyratra.android.infra.utilities.Executor2;

/**
 * Process-wide singleton holding configuration and callback; initialize must run before
 * getInstance.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class InAppUpdateManager {

    /**
     * The singleton instance of this class.
     */
    private static volatile InAppUpdateManager instance;

    private final UpdateComponents components;

    private final Executor2 executor;

    private final Resetter resetter;

    /**
     * The configuration.
     */
    @Nullable
    private IAUConfiguration configuration;

    /**
     * The events callback.
     */
    @NonNull
    private IAUEventsCallback eventsCallback = IAUEventsCallback.NULL;

    private InAppUpdateManager(Context context) {
        this.components = new UpdateComponents(context);
        this.executor = components.createExecutor();
        this.resetter = components.createResetter();
    }

    /**
     * Gets the instance of this class. Throws an exception if the {@link #initialize(Context)}
     * method has not been called.
     *
     * @return the instance.
     */
    @NonNull
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static InAppUpdateManager getInstance() {
        // Throws rather than creating lazily because a Context is needed to build the instance.
        if (instance == null) {
            throw new IllegalStateException("Not initialized. Did you call InAppUpdate.initialize()?");
        }
        return instance;
    }

    /**
     * Initializes this class with an application {@link Context}, enabling in-App updates to be performed.
     *
     * @param context a {@link Context}, will be cached as an application Context instance.
     */
    @AnyThread
    public static void initialize(final Context context) {
        // Double-checked locking on the volatile field; later calls with another context are
        // ignored.
        if (instance == null) {
            synchronized (InAppUpdateManager.class) {
                if (instance == null) {
                    instance = new InAppUpdateManager(context);
                }
            }
        }
    }

    /**
     * Starts the update flow.
     *
     * @param activity the current activity.
     */
    @SuppressLint("Assert")
    @AnyThread
    public void startUpdateFlow(final ComponentActivity activity) {
        // Configuration and callback are captured when the flow starts, so later setter calls do
        // not affect a running check, though the listener reads the fields again when it fires.
        Runnable updateCheckTask = components.createUpdateCheckTask(configuration, eventsCallback, new UpdateComponents.UpdateListener() {
            @Override
            public void onUpdateInfo(AppUpdateInfo updateInfo) {
                executor.execute(components.createUpdateFlowTask(updateInfo, configuration, eventsCallback, activity));
            }

            @Override
            public void onUpdateError(UpdateType type) {
                components.createNativeUpdateDialog(eventsCallback).show(activity, type);
            }
        });
        // The check runs on the background executor made in the constructor.
        executor.execute(updateCheckTask);
    }

    /**
     * Resets the update state, including the appearance count and interval.
     */
    public void resetState() {
        resetter.reset();
    }

    /**
     * Sets the configuration.
     *
     * @param configuration the configuration. Can be {@code null}.
     */
    public void setConfiguration(@Nullable com.cyratra.android.infra.inappupdate.IAUConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Sets the events callback.
     *
     * @param eventsCallback the events callback. If {@code null}, the {@link IAUEventsCallback#NULL}
     *                       object is set as the callback.
     */
    public void setEventsCallback(@Nullable IAUEventsCallback eventsCallback) {
        // Null is replaced by the no-op callback so callers never need a null check.
        this.eventsCallback = eventsCallback == null ? IAUEventsCallback.NULL : eventsCallback;
    }
}
