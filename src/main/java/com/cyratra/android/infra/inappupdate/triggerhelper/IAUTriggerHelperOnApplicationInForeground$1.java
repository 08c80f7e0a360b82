package com.cyratra.android.infra.inappupdate.triggerhelper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Calls the helper's trigger on every resume of the observed lifecycle.
 */
class IAUTriggerHelperOnApplicationInForeground$1 implements DefaultLifecycleObserver {
    IAUTriggerHelperOnApplicationInForeground helper;

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        helper.trigger();
    }
}
