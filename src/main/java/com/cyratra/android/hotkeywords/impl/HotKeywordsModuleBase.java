/*
 * Abstract base for the hot keywords feature, extending BaseHotKeywordsManager with no members.
 */
package com.cyratra.android.hotkeywords.impl;

import com.cyratra.android.plus.core.BaseHotKeywordsManager;

public abstract class HotKeywordsModuleBase extends BaseHotKeywordsManager {
}
