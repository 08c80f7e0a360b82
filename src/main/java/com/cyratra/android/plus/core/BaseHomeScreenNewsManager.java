/*
 * Abstract base that adds an init step taking the core and a completion callback, plus a
 * job-rescheduling hook, to HomeScreenManagerBase.
 */
package com.cyratra.android.plus.core;

public abstract class BaseHomeScreenNewsManager extends HomeScreenManagerBase {

  public abstract void init(SdkPlusCore sdkPlusCore, FeatureCallback2 callback);
  public abstract void rescheduleJobIfNeeded();
}
