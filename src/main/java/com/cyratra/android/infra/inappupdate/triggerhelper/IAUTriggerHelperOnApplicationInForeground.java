package com.cyratra.android.infra.inappupdate.triggerhelper;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyratra.android.infra.inappupdate.InAppUpdate;

/**
 * Both trigger hooks expect lifecycle and observer to be set before they fire.
 */
public class IAUTriggerHelperOnApplicationInForeground extends TriggerHelper {

    Lifecycle lifecycle;
    LifecycleObserver observer;
    private final ComponentActivity activity;

    /**
     * Starts the update flow on each return of the activity to the foreground.
     */
    public IAUTriggerHelperOnApplicationInForeground(ComponentActivity activity) {
        this.activity = activity;
        this.lifecycle = activity.getLifecycle();
        // Calls the helper's trigger on every resume of the observed lifecycle.
        this.observer = new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                trigger();
            }
        };
        lifecycle.addObserver(observer);
        // On pause, registers the helper's observer with the helper's lifecycle, so a later resume
        // fires it.
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                lifecycle.addObserver(observer);
            }
        });
    }

    /**
     * One trigger per resume: the observer is removed until the next pause adds it back.
     */
    @Override
    protected void trigger() {
        lifecycle.removeObserver(observer);
        InAppUpdate.onTriggerOccurred(activity);
    }
}
