/*
 * Abstract base that adds an init step taking the core and a completion callback to
 * HotKeywordsHandlerBase.
 */
package com.cyratra.android.plus.core;

public abstract class BaseHotKeywordsManager extends HotKeywordsHandlerBase{
  public abstract void init(SdkPlusCore sdkPlusCore, FeatureCallback2 callback);
}
