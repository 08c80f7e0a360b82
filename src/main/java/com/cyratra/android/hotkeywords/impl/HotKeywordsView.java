/*
 * Handle given to callers: the container to attach, release, and checked-state restore.
 */
package com.cyratra.android.hotkeywords.impl;

import android.view.ViewGroup;

public interface HotKeywordsView {
    ViewGroup getContainer();
    void release();
    void restoreCheckedState();
}
