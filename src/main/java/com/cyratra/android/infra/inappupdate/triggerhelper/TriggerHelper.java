/*
 * Base type for helpers that fire an update check by calling trigger.
 */
package com.cyratra.android.infra.inappupdate.triggerhelper;

abstract class TriggerHelper {
    protected abstract void trigger();
}
