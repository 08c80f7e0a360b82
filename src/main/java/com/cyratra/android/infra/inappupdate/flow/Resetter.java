package com.cyratra.android.infra.inappupdate.flow;

/**
 * Clears the persisted appearance tracking so capping starts over.
 */
interface Resetter {

    /**
     * Resets the update state, including the appearance count and interval.
     */
    void reset();
}
