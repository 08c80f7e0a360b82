package com.cyratra.android.infra.inappupdate.triggerhelper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * On pause, registers the helper's observer with the helper's lifecycle, so a later resume fires
 * it.
 */
class IAUTriggerHelperOnApplicationInForeground$2 implements DefaultLifecycleObserver {
    IAUTriggerHelperOnApplicationInForeground helper;

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        helper.lifecycle.addObserver(helper.observer);
    }
}
