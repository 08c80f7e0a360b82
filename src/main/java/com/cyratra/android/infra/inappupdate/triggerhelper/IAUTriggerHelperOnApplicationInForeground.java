package com.cyratra.android.infra.inappupdate.triggerhelper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

/**
 * Both trigger hooks expect lifecycle and observer to be set before they fire.
 */
public class IAUTriggerHelperOnApplicationInForeground extends TriggerHelper {

    Lifecycle lifecycle;
    LifecycleObserver observer;

    @Override
    protected void trigger() {
        // Calling trigger here always throws.
        throw new AbstractMethodError();
    }
}
