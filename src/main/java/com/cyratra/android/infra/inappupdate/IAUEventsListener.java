/*
 * Subinterface of IAUEventsCallback that adds no methods; IAUEventsCallback.NULL implements it.
 */
package com.cyratra.android.infra.inappupdate;

@SuppressWarnings("unused")
public interface IAUEventsListener extends IAUEventsCallback {
}
